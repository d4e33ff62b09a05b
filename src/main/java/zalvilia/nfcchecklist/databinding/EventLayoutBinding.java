/*
 * Declares the binding for an event row that shows a title, a description and status icons for the
 * event action it holds. Concrete setters and LiveData observation live in the subclass. The
 * inflate method resolves event_layout through DataBindingUtil.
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

public abstract class EventLayoutBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final TextView titleText;
    public EventAction mAction;

    public EventLayoutBinding(Object _bindingComponent, View _root, TextView titleText) {
        // 6 observed slots, one for each LiveData the subclass registers: active, summary,
        // activeTimeSpan, past, linkAssigned and future.
        super(_bindingComponent, _root, 6);
        this.titleText = titleText;
    }

    public abstract void setAction(EventAction action);

    public static EventLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.event_layout, root, attachToRoot);
    }

    public EventAction getAction() {
        return mAction;
    }
}
