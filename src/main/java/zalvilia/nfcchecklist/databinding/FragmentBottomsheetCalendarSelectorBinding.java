/*
 * Holds the views of the calendar selector bottom sheet and the view model that drives them.
 * FragmentBottomsheetCalendarSelectorBindingImpl fills the fields from the inflated layout and
 * does the binding work. The view model is read back through getViewModel() and replaced only
 * through the abstract setViewModel().
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import zalvilia.nfcchecklist.MainActivityViewModel;

public abstract class FragmentBottomsheetCalendarSelectorBinding extends ViewDataBinding {
  public final ImageButton actionButton;

  public final TextInputEditText searchInput;

  public final RecyclerView calendarList;

  public final RelativeLayout container;

  public MainActivityViewModel mViewModel;

  public FragmentBottomsheetCalendarSelectorBinding(Object _bindingComponent, View _root,
      ImageButton actionButton, TextInputEditText searchInput,
      RecyclerView calendarList, RelativeLayout container) {
    // The 1 reserves one observed-field slot: slot 0, which the subclass points at the view
    // model's adapter LiveData.
    super(_bindingComponent, _root, 1);
    this.actionButton = actionButton;
    this.searchInput = searchInput;
    this.calendarList = calendarList;
    this.container = container;
  }

  public abstract void setViewModel(MainActivityViewModel viewModel);

  public MainActivityViewModel getViewModel() {
    return mViewModel;
  }
}
