/*
 * Keeps the calendar selector sheet in step with its view model and search box through a set of
 * pending-change bits. setViewModel(), the text watcher and the adapter LiveData observer each set
 * a bit and request a rebind. executeBindings() then takes and clears the bits and redoes only the
 * blocks whose mask they hit. The search text decides whether the add button is enabled and which
 * image it shows, and the view model's adapter LiveData supplies the list's adapter. A click on
 * the button passes the search field to the view model's addCalendar().
 */
package zalvilia.nfcchecklist.databinding;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import zalvilia.nfcchecklist.BR;
import zalvilia.nfcchecklist.MainActivityViewModel;
import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.engine.CalendarsAdapter;
import zalvilia.nfcchecklist.generated.callback.OnClickListener;

public class FragmentBottomsheetCalendarSelectorBindingImpl extends FragmentBottomsheetCalendarSelectorBinding implements OnClickListener.Listener {

    /**
     * Maps views that have ids but no binding expressions to slots 3 to 5 of the bindings array;
     * mapBindings() places the bound views in slots 0 to 2.
     */
    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.header, 3);
        viewIdMap.put(R.id.search_layout, 4);
        viewIdMap.put(R.id.search_input, 5);
    }

    // 0x1: calendar adapter changed, 0x2: view model set, 0x4: search text changed, 0x8: initial bind
    public long dirtyFlags = -1L;
    public final OnClickListener clickListener;

    public FragmentBottomsheetCalendarSelectorBindingImpl(DataBindingComponent component, View v) {
        // Fills a 6-slot array: slot 0 container, 1 calendarList, 2 actionButton, 5 searchInput;
        // the header and search_layout at 3 and 4 are found but not kept.
        this(component, v, mapBindings(component, v, 6, null, viewIdMap));
    }

    private FragmentBottomsheetCalendarSelectorBindingImpl(DataBindingComponent component, View v, Object[] bindings) {
        super(component, v, (ImageButton) bindings[2],
                (TextInputEditText) bindings[5],
                (RecyclerView) bindings[1],
                (RelativeLayout) bindings[0]);
        // Clears the tags by which mapBindings() located these views, now that the views are held
        // in fields.
        this.actionButton.setTag(null);
        this.calendarList.setTag(null);
        this.container.setTag(null);
        v.setTag(R.id.dataBinding, this);

        // Built with this binding as its listener, so a button click ends in onClicked() below.
        this.clickListener = new OnClickListener(this);
        // Replaces the -1 start value with only the initial-bind bit before the first requestRebind(). 0x8
        // falls in both the 0xc and 0xb masks, so the first pass runs every block.
        synchronized (this) {
            dirtyFlags = 8;
        }
        requestRebind();
    }

    /**
     * Marks the search text as changed, so the next executeBindings() pass rereads the text and updates the
     * button.
     */
    public final InverseBindingListener textWatcherListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            synchronized (FragmentBottomsheetCalendarSelectorBindingImpl.this) {
                dirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };


    @Override
    public void executeBindings() {
        long _dirtyFlags = 0;
        synchronized(this) {
            // Takes the pending bits and clears them in one locked step, so a change arriving
            // during this pass sets fresh bits and gets its own pass instead of being lost.
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        MainActivityViewModel viewModel = mViewModel;
        CalendarsAdapter adapter = null;

        java.lang.String searchInputTextString = null;
        boolean searchInputTextString2 = false;
        android.graphics.drawable.Drawable actionButtonDrawable = null;

        // 0xc means search text changed or initial bind. For example, after setViewModel() alone
        // the bits are 0x2, and 0x2 & 0xc is 0, so the button is left as it was.
        if ((_dirtyFlags & 0xcL) != 0) {
            Editable searchInputText = searchInput.getText();
            if (searchInputText != null) {
                searchInputTextString = searchInputText.toString();
            }

            // Text that is not there at all does not count as empty
            if (searchInputTextString != null){
                searchInputTextString2 = !searchInputTextString.isEmpty();
            } else {
                searchInputTextString2 = true;
            }
            if ((_dirtyFlags & 0xcL) != 0) {
                if (searchInputTextString2) {
                    _dirtyFlags |= 0x20L;
                }
                else {
                    _dirtyFlags |= 0x10L;
                }
            }

            // For example, text "" gives false, a disabled button with image add_disabled. Text
            // "Home" gives true and image add_enabled.
            if (searchInputTextString2) {
                actionButtonDrawable = AppCompatResources.getDrawable(actionButton.getContext(), R.drawable.add_enabled);
            }
            else {
                actionButtonDrawable = AppCompatResources.getDrawable(actionButton.getContext(), R.drawable.add_disabled);
            }
        }
        // 0xb means adapter changed, view model set, or initial bind; a text change alone (0x4)
        // skips this lookup and keeps the list's current adapter.
        if ((_dirtyFlags & 0xbL) != 0) {
            LiveData<CalendarsAdapter> data = null;
            if (viewModel != null) {
                data = viewModel.calendarsAdapter;
            }
            // Index 0 is the one onFieldChange() routes to onChangeViewModelCalendarsAdapter.
            updateLiveDataRegistration(0, data);

            // A null view model or null LiveData leaves adapter null, which clears the list's
            // adapter below.
            adapter = data != null ? (CalendarsAdapter) data.getValue() : null;
        }

        if ((_dirtyFlags & 0xcL) != 0) {
            // Enabled, focusable and clickable all follow the same flag, so a blank search box
            // gives a button that can be neither pressed nor focused.
            this.actionButton.setEnabled(searchInputTextString2);
            this.actionButton.setFocusable(searchInputTextString2);
            this.actionButton.setImageDrawable(actionButtonDrawable);
            this.actionButton.setOnClickListener(clickListener);
            // Must come after setOnClickListener(), which makes the view clickable; if set
            // earlier, a disabled button would end up clickable again.
            this.actionButton.setClickable(searchInputTextString2);
        }
        if ((_dirtyFlags & 0x8L) != 0) {
            // Attached only on the initial or full pass; edits then reach textWatcherListener,
            // which sets 0x4.
            TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, textWatcherListener);
        }

        if ((_dirtyFlags & 0xbL) != 0) {
            this.calendarList.setAdapter(adapter);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int bindingId, final Object localFieldObject, int fieldId) {
        // Only slot 0, the view model's adapter LiveData, is observed; returning true makes the
        // base class schedule a rebind.
        switch (bindingId) {
            case 0: {
                return onChangeViewModelCalendarsAdapter((LiveData<CalendarsAdapter>) localFieldObject, fieldId);
        }
        }
        return false;
    }
    private boolean onChangeViewModelCalendarsAdapter(LiveData<CalendarsAdapter> ViewModelCalendarsAdapter, int fieldId) {
        // Field id 0 stands for a change of the whole value
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;

        synchronized(this) {
            // Sets 0x2 so the next pass rereads calendarsAdapter from the new view model and
            // re-points the observer at it.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    // Listener Stub Implementations
    @Override
    public final void onClicked() {
        // viewModel
        MainActivityViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // Nothing happens while no view model is set; otherwise the view model receives the
            // search field itself rather than its text.
            viewModel.addCalendar(searchInput);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits with 8, which lies in both the 0xc and 0xb masks, so the
            // next pass redoes every block.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        if (variableId == BR.viewModel) setViewModel((MainActivityViewModel) variable);
        else return false;
        return true;
    }
}
