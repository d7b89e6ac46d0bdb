/*
 * Implements the respawn binding by keeping a bit set of pending changes and applying them to four
 * views when a rebind runs. Each setter stores its value, sets its own dirty bit, notifies
 * property observers and requests a rebind, while invalidateAll sets a separate bit that forces
 * every update. executeBindings takes and clears the bits under a lock and then derives
 * visibilities. playerKilled shows or hides the root and first text, canRespawn toggles the
 * respawn button against the second text, and respawnText fills that second text.
 */
package store.shootout.shootoutapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FragmentRespawnBindingImpl extends FragmentRespawnBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private final TextView mboundView1;

  @NonNull
  private final TextView mboundView2;

  /**
   * Starts with all bits set, so the object counts as dirty until the constructor's invalidateAll
   * narrows the flags to 0x8.
   */
  private long mDirtyFlags = -1L;

  public FragmentRespawnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings locates the four views of the layout and returns them indexed 0 to 3. Index 3
      // is the respawn button that is passed to the superclass.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentRespawnBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
      super(bindingComponent, root, 0
          ,(Button) bindings[3]
          );
    // initialize components
    mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);
    mboundView1 = (TextView) bindings[1];
    mboundView1.setTag(null);
    mboundView2 = (TextView) bindings[2];
    mboundView2.setTag(null);
    respawnButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 lies outside the variable bits 0x1, 0x2 and 0x4 but is included in every mask
        // executeBindings tests (0x9, 0xa, 0xc), so a single pass then refreshes all views.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // IDs 1, 2 and 3 are canRespawn, playerKilled and respawnText. Any other ID returns false, so
    // the caller knows the variable does not belong to this layout.
    if (1 == variableId) {
      setCanRespawn((Boolean) variable);
    }
    else if (3 == variableId) {
      setRespawnText((String) variable);
    }
    else if (2 == variableId) {
      setPlayerKilled((Boolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setCanRespawn(@Nullable Boolean CanRespawn) {
    this.mCanRespawn = CanRespawn;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Override
  public void setRespawnText(@Nullable String RespawnText) {
    this.mRespawnText = RespawnText;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }
  @Override
  public void setPlayerKilled(@Nullable Boolean PlayerKilled) {
    this.mPlayerKilled = PlayerKilled;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and reset inside the lock. A setter that runs during this pass
      // therefore marks its bit for the next pass and is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean canRespawn = mCanRespawn;
    String respawnText = mRespawnText;
    Boolean playerKilled = mPlayerKilled;
    int playerKilledViewVISIBLEGONE = 0;
    int canRespawnViewVISIBLEGONE;
    int canRespawnViewGONEVISIBLE;

    if ((dirtyFlags & 0x9L) != 0) {
        // safeUnbox turns a null canRespawn into false, so before it is set the button is GONE and
        // the second text is VISIBLE.
        boolean androidDatabindingSafeUnboxCanRespawn = ViewDataBinding.safeUnbox(canRespawn);
        if ((dirtyFlags & 0x9L) != 0) {
            if(androidDatabindingSafeUnboxCanRespawn) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        boolean notCanRespawn = !androidDatabindingSafeUnboxCanRespawn;
        // respawn button is shown only when respawning is possible
        canRespawnViewVISIBLEGONE = androidDatabindingSafeUnboxCanRespawn ? View.VISIBLE : View.GONE;
        if ((dirtyFlags & 0x9L) != 0) {
            if(notCanRespawn) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }
        // respawn text is shown while respawning is not yet possible
        canRespawnViewGONEVISIBLE = notCanRespawn ? View.VISIBLE : View.GONE;
    }
    else {
        // These zeros are never applied, because the setVisibility calls below are guarded by the
        // same 0x9 mask.
        canRespawnViewVISIBLEGONE = 0;
        canRespawnViewGONEVISIBLE = 0;
    }
    if ((dirtyFlags & 0xcL) != 0) {
        boolean androidDatabindingSafeUnboxPlayerKilled = ViewDataBinding.safeUnbox(playerKilled);
        if ((dirtyFlags & 0xcL) != 0) {
            if(androidDatabindingSafeUnboxPlayerKilled) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        playerKilledViewVISIBLEGONE = androidDatabindingSafeUnboxPlayerKilled ? View.VISIBLE : View.GONE;
    }
        if ((dirtyFlags & 0xcL) != 0) {
            // The root and the first text share one value: playerKilled true gives VISIBLE, and
            // false or null gives GONE.
            this.mboundView0.setVisibility(playerKilledViewVISIBLEGONE);
            this.mboundView1.setVisibility(playerKilledViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, respawnText);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView2.setVisibility(canRespawnViewGONEVISIBLE);
            this.respawnButton.setVisibility(canRespawnViewVISIBLEGONE);
        }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because the constructor registers zero local observable fields, so there is no
    // field change to react to.
    return false;
  }
}
