/*
 * Declares the binding for the calendar row layout. It holds the summary text view and root layout
 * found in the inflated view, plus the calendar entry and view model the row shows. Subclasses
 * supply the setters that mark what changed and schedule a rebind. The inflate method goes through
 * DataBindingUtil, which returns the concrete binding for the calendar_layout resource.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.api.services.calendar.model.CalendarListEntry;

import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.MainActivityViewModel;

public abstract class CalendarLayoutBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE = 0;
    public final TextView summaryText;
    public final LinearLayout rootLayout;
    public CalendarListEntry mCalendarEntry;
    public MainActivityViewModel mViewModel;

    public CalendarLayoutBinding(Object _bindingComponent, View _root, TextView summaryText, LinearLayout rootLayout) {
        // The 0 is the count of observed field slots; this row watches no LiveData or observable
        // fields, so no slot change is ever reported to onFieldChange.
        super(_bindingComponent, _root, 0);
        this.summaryText = summaryText;
        this.rootLayout = rootLayout;
    }

    public abstract void setViewModel(MainActivityViewModel viewModel);

    public abstract void setCalendarEntry(CalendarListEntry calendarEntry);

    public static CalendarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.calendar_layout, root, attachToRoot);
    }

    public MainActivityViewModel getViewModel() {
        return mViewModel;
    }

    public CalendarListEntry getCalendarEntry() {
        return mCalendarEntry;
    }
}
