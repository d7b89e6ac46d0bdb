/*
 * Declares the data-binding contract for the fragment_respawn layout: a respawn Button plus three
 * bindable values, canRespawn, respawnText and playerKilled, that decide what the layout shows.
 * The setters are abstract and are supplied by a subclass. The getters only return the stored
 * field, which stays null until the matching setter runs. The static inflate and bind methods pass
 * layout creation to ViewDataBinding with the component from DataBindingUtil, keyed by
 * R.layout.fragment_respawn.
 */
package store.shootout.shootoutapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import store.shootout.shootoutapp.R;

public abstract class FragmentRespawnBinding extends ViewDataBinding {
  @NonNull
  public final Button respawnButton;

  /**
   * Boxed, so it reads as null until setCanRespawn is called.
   */
  @Bindable
  protected Boolean mCanRespawn;

  @Bindable
  protected String mRespawnText;

  @Bindable
  protected Boolean mPlayerKilled;

  protected FragmentRespawnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button respawnButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.respawnButton = respawnButton;
  }

  public abstract void setCanRespawn(@Nullable Boolean canRespawn);

  @Nullable
  public Boolean getCanRespawn() {
    return mCanRespawn;
  }

  public abstract void setRespawnText(@Nullable String respawnText);

  @Nullable
  public String getRespawnText() {
    return mRespawnText;
  }

  public abstract void setPlayerKilled(@Nullable Boolean playerKilled);

  @Nullable
  public Boolean getPlayerKilled() {
    return mPlayerKilled;
  }

  @NonNull
  public static FragmentRespawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component held by DataBindingUtil; the four-argument overload takes
    // an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRespawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRespawnBinding>inflateInternal(inflater, R.layout.fragment_respawn, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRespawnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRespawnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRespawnBinding>inflateInternal(inflater, R.layout.fragment_respawn, null, false, component);
  }

  public static FragmentRespawnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRespawnBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding ViewDataBinding.bind returns for this layout, so view must come from
    // fragment_respawn.
    return (FragmentRespawnBinding)bind(component, view, R.layout.fragment_respawn);
  }
}
