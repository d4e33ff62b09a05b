package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.cloud.EventAction;
import zalvilia.nfcchecklist.engine.TagToEventMapping;

public abstract class EventActiveLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final TextView titleText;
    public EventAction mAction;
    public TagToEventMapping mTagMapping;

    public EventActiveLayoutBinding(Object _bindingComponent, View _root, TextView titleText) {
        // The 4 matches LiveData slots 0 to 3, registered for active, summary, past and future.
        super(4, _root, _bindingComponent);
        this.titleText = titleText;
    }

    public abstract void setAction(EventAction action);

    public abstract void setTagMapping(TagToEventMapping tagMapping);

}
