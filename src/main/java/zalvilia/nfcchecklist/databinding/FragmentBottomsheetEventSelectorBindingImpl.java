/*
 * Keeps the event list's adapter in step with the event mapping. setEventMapping() and the
 * observed adapter LiveData each set a dirty bit and request a rebind. For any pending bit,
 * executeBindings() clears the bits, rereads the LiveData from the mapping, re-points the observer
 * at it and hands its value to the RecyclerView.
 */
package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.engine.ActiveEventsAdapter;
import zalvilia.nfcchecklist.engine.TagToEventMapping;

public class FragmentBottomsheetEventSelectorBindingImpl extends FragmentBottomsheetEventSelectorBinding  {

    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.header, 2);
    }

    // 0x1: events adapter changed, 0x2: event mapping set, 0x4: initial bind
    public long dirtyFlags = -1L;

    public FragmentBottomsheetEventSelectorBindingImpl(DataBindingComponent component, View v) {
        // Fills a 3-slot array: slot 0 the root LinearLayout, 1 eventList, 2 the header, which is
        // not kept.
        this(component, v, mapBindings(component, v, 3, null, viewIdMap));
    }

    private FragmentBottomsheetEventSelectorBindingImpl(DataBindingComponent component, View v, Object[] bindings) {
        super(component, v, (RecyclerView) bindings[1]);
        // Clears the tags mapBindings() used to find these views.
        this.eventList.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        v.setTag(R.id.dataBinding, this);
        // Leaves only the initial-bind bit pending before the first requestRebind(). The 0x7 mask below covers
        // it.
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long _dirtyFlags = 0;
        synchronized(this) {
            // Snapshot-and-clear under the lock, so bits set during this pass lead to another
            // pass.
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        TagToEventMapping eventMapping = mEventMapping;
        ActiveEventsAdapter adapter = null;

        // 0x7 covers all three bits, so every change runs the whole refresh; with no mapping,
        // adapter stays null and the list loses its adapter.
        if ((_dirtyFlags & 0x7L) != 0) {
                LiveData<ActiveEventsAdapter> data = null;
                if (eventMapping != null) {
                    // Called on each pass, so if the mapping returns a different LiveData, the
                    // observer moves to it and stops watching the old one.
                    data = eventMapping.getActiveEventsAdapter();
                }
                // Index 0 matches the only case onFieldChange() handles.
                updateLiveDataRegistration(0, data);

                adapter = data != null ? data.getValue() : null;
        }

        if ((_dirtyFlags & 0x7L) != 0) {
            this.eventList.setAdapter(adapter);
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
        switch (bindingId) {
            case 0: {
                // Slot 0 is the only observed field; a true result makes the base class schedule a
                // rebind.
                return onChangeEventMappingActiveEventsAdapter((LiveData<ActiveEventsAdapter>) localFieldObject, fieldId);
        }
        }
        return false;
    }
    private boolean onChangeEventMappingActiveEventsAdapter(LiveData<ActiveEventsAdapter> EventMappingActiveEventsAdapter, int fieldId) {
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
    public void setEventMapping(TagToEventMapping EventMapping) {
        this.mEventMapping = EventMapping;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // 3 is the same id that setVariable() accepts for the mapping.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 4, which lies inside the 0x7 mask, so the next pass
            // refreshes the adapter.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Only id 3 is accepted; any other id returns false.
        if (variableId == 3) setEventMapping((TagToEventMapping) variable);
        else return false;
        return true;
    }
}
