/*
 * Declares the binding for the active-event row: the title text view, the event action it shows
 * and the tag mapping that receives a click. The concrete subclass implements the setters and the
 * LiveData observation. The inflate method resolves the event_active_layout resource through
 * DataBindingUtil.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.cloud.EventAction;
import zalvilia.nfcchecklist.engine.TagToEventMapping;

public abstract class EventActiveLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final TextView titleText;
    public EventAction mAction;
    public TagToEventMapping mTagMapping;

    public EventActiveLayoutBinding(Object _bindingComponent, View _root, TextView titleText) {
        // 4 observed field slots, matching the LiveData ids 0 to 3 that the subclass registers for
        // the action's active, summary, past and future values.
        super(_bindingComponent, _root, 4);
        this.titleText = titleText;
    }

    public abstract void setAction(EventAction action);

    public abstract void setTagMapping(TagToEventMapping tagMapping);

    public static EventActiveLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.event_active_layout, root, attachToRoot);
    }

    public EventAction getAction() {
        return mAction;
    }

    public TagToEventMapping getTagMapping() {
        return mTagMapping;
    }
}
