package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.cloud.EventAction;

public abstract class EventLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final TextView titleText;
    public EventAction mAction;

    public EventLayoutBinding(Object _bindingComponent, View _root, TextView titleText) {
        // The 6 matches LiveData slots 0 to 5: active, summary, activeTimeSpan, past, linkAssigned
        // and future.
        super(6, _root, _bindingComponent);
        this.titleText = titleText;
    }

    public abstract void setAction(EventAction action);

}
