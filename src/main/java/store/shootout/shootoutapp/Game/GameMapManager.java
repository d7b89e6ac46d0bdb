/*
 * Stores the callbacks for map gameplay actions: firing at a LatLng, aiming at a LatLng, stopping
 * fire, respawning, and clicking a supply package. The constructor fills every slot with the
 * listener types' Default() instances, so each field holds a listener object before any setter is
 * called. Each setter simply replaces one slot without checking its argument, so passing null
 * stores null.
 */
package store.shootout.shootoutapp.Game;

import com.google.android.gms.maps.model.LatLng;

import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.SingleParameterListener;

public class GameMapManager {

    private SingleParameterListener<LatLng> _fireListener;
    private SingleParameterListener<LatLng> _setAimpointListener;
    private ParameterLessListener _stopFireListener;
    private ParameterLessListener _respawnListener;
    private SingleParameterListener<SupplyPackage> _supplyPackageClickedListener;

    public GameMapManager() {
        _fireListener = SingleParameterListener.Default();
        _setAimpointListener = SingleParameterListener.Default();
        _stopFireListener = ParameterLessListener.Default();
        _respawnListener = ParameterLessListener.Default();
        _supplyPackageClickedListener = SingleParameterListener.Default();
    }

    public void SetFireListener(SingleParameterListener<LatLng> listener) {
        _fireListener = listener;
    }

    public void SetSetAimpointListener(SingleParameterListener<LatLng> listener) {
        _setAimpointListener = listener;
    }

    public void SetStopFireListener(ParameterLessListener listener) {
        _stopFireListener = listener;
    }

    public void SetRespawnListener(ParameterLessListener listener) {
        _respawnListener = listener;
    }

    public void SetSupplyPackageClickedListener(SingleParameterListener<SupplyPackage> listener) {
        _supplyPackageClickedListener = listener;
    }

}
