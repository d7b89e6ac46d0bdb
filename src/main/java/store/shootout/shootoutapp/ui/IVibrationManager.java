/*
 * Lets callers ask for a device vibration lasting a given number of milliseconds.
 */
package store.shootout.shootoutapp.ui;

public interface IVibrationManager {
    public void Vibrate(long milliseconds);
}
