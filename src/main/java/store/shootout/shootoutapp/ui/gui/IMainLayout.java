/*
 * Contract for a main layout: root view, lifecycle and back-press calls, throwable forwarding, map
 * hookup.
 */
package store.shootout.shootoutapp.ui.gui;

import android.view.View;

public interface IMainLayout {
    View GetView();
    void SendExceptionToServer(Throwable thrown);
    void OnBackPressed();
    void OnResume();

    void OnPause();

    void SetGameMapFragment(GameMapView source);
}
