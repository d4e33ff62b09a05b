/*
 * Holds the event selector sheet's list and the TagToEventMapping it shows;
 * FragmentBottomsheetEventSelectorBindingImpl wires the two together and implements
 * setEventMapping().
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import zalvilia.nfcchecklist.engine.TagToEventMapping;

public abstract class FragmentBottomsheetEventSelectorBinding extends ViewDataBinding {
  public final RecyclerView eventList;

  public TagToEventMapping mEventMapping;

  public FragmentBottomsheetEventSelectorBinding(Object _bindingComponent, View _root,
      RecyclerView eventList) {
    // One observed-field slot, used for the mapping's active-events adapter LiveData.
    super(_bindingComponent, _root, 1);
    this.eventList = eventList;
  }

  public abstract void setEventMapping(TagToEventMapping eventMapping);

  public TagToEventMapping getEventMapping() {
    return mEventMapping;
  }
}
