/*
 * Concrete binding for the map fragment layout. A static table maps six view ids to slots in the
 * array that mapBindings fills, with slot 0 holding the root. The private constructor casts each
 * slot to its view type. Nothing is bound to variables, so a binding pass only clears its single
 * dirty flag.
 */
package store.shootout.shootoutapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.ui.gui.AnimatedMultiButtonView;
import store.shootout.shootoutapp.ui.gui.CountDownView;
import store.shootout.shootoutapp.ui.gui.MapFragmentRootLayout;

public class FragmentGameMapBindingImpl extends FragmentGameMapBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to a slot; for example R.id.countdownview goes to slot 3, and
        // bindings[3] becomes the countdownview field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlayFrame, 1);
        sViewsWithIds.put(R.id.topMatter, 2);
        sViewsWithIds.put(R.id.countdownview, 3);
        sViewsWithIds.put(R.id.bottom_section, 4);
        sViewsWithIds.put(R.id.mapTypeButtons, 5);
        sViewsWithIds.put(R.id.positionAndRotationButtons, 6);
    }

    public FragmentGameMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentGameMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order, so bottomSection takes
        // bindings[4] while the root in bindings[0] is passed third.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (CountDownView) bindings[3]
            , (MapFragmentRootLayout) bindings[0]
            , (AnimatedMultiButtonView) bindings[5]
            , (FrameLayout) bindings[1]
            , (AnimatedMultiButtonView) bindings[6]
            , (LinearLayout) bindings[2]
            );
        // Only the root's tag is cleared here, before setRootTag stores this binding on it.
        this.mapFragmentRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending stays true from invalidateAll until executeBindings resets the flag to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
