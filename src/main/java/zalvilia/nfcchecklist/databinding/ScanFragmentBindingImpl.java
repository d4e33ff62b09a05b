/*
 * Binding for the scan screen with no expressions to evaluate; its only state is dirtyFlags, which
 * invalidateAll() sets and executeBindings() clears.
 */
package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Has no variables or observed data. onFieldChange() always returns false, and executeBindings()
 * only clears dirtyFlags, which nothing in this class sets non-zero.
 */
public class ScanFragmentBindingImpl extends ScanFragmentBinding  {


    public long dirtyFlags;

    public ScanFragmentBindingImpl(Object _bindingComponent, View v, ConstraintLayout rootLayout) {
        super(_bindingComponent, v, rootLayout);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the bits is the whole pass; there are no views to update.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int bindingId, final Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // After this, hasPendingBindings() reports true until the next executeBindings()
            // clears the value.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        return false;
    }

    // Lets DataBinderMapperImpl, outside this package, map the layout's views and rebind.
    public static Object[] mapBindings(DataBindingComponent component, View root, int numBindings, SparseIntArray viewsWithIds) {
        // Passes null for included-layout info, so views are placed only by layout tags and the id
        // map.
        return ViewDataBinding.mapBindings(component, root, numBindings, null, viewsWithIds);
    }

    @Override
    public void requestRebind() {
        // Delegating override that makes requestRebind() public to callers outside
        // ViewDataBinding's subclasses.
        super.requestRebind();
    }
}
