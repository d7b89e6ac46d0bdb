/*
 * Holds fixed display data for one weapon (key, name, icon, image width percentage, short and long
 * descriptions), set once in the constructor and then only read through getters.
 */
package store.shootout.shootoutapp.Data;

public class WeaponInfo {
    private String _key;
    private String _name;
    private String _descriptionLong;
    private String _descriptionShort;
    private String _icon;
    private float _imageWidthPercent;

    /**
     * The argument order differs from the field order: icon and width come before the short
     * description, then the long one.
     */
    public WeaponInfo(String key, String name, String icon, float imageWidthPercent, String descriptionShort, String descriptionLong) {
        _key = key;
        _name = name;
        _descriptionLong = descriptionLong;
        _descriptionShort = descriptionShort;
        _icon = icon;
        _imageWidthPercent = imageWidthPercent;
    }

    public String GetKey() { return _key; }
    public String GetWeaponName() { return _name; }
    public String GetWeaponImage() { return _icon; }
    public float GetImageWidthPercent() { return _imageWidthPercent; }
    public String GetDescriptionLong() { return _descriptionLong; }
    public String GetDescriptionShort() { return _descriptionShort; }
}
