/*
 * Keeps an event row in step with the LiveData fields of its EventAction: active, past and future
 * drive the visibility of three icons, and summary fills the title. Each LiveData is registered
 * under its own slot, so a change reaches onFieldChange, sets one dirty bit and requests a rebind;
 * setAction and setTagMapping set bits of their own. executeBindings then re-reads only the values
 * whose bits, or the action or full-rebind bits, are set. A click on the root layout hands the
 * current action to the tag mapping's selectEvent.
 */
package zalvilia.nfcchecklist.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import zalvilia.nfcchecklist.AppKt;
import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.cloud.EventAction;
import zalvilia.nfcchecklist.engine.TagToEventMapping;
import zalvilia.nfcchecklist.generated.callback.OnClickListener;

public class EventActiveLayoutBindingImpl extends EventActiveLayoutBinding implements OnClickListener.Listener {

    public final LinearLayout rootLayout;
    public final ImageView stateIcon;
    public final ImageView activeIcon;
    public final ImageView favoriteIcon;

    public final OnClickListener clickListener;

    /**
     * Bits: 1 active, 2 summary, 4 past, 8 future, 16 tag mapping, 32 action, 64 full rebind. The
     * constructor replaces this all-ones start with 64.
     */
    public long mDirtyFlags = -1L;

    public EventActiveLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // 5 slots: 0 root layout, 1 to 3 the icons, 4 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private EventActiveLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.stateIcon = (ImageView) bindings[1];
        this.stateIcon.setTag(null);
        this.activeIcon = (ImageView) bindings[2];
        this.activeIcon.setTag(null);
        this.favoriteIcon = (ImageView) bindings[3];
        this.favoriteIcon.setTag(null);
        this.titleText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        clickListener = new OnClickListener(this);
        synchronized (this) {
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final void setTagMapping(final TagToEventMapping tagMapping) {
        this.mTagMapping = tagMapping;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Only fieldId 0, the whole-value change that LiveData reports, marks bit 1; returning true
     * lets the binding schedule a rebind.
     */
    public final boolean onChangeActive(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeSummary(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    public final boolean onChangePast(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onClicked() {
        final EventAction action = mAction;
        final TagToEventMapping tagMapping = mTagMapping;
        // A null mapping ignores the click; a null action is still passed on.
        if (tagMapping != null) tagMapping.selectEvent(action);
    }

    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final EventAction action = mAction;
        String summary;
        boolean future;
        boolean past;
        boolean active;
        // Mask 111 covers every bit except 16, so a tag mapping change on its own re-reads
        // nothing; the mapping is only read on click.
        if ((dirtyFlags & 111L) != 0L) {
            // 97 is action (32), full rebind (64) or active (1). Example: the active LiveData
            // changes, onChangeActive sets 1, and this pass re-reads only active and updates
            // stateIcon.
            if ((dirtyFlags & 97L) != 0L) {
                LiveData activeLiveData = null;
                if (action != null) activeLiveData = action.active;
                // Re-registering under slot 0 moves observation to the current action's LiveData;
                // with a null action, null is passed and the slot's old registration is dropped.
                updateLiveDataRegistration(0, activeLiveData);
                // safeUnbox turns a null LiveData or a null value into false.
                active = safeUnbox(activeLiveData != null ? (Boolean) activeLiveData.getValue() : null);
            } else active = false;
            if ((dirtyFlags & 98L) != 0L) {
                LiveData summaryLiveData = null;
                if (action != null) summaryLiveData = action.summary;
                updateLiveDataRegistration(1, summaryLiveData);
                if (summaryLiveData != null) {
                    summary = ((String) summaryLiveData.getValue());
                } else summary = null;
            } else summary = null;
            if ((dirtyFlags & 100L) != 0L) {
                LiveData pastLiveData = null;
                if (action != null) pastLiveData = action.past;
                updateLiveDataRegistration(2, pastLiveData);
                past = safeUnbox(pastLiveData != null ? (Boolean) pastLiveData.getValue() : null);
            } else past = false;
            if ((dirtyFlags & 104L) != 0L) {
                LiveData futureLiveData = null;
                if (action != null) {
                    futureLiveData = action.future;
                }
                updateLiveDataRegistration(3, futureLiveData);
                future = safeUnbox(futureLiveData != null ? (Boolean) futureLiveData.getValue() : null);
            } else future = false;
        } else {
            // These defaults never reach a view, because each write below tests the same mask that
            // would have computed its value.
            past = false;
            future = false;
            active = false;
            summary = null;
        }
        if ((dirtyFlags & 64L) != 0L) rootLayout.setOnClickListener(clickListener);
        // stateIcon follows active, activeIcon follows past and favoriteIcon follows future.
        if ((dirtyFlags & 97L) != 0L) AppKt.setVisible(stateIcon, active);
        if ((dirtyFlags & 100L) != 0L) AppKt.setVisible(activeIcon, past);
        if ((dirtyFlags & 104L) != 0L) AppKt.setVisible(favoriteIcon, future);
        if ((dirtyFlags & 98L) != 0L)
            TextViewBindingAdapter.setText(titleText, summary);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(final int mLocalFieldId, final Object object, final int fieldId) {
        // each observed field is type-checked before its flags are updated
        switch (mLocalFieldId) {
            // Slots 0 and 1 must hold a MutableLiveData and slots 2 and 3 a MediatorLiveData; any
            // other type throws ClassCastException.
            case 0: {
                final MutableLiveData active = (MutableLiveData) object;
                return onChangeActive(fieldId);
            }
            case 1: {
                final MutableLiveData summary = (MutableLiveData) object;
                return onChangeSummary(fieldId);
            }
            case 2: {
                final MediatorLiveData past = (MediatorLiveData) object;
                return onChangePast(fieldId);
            }
            case 3: {
                final MediatorLiveData future = (MediatorLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 8L;
                    }
                    return true;
                }
                return false;
            }
        }
        // Any other slot reports no change.
        return false;
    }

    @Override
    public final void setAction(final EventAction action) {
        this.mAction = action;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        // Id 2 matches the id that setVariable uses for the action.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with 64, which alone passes every view mask and rebuilds
            // each view and the listener.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Ids 2 and 3 route to setAction and setTagMapping; any other id returns false.
        if (variableId == 2) setAction((EventAction) variable);
        else if (variableId == 3) setTagMapping((TagToEventMapping) variable);
        else return false;
        return true;
    }
}
