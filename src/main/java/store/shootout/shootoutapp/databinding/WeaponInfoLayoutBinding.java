/*
 * Binds weapon_info_layout, whose LinearLayout root holds two TextViews, two ImageViews and a
 * nested LinearLayout, to final public fields. inflate creates the views, and bind resolves the
 * five children by resource ID in a fixed order. It returns a binding only when every one of them
 * is present. Callers reach the views through these fields and getRoot without calling
 * findViewById themselves.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import store.shootout.shootoutapp.R;

public final class WeaponInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView weaponHeader;

  @NonNull
  public final ImageView weaponImage;

  @NonNull
  public final TextView weaponLine1;

  @NonNull
  public final ImageView weaponMoreInfo;

  /**
   * Typed as LinearLayout. bind assigns the view found under R.id.weapon_text to this type.
   */
  @NonNull
  public final LinearLayout weaponText;

  private WeaponInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView weaponHeader, @NonNull ImageView weaponImage,
      @NonNull TextView weaponLine1, @NonNull ImageView weaponMoreInfo,
      @NonNull LinearLayout weaponText) {
    this.rootView = rootView;
    this.weaponHeader = weaponHeader;
    this.weaponImage = weaponImage;
    this.weaponLine1 = weaponLine1;
    this.weaponMoreInfo = weaponMoreInfo;
    this.weaponText = weaponText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeaponInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeaponInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens through addView when
    // attachToParent is true, so the root is added once.
    View root = inflater.inflate(R.layout.weapon_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeaponInfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order header, image, line1, more_info, text. The first one that returns
    // null breaks out with id still set, and that resource name goes into the NullPointerException
    // message.
    missingId: {
      id = R.id.weapon_header;
      TextView weaponHeader = ViewBindings.findChildViewById(rootView, id);
      if (weaponHeader == null) {
        break missingId;
      }
      id = R.id.weapon_image;
      ImageView weaponImage = ViewBindings.findChildViewById(rootView, id);
      if (weaponImage == null) {
        break missingId;
      }
      id = R.id.weapon_line1;
      TextView weaponLine1 = ViewBindings.findChildViewById(rootView, id);
      if (weaponLine1 == null) {
        break missingId;
      }
      id = R.id.weapon_more_info;
      ImageView weaponMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (weaponMoreInfo == null) {
        break missingId;
      }
      id = R.id.weapon_text;
      LinearLayout weaponText = ViewBindings.findChildViewById(rootView, id);
      if (weaponText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new WeaponInfoLayoutBinding((LinearLayout) rootView, weaponHeader, weaponImage,
          weaponLine1, weaponMoreInfo, weaponText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
