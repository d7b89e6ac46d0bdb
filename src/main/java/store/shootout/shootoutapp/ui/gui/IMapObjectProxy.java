/*
 * Contract for objects added to a GoogleMap under a GameMapView, then deleted.
 */
package store.shootout.shootoutapp.ui.gui;

import com.google.android.gms.maps.GoogleMap;

public interface IMapObjectProxy {
    void AddToMap(GoogleMap map, GameMapView parent);

    void Delete();
}
