/*
 * Numeric keypad view that edits a string value. Each digit, extra and delete button builds a new
 * string and passes it to SetValue, which strips leading zeros, fixes a leading separator, stores
 * the result and notifies the listener. The extra button can be set up as the locale's decimal
 * separator, as "00", or hidden. When _maxNumDigits is not zero, it caps the length in characters,
 * including the separator. SetValue must run once before any key is pressed, because _value starts
 * null and the handlers read its length.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.DecimalFormatSymbols;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.SingleParameterListener;

public class NumericPad extends LinearLayout {
    private boolean  _extraIs00;
    private boolean  _commaAllowed;
    private String   _value;
    /**
     * Zero means there is no length limit.
     */
    private int      _maxNumDigits=0;
    private char     _separatorChar;
    private SingleParameterListener<String> _valueChangedListener;

    public NumericPad(final Context context) {
        super(context);

        init(context, null, 0);
    }

    public NumericPad(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public NumericPad(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }
    //---------------------------------------------------------------------------------------------

    private void init(final Context aContext, final AttributeSet attrs, final int defStyle) {
        // Inflates the layout into this LinearLayout itself, so the button IDs below are found
        // among its children.
        inflate(aContext, R.layout.layout_numeric_pad, this);

        findViewById(R.id.button_1).setOnClickListener(view -> _onClick(1));
        findViewById(R.id.button_2).setOnClickListener(view -> _onClick(2));
        findViewById(R.id.button_3).setOnClickListener(view -> _onClick(3));

        findViewById(R.id.button_4).setOnClickListener(view -> _onClick(4));
        findViewById(R.id.button_5).setOnClickListener(view -> _onClick(5));
        findViewById(R.id.button_6).setOnClickListener(view -> _onClick(6));

        findViewById(R.id.button_7).setOnClickListener(view -> _onClick(7));
        findViewById(R.id.button_8).setOnClickListener(view -> _onClick(8));
        findViewById(R.id.button_9).setOnClickListener(view -> _onClick(9));

        findViewById(R.id.button_extra).setOnClickListener(view -> _onExtraClick());

        findViewById(R.id.button_0).setOnClickListener(view -> _onClick(0));

        findViewById(R.id.button_delete).setOnClickListener(view -> _onClickDelete());
        // A long press on delete resets the value to "0". Returning true there keeps the
        // short-press handler from also firing.
        findViewById(R.id.button_delete).setOnLongClickListener(view -> _onLongClickDelete());
    }
    //---------------------------------------------------------------------------------------------

    public void SetExtraButtonGone() {
        findViewById(R.id.button_extra).setVisibility(GONE);
    }
    //---------------------------------------------------------------------------------------------

    public void SetExtraButtonComma() {
        final Button aButton = findViewById(R.id.button_extra);

        // The separator follows the default locale, for example a comma under many European
        // locales and a period under US English.
        _separatorChar = DecimalFormatSymbols.getInstance().getDecimalSeparator();

        aButton.setText("" + _separatorChar);
        aButton.setVisibility(VISIBLE);

        _commaAllowed = true;
    }
    //---------------------------------------------------------------------------------------------

    public void SetExtraButton00() {
        final Button aButton = findViewById(R.id.button_extra);

        aButton.setText("00");
        aButton.setVisibility(VISIBLE);

        _extraIs00 = true;
    }
    //---------------------------------------------------------------------------------------------

    public void SetMaxNumDigits(final int aMaxNumDigits) {
        _maxNumDigits = aMaxNumDigits;
    }
    //---------------------------------------------------------------------------------------------

    public void SetValue(final String aValue) {
        String aValueWithNoLeadingZeroesOrComma = aValue;

        // Strips leading zeros but always keeps at least one character, and does no stripping when
        // the value contains a separator. For example, "0" followed by a pressed 7 gives "07",
        // which is stored as "7", while "0" on its own stays "0".
        while (aValueWithNoLeadingZeroesOrComma.startsWith("0") && aValueWithNoLeadingZeroesOrComma.length() > 1 && !aValueWithNoLeadingZeroesOrComma.contains("" + _separatorChar))
            aValueWithNoLeadingZeroesOrComma = aValueWithNoLeadingZeroesOrComma.substring(1);

        // A value that starts with the separator is replaced by a zero followed by the separator;
        // for example, "," becomes "0,".
        if (aValueWithNoLeadingZeroesOrComma.startsWith("" + _separatorChar))
            aValueWithNoLeadingZeroesOrComma = "0" + _separatorChar;
        
        _value = aValueWithNoLeadingZeroesOrComma;

        // The listener fires on every call, including when the value did not change.
        if (_valueChangedListener != null)
            _valueChangedListener.OnInteract(_value);
    }
    //---------------------------------------------------------------------------------------------

    public String GetValue() {
        return _value;
    }
    //---------------------------------------------------------------------------------------------

    public void _onClick(final int aDigit) {
        // Digits are appended as characters, and a key press is ignored when the value is already
        // at its length limit.
        if (_maxNumDigits == 0 || _value.length() < _maxNumDigits)
            SetValue(_value + aDigit);
    }
    //---------------------------------------------------------------------------------------------

    public void _onClickDelete() {
        // Deleting the last character leaves "0", so the keypad never makes the value empty.
        if (_value.length() <= 1)
            SetValue("0");
        else
            SetValue(_value.substring(0, _value.length() - 1));
    }
    //---------------------------------------------------------------------------------------------

    public void _onExtraClick() {
        // A separator is added only once per value, and only while there is room for it.
        if (_commaAllowed && !_value.contains("" + _separatorChar)) {
            if (_maxNumDigits == 0 || _value.length() < _maxNumDigits)
                SetValue(_value + _separatorChar);
        }
        else if (_extraIs00) {
            // When only one free slot is left, a single zero is added. With a limit of 5, "1234"
            // becomes "12340", "123" becomes "12300", and a full "12345" stays unchanged. Without
            // a limit "00" is always appended, and SetValue folds "0" plus "00" back to "0".
            if (_maxNumDigits != 0 && _value.length() >= _maxNumDigits - 1) {
                if (_maxNumDigits == 0 || _value.length() < _maxNumDigits) {
                    SetValue(_value + "0");
                }
            } else {
                SetValue(_value + "00");
            }
        }
    }
    //---------------------------------------------------------------------------------------------

    public boolean _onLongClickDelete() {
        SetValue("0");

        return true;
    }
    //---------------------------------------------------------------------------------------------

    public void SetValueChangedListener(final SingleParameterListener<String> aValueChangedListener) {
        // Called from SetValue with the stored, normalized value.
        _valueChangedListener = aValueChangedListener;
    }
    //---------------------------------------------------------------------------------------------
}
