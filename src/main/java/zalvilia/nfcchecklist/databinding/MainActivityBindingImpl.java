/*
 * Shows the loading overlay only while the view model's calendarLoading LiveData holds true.
 * setViewModel(), invalidateAll() and a change of the observed LiveData set dirty bits and request
 * a rebind. executeBindings() takes the bits, re-observes calendarLoading through slot 0 and sets
 * the overlay's visibility. The views come in through the constructor, and the static
 * mapBindings() lets code outside the package find them.
 */
package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import zalvilia.nfcchecklist.BR;
import zalvilia.nfcchecklist.MainActivityViewModel;
import zalvilia.nfcchecklist.R;

public class MainActivityBindingImpl extends MainActivityBinding {

  public static final SparseIntArray viewIdMap;

  // 0x1: loading flag changed, 0x2: view model set, 0x4: full rebind
  public long dirtyFlags;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.loading_overlay, 1);
  }

  public MainActivityBindingImpl(Object _bindingComponent, View v, FrameLayout container, View loadingOverlay) {
    super(_bindingComponent, v, container, loadingOverlay);
  }

  public final void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long _dirtyFlags = 0;
    synchronized(this) {
      // Snapshot-and-clear under the lock, so a change during the pass sets new bits and gets its
      // own pass.
      _dirtyFlags = dirtyFlags;
      dirtyFlags = 0;
    }

    MainActivityViewModel viewModel = mViewModel;
    boolean calendarLoadingValue = false;
    Boolean calendarLoading = null;
    int loadingOverlayVisibility = 0;

    // 0x7 takes in every bit, so any change reruns the whole block.
    if ((_dirtyFlags & 0x7L) != 0) {
      LiveData<Boolean> data2 = null;
      if (viewModel != null) {
        data2 = viewModel.calendarLoading;
      }
      updateLiveDataRegistration(0, data2);

      calendarLoading = data2 != null ? (Boolean) data2.getValue() : null;
      // safeUnbox turns a null value, whether from a missing view model or an unset LiveData, into
      // false.
      calendarLoadingValue = ViewDataBinding.safeUnbox(calendarLoading);
      if ((_dirtyFlags & 0x7L) != 0) {
        if (calendarLoadingValue) {
          _dirtyFlags |= 0x10L;
        }
        else {
          _dirtyFlags |= 0x8L;
        }
      }

      // The overlay is only shown while calendars are loading
      if (!calendarLoadingValue) {
        // For example, true keeps the starting 0, which is View.VISIBLE; false or null gives
        // View.GONE.
        loadingOverlayVisibility = View.GONE;
      }
    }


    if ((_dirtyFlags & 0x7L) != 0) {

      this.loadingOverlay.setVisibility(loadingOverlayVisibility);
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
    switch (bindingId) {
      case 0: {
        // Slot 0 is the only observed field; returning true makes the base class schedule a
        // rebind.
        return onChangeViewModelCalendarLoading((MutableLiveData<Boolean>) localFieldObject, fieldId);
      }
    }
    return false;
  }
  private boolean onChangeViewModelCalendarLoading(MutableLiveData<Boolean> ViewModelCalendarLoading, int fieldId) {
    // Field id 0 stands for a change of the whole value
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(MainActivityViewModel ViewModel) {
    this.mViewModel = ViewModel;


    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    // Notifies observers of this binding that property 4 changed before the rebind is scheduled.
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  

  @Override
  public final boolean setVariable(final int variableId, final Object variable) {
      // Only BR.viewModel is accepted; any other id returns false.
      if (variableId == BR.viewModel) setViewModel((MainActivityViewModel) variable);
      else return false;
      return true;
  }

  // Lets DataBinderMapperImpl, outside this package, map the layout's views.
  public static Object[] mapBindings(DataBindingComponent component, View root, int numBindings, SparseIntArray viewsWithIds) {
    // Passes null for included-layout info, so only layout tags and the id map place views in the
    // numBindings slots.
    return ViewDataBinding.mapBindings(component, root, numBindings, null, viewsWithIds);
  }
}
