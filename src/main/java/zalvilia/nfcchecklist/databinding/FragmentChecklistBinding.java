/*
 * Holds the checklist screen's WebView and its view model; setViewModel() is left to a subclass.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.MainActivityViewModel;

public abstract class FragmentChecklistBinding extends ViewDataBinding {
  public final WebView webView;

  public MainActivityViewModel mViewModel;

  public FragmentChecklistBinding(Object _bindingComponent, View _root,
      WebView webView) {
    // Reserves eight observed-field slots, indexes 0 to 7, for a subclass to register observed
    // data in.
    super(_bindingComponent, _root, 8);
    this.webView = webView;
  }

  public abstract void setViewModel(MainActivityViewModel viewModel);

  public MainActivityViewModel getViewModel() {
    return mViewModel;
  }
}
