/*
 * Shows three buttons: one for the primary weapon (id 0), one for the secondary weapon (id 1) and
 * a third with a hand picture. It tracks which weapon is readied in _weaponReady, where -1 means
 * none. Clicking any button resets the other two, may remove the player's range circle from the
 * MapManager, and then calls the listener set from outside for that button. Weapon setup records
 * range and selectability at once on the calling thread, while every button change it makes is
 * posted to the main looper. WeaponReady and AddPlayerCircle use the same ids, 0 and 1, so that
 * GetCurrentWeaponRange can report the range of the readied weapon.
 */
package store.shootout.shootoutapp.Game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.ProgressBarButton;
import store.shootout.shootoutapp.utilities.ParameterLessListener;
import store.shootout.shootoutapp.utilities.Utilities;

public class WeaponButtonsView extends LinearLayout {
    private ProgressBarButton _button1;
    private ProgressBarButton _button2;
    private ProgressBarButton _button3;
    private ParameterLessListener _onClick1;
    private ParameterLessListener _onClick2;
    private ParameterLessListener _onClick3;
    private MapManager _mapManager;
    private double _rangePrimaryWeapon;
    private double _rangeSecondaryWeapon;
    /**
     * Holds -1 when no weapon is readied, 0 for the primary and 1 for the secondary; IsWeaponReady
     * and GetCurrentWeaponRange read it.
     */
    private int _weaponReady = -1;
    /**
     * Read only by Enable(), so a weapon button that is not selectable stays disabled after a
     * Disable()/Enable() cycle.
     */
    private boolean _primaryWeaponSelectable = false;
    private boolean _secondaryWeaponSelectable = false;
    /**
     * When both this flag and _noSecondary are true, the hand button is disabled and hidden too.
     */
    private boolean _noPrimary = false;
    private boolean _noSecondary = false;

    public WeaponButtonsView(Context context) {
        super(context);
        _init();
    }

    public WeaponButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public WeaponButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    private void _init() {
        View view = inflate(getContext(), R.layout.layout_weapon_buttons_view, this);
        _button1 = view.findViewById(R.id.button1);
        _button1.SetText("");
        _button1.Disable();
        // Default recharge time in milliseconds; _setWeapon replaces it once a weapon is set.
        _button1.SetDuration(5000);

        _button2 = view.findViewById(R.id.button2);
        _button2.SetText("");
        _button2.Disable();
        _button2.SetDuration(1000);

        _button3 = view.findViewById(R.id.button3);
        _button3.SetText("");
        _button3.SetPicture(R.drawable.hand);
        _button3.SetTextVisibility(View.GONE);
        _button3.SetDuration(0);

        _button1.SetListener(() -> {
            _button2.Reset();
            _button3.Reset();
            // The circle stays only when the primary is already readied: with _weaponReady 0 it is
            // kept, with -1 or 1 it is removed. _weaponReady itself is changed only by
            // WeaponReady, Holster or the hand button.
            if (_weaponReady != 0 && _mapManager != null)
                _mapManager.RemovePlayerCircle();
            if (_onClick1 != null) {
                _onClick1.OnInteract();
            }
        });
        _button2.SetListener(() -> {
            _button1.Reset();
            _button3.Reset();
            if (_weaponReady != 1 && _mapManager != null)
                _mapManager.RemovePlayerCircle();
            if (_onClick2 != null) {
                _onClick2.OnInteract();
            }
        });
        _button3.SetListener(() -> {
            _button1.Reset();
            _button2.Reset();
            // The hand button always clears the readied weapon and the range circle.
            _weaponReady = -1;
            if (_mapManager != null)
                _mapManager.RemovePlayerCircle();
            if (_onClick3 != null) {
                _onClick3.OnInteract();
            }
        });
    }

    public void SetButton1Listener(ParameterLessListener parameterLessListener) {
        _onClick1 = parameterLessListener;
    }

    public void SetButton2Listener(ParameterLessListener parameterLessListener) {
        _onClick2 = parameterLessListener;
    }

    public void SetButton3Listener(ParameterLessListener parameterLessListener) {
        _onClick3 = parameterLessListener;
    }

    /**
     * Puts the hand button in its Set state and resets both weapon buttons, the opposite of
     * WeaponReady, and removes the range circle.
     */
    public void Holster() {
        _button1.Reset();
        _button2.Reset();
        _button3.Set();
        if (_mapManager != null)
            _mapManager.RemovePlayerCircle();
        _weaponReady = -1;
    }

    public void SetText1(String text) {
        _button1.SetText(text);
    }

    public void SetText2(String text) {
        _button2.SetText(text);
    }

    public void Disable() {
        _button1.Disable();
        _button2.Disable();
        _button3.Disable();
    }

    /**
     * The hand button is enabled whatever the weapon flags say.
     */
    public void Enable() {
        if (_primaryWeaponSelectable) {
            _button1.Enable();
        }
        if (_secondaryWeaponSelectable) {
            _button2.Enable();
        }
        _button3.Enable();
    }

    public ProgressBarButton GetButton1() {
        return _button1;
    }

    public ProgressBarButton GetButton3() {
        return _button3;
    }

    /**
     * Sets the visibility of the three buttons only, not of this layout itself.
     */
    public void SetVisibility(int visibility) {
        _button1.setVisibility(visibility);
        _button2.setVisibility(visibility);
        _button3.setVisibility(visibility);
    }

    public double GetRangePrimaryWeapon() {
        return _rangePrimaryWeapon;
    }

    public double GetRangeSecondaryWeapon() {
        return _rangeSecondaryWeapon;
    }

    public void SetNoPrimaryWeapon() {
        // The flags and the range change at once; the button changes run later on the main thread.
        // The hand button is hidden by whichever posted task runs after both flags are true.
        _noPrimary = true;
        _primaryWeaponSelectable = false;
        _rangePrimaryWeapon = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            _button1.Disable();
            _button1.setVisibility(INVISIBLE);
            if (_noSecondary) {
                _button3.Disable();
                _button3.setVisibility(INVISIBLE);
            }
        });
    }

    public void SetNoSecondaryWeapon() {
        _noSecondary = true;
        _secondaryWeaponSelectable = false;
        _rangeSecondaryWeapon = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            _button2.Disable();
            _button2.setVisibility(INVISIBLE);
            if (_noPrimary) {
                _button3.Disable();
                _button3.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Button1 and the hand button are enabled and shown whatever `selectable` is; `selectable`
     * only decides whether a later Enable() turns button1 back on.
     */
    public void SetPrimaryWeapon(String weaponDrawable, double range, double rechargeDuration, boolean selectable) {
        _primaryWeaponSelectable = selectable;
        _rangePrimaryWeapon = range;
        new Handler(Looper.getMainLooper()).post(() -> {
            _button1.Enable();
            _button1.setVisibility(VISIBLE);
            _button3.Enable();
            _button3.setVisibility(VISIBLE);
        });
        _setWeapon(_button1, weaponDrawable, rechargeDuration);
    }

    public void SetSecondaryWeapon(String weaponDrawable,  double range, double rechargeDuration,  boolean selectable) {
        _secondaryWeaponSelectable = selectable;
        _rangeSecondaryWeapon = range;
        new Handler(Looper.getMainLooper()).post(() -> {
            _button2.Enable();
            _button2.setVisibility(VISIBLE);
            _button3.Enable();
            _button3.setVisibility(VISIBLE);
        });
        _setWeapon(_button2, weaponDrawable, rechargeDuration);
    }

    /**
     * rechargeDuration is in seconds and is truncated to milliseconds, e.g. 2.5 gives 2500 and
     * 0.0015 gives 1.
     */
    private void _setWeapon(ProgressBarButton button, String weaponDrawable, double rechargeDuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            button.Enable();
            button.SetPicture(weaponDrawable, Utilities.GetColor(getContext(), R.attr.ButtonForegroundColor));
            button.SetDuration((long) (rechargeDuration * 1000));
        });
    }

    public void SetMapManager(MapManager mapManager) {
        _mapManager = mapManager;
    }

    /**
     * Ids other than 0 and 1 draw nothing. A range of 0, as left by SetNoPrimaryWeapon or
     * SetNoSecondaryWeapon, also draws no circle.
     */
    public void AddPlayerCircle(int weaponId) {
        if (_mapManager != null && weaponId == 0 && _rangePrimaryWeapon != 0)
            _mapManager.AddPlayerCircle(_rangePrimaryWeapon);
        if (_mapManager != null && weaponId == 1 && _rangeSecondaryWeapon != 0)
            _mapManager.AddPlayerCircle(_rangeSecondaryWeapon);
    }

    /**
     * Any other id is still stored without changing a button. For example, 2 makes
     * GetCurrentWeaponRange return 0.
     */
    public void WeaponReady(int weaponId) {
        if (weaponId == 0)
            _button1.Set();
        else if (weaponId == 1)
            _button2.Set();
        _weaponReady = weaponId;
    }

    public boolean IsWeaponReady(int weaponId) {
        return _weaponReady == weaponId;
    }

    public double GetCurrentWeaponRange() {
        if (_weaponReady == 0) {
            return _rangePrimaryWeapon;
        } else if (_weaponReady == 1) {
            return _rangeSecondaryWeapon;
        }
        return 0;
    }
}
