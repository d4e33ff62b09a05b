/*
 * Binds one calendar list entry to its row: the entry's summary fills the text view, and a click
 * on the root layout passes the entry to the view model's selectCalendar. Setters record changes
 * as bits in mDirtyFlags under the instance lock and request a rebind. executeBindings later takes
 * and clears those bits and updates only the views they touch. Bit 1 marks the entry, bit 2 the
 * view model and bit 4 a full rebind.
 */
package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.api.services.calendar.model.CalendarListEntry;

import zalvilia.nfcchecklist.BR;
import zalvilia.nfcchecklist.MainActivityViewModel;
import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.generated.callback.OnClickListener;

public class CalendarLayoutBindingImpl extends CalendarLayoutBinding implements OnClickListener.Listener {

    public final OnClickListener clickListener;

    /**
     * Maps the image view's id to index 2, so mapBindings places the view with that id in slot 2
     * of the bindings array.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.imageView, 2);
    }

    /**
     * Starts with every bit set; the constructor replaces it with 4, the full-rebind bit.
     */
    public long mDirtyFlags = -1L;

    public CalendarLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // The array has 3 slots: 0 is the root LinearLayout, 1 the summary TextView and 2 the
        // image view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private CalendarLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[1], (LinearLayout) bindings[0]);
        // the image view has no binding, it is only type-checked
        final ImageView view = (ImageView) bindings[2];
        this.summaryText.setTag(null);
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can retrieve it from
        // that view later.
        root.setTag(R.id.dataBinding, this);
        this.clickListener = new OnClickListener(this);
        synchronized (this) {
            // Bit 4 alone makes the first executeBindings both set the text and attach the click
            // listener.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void setViewModel(final MainActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public final void onClicked() {
        final CalendarListEntry entry = mCalendarEntry;
        final MainActivityViewModel viewModel = mViewModel;
        // The entry is forwarded even when it is null; only a missing view model stops the click.
        if (viewModel != null) viewModel.selectCalendar(entry);
    }

    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are copied and cleared under the lock, so changes that arrive during this pass
            // set fresh bits for the next pass.
            this.mDirtyFlags = 0L;
        }
        final CalendarListEntry entry = this.mCalendarEntry;
        final String summary;
        // Mask 5 is entry (1) or full rebind (4). Example: after setCalendarEntry alone the flags
        // are 1, so 1 & 5 refreshes the text while 1 & 4 is 0 and the listener is left as it is.
        long dirtyFlagsLong = (dirtyFlags & 5L);
        // A null entry sets the text to null instead of failing.
        if (dirtyFlagsLong != 0L && entry != null) {
            summary = entry.getSummary();
        } else summary = null;
        if (dirtyFlagsLong != 0L) TextViewBindingAdapter.setText(summaryText, summary);
        if ((dirtyFlags & 4L) != 0L) rootLayout.setOnClickListener(clickListener);
    }

    @Override
    public final boolean onFieldChange(final int mLocalFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void setCalendarEntry(final CalendarListEntry calendarEntry) {
        this.mCalendarEntry = calendarEntry;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Id 1 is the calendar entry. Any id other than 1 and BR.viewModel returns false, which
        // tells the caller the variable does not belong here; a value of the wrong type throws
        // ClassCastException.
        if (variableId == 1) setCalendarEntry((CalendarListEntry) variable);
        else if (variableId == BR.viewModel) setViewModel((MainActivityViewModel) variable);
        else return false;
        return true;
    }
}
