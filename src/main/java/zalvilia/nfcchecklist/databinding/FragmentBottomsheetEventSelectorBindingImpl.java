package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import zalvilia.nfcchecklist.engine.ActiveEventsAdapter;
import zalvilia.nfcchecklist.engine.TagToEventMapping;

/**
 * Binds the event list's adapter to the active events adapter LiveData of the current
 * TagToEventMapping.
 */
public class FragmentBottomsheetEventSelectorBindingImpl extends FragmentBottomsheetEventSelectorBinding  {

    public static final SparseIntArray viewIdMap;
    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(2131230891, 2);
    }

    // 0x1: events adapter changed, 0x2: event mapping set, 0x4: initial bind
    public long dirtyFlags = -1L;

    public FragmentBottomsheetEventSelectorBindingImpl(DataBindingComponent component, View v) {
        this(component, v, ViewDataBinding.q(v, 3, viewIdMap));
    }

    private FragmentBottomsheetEventSelectorBindingImpl(DataBindingComponent component, View v, Object[] bindings) {
        super(component, v, (RecyclerView) bindings[1]);
        this.eventList.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        v.setTag(2131230870, this);
        // Leaves only the initial-bind bit pending before the first t(). The 0x7 mask below covers
        // it.
        synchronized (this) {
            dirtyFlags = 4;
        }
        t();
    }

    @Override
    public void g() {
        long _dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes arriving mid-pass wait for the next pass.
        synchronized(this) {
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        TagToEventMapping eventMapping = mEventMapping;
        ActiveEventsAdapter adapter = null;

        // Mask 0x7 covers all three bits, so any change rebinds the adapter.
        if ((_dirtyFlags & 0x7L) != 0) {
                LiveData<ActiveEventsAdapter> data = null;
                if (eventMapping != null) {
                    data = eventMapping.getActiveEventsAdapter();
                }
                // Index 0 matches the only case r() handles.
                y(0, data);

                // No mapping or no LiveData leaves adapter null, and the list is given a null
                // adapter.
                adapter = data != null ? data.e() : null;
        }

        if ((_dirtyFlags & 0x7L) != 0) {
            this.eventList.setAdapter(adapter);
        }

    }

    @Override
    public boolean n() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean r(int bindingId,int fieldId ,final Object localFieldObject ) {
        switch (bindingId) {
            case 0: {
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
        // The field is stored before the 0x2 bit is set, so the next pass sees the new mapping.
        this.mEventMapping = EventMapping;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        e(3);
        super.t();
    }
}
