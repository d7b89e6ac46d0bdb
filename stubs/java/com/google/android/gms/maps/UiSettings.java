// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControlsEnabled;
    boolean zoomGesturesEnabled;
    boolean scrollGesturesEnabled;
    boolean scrollGesturesEnabledDuringRotateOrZoom;
    boolean rotateGesturesEnabled;
    boolean compassEnabled;

    UiSettings() {}

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { scrollGesturesEnabledDuringRotateOrZoom = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
