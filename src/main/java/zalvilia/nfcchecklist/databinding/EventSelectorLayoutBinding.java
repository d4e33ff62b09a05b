package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.cloud.EventAction;

public abstract class EventSelectorLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final TextView titleText;
    public EventAction mAction;

    public EventSelectorLayoutBinding(Object _bindingComponent, View _root, TextView titleText) {
        // The 5 matches LiveData slots 0 to 4 registered by the implementation. linkAssigned is
        // not observed in this layout.
        super(5, _root, _bindingComponent);
        this.titleText = titleText;
    }

    public abstract void setAction(EventAction action);

}
