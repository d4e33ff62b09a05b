/*
 * Holds the scan screen's root ConstraintLayout; it declares no variables.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ScanFragmentBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public ScanFragmentBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout) {
    // 0 reserves no observed-field slots.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
  }
}
