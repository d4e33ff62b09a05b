package zalvilia.nfcchecklist.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Has no variables or observed data. r() always returns false, and g() only clears dirtyFlags,
 * which nothing in this class sets non-zero.
 */
public class ScanFragmentBindingImpl extends ScanFragmentBinding  {


    public long dirtyFlags;

    public ScanFragmentBindingImpl(Object _bindingComponent, View v, ConstraintLayout rootLayout) {
        super(_bindingComponent, v, rootLayout);
    }

    @Override
    public void g() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean n() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean r(int bindingId, int fieldId, final Object localFieldObject) {
        return false;
    }
}
