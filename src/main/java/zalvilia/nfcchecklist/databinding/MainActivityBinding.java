/*
 * Holds the main screen's content container and loading overlay, together with the view model that
 * MainActivityBindingImpl reads to show or hide the overlay.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.MainActivityViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final View loadingOverlay;

  public MainActivityViewModel mViewModel;

  public MainActivityBinding(Object _bindingComponent, View _root,
      FrameLayout container,
      View loadingOverlay) {
    // One observed-field slot, which the subclass uses for the view model's calendarLoading
    // LiveData.
    super(_bindingComponent, _root, 1);
    this.container = container;
    this.loadingOverlay = loadingOverlay;
  }

  public abstract void setViewModel(MainActivityViewModel viewModel);

  public MainActivityViewModel getViewModel() {
    return mViewModel;
  }
}
