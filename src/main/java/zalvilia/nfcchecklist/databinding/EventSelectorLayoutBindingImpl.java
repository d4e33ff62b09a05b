/*
 * Shows an event action in a selector row: summary and activeTimeSpan fill the title and subtitle,
 * while active, past and future set the visibility of three icons. Each of the five LiveData
 * fields is observed in its own slot; a change sets one dirty bit and requests a rebind. setAction
 * sets bit 64, which makes every value be re-read. executeBindings takes and clears the bits under
 * the lock and touches only the views they cover.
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

public class EventSelectorLayoutBindingImpl extends EventSelectorLayoutBinding {

    /**
     * Bits: 1 active, 2 summary, 4 activeTimeSpan, 8 past, 16 future, 64 action, 256 full rebind.
     * The constructor replaces the all-ones start with 256.
     */
    public long mDirtyFlags = -1L;

    public final ImageView selectedIcon;
    public final ImageView checkIcon;
    public final ImageView arrowIcon;
    public final TextView subtitleText;

    public EventSelectorLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // 6 slots: 0 root layout, 1 to 3 the icons, 4 title, 5 subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }

    private EventSelectorLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[4]);
        final LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        this.selectedIcon = (ImageView) bindings[1];
        this.selectedIcon.setTag(null);
        this.checkIcon = (ImageView) bindings[2];
        this.checkIcon.setTag(null);
        this.arrowIcon = (ImageView) bindings[3];
        this.arrowIcon.setTag(null);
        this.subtitleText = (TextView) bindings[5];
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    /**
     * fieldId 0 is the whole-value change that LiveData reports; other ids leave the flags alone
     * and return false.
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

    public final boolean onChangeActiveTimeSpan(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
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
                mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final EventAction action = mAction;
        String titleString;
        boolean done;
        boolean isFuture;
        boolean isActiveBoolean;
        String description;
        // 351 is the sum of every bit this class sets (1, 2, 4, 8, 16, 64 and 256), so any pending
        // change enters the read phase.
        if ((dirtyFlags & 351L) != 0L) {
            // 321 is active (1), action (64) or full rebind (256). Example: setAction gives 64,
            // and 64 & 321, 64 & 322 and each later mask are nonzero, so every value is re-read
            // and re-registered against the new action.
            if ((dirtyFlags & 321L) != 0L) {
                LiveData activeBoolean = null;
                if (action != null) activeBoolean = action.active;
                updateLiveDataRegistration(0, activeBoolean);
                isActiveBoolean = safeUnbox(activeBoolean != null ? (Boolean) activeBoolean.getValue() : null);
            } else isActiveBoolean = false;
            if ((dirtyFlags & 322L) != 0L) {
                LiveData summaryString = null;
                if (action != null) {
                    summaryString = action.summary;
                }
                updateLiveDataRegistration(1, summaryString);
                if (summaryString != null) {
                    titleString = (String) summaryString.getValue();
                } else titleString = null;
            } else titleString = null;
            if ((dirtyFlags & 324L) != 0L) {
                LiveData timeSpanString = null;
                if (action != null) timeSpanString = action.activeTimeSpan;
                updateLiveDataRegistration(2, timeSpanString);
                if (timeSpanString != null) {
                    description = (String) timeSpanString.getValue();
                } else description = null;
            } else description = null;
            if ((dirtyFlags & 328L) != 0L) {
                LiveData donePair = null;
                if (action != null) donePair = action.past;
                // Slot 3 follows the action's past LiveData, and its value decides checkIcon.
                updateLiveDataRegistration(3, donePair);
                done = safeUnbox(donePair != null ? (Boolean) donePair.getValue() : null);
            } else done = false;
            if ((dirtyFlags & 336L) != 0L) {
                LiveData isFuturePair = null;
                if (action != null) isFuturePair = action.future;
                updateLiveDataRegistration(4, isFuturePair);
                isFuture = safeUnbox(isFuturePair != null ? (Boolean) isFuturePair.getValue() : null);
            } else isFuture = false;
        } else {
            // These defaults never reach a view, because each write below checks the same mask
            // that would have computed its value.
            isFuture = false;
            description = null;
            titleString = null;
            isActiveBoolean = false;
            done = false;
        }
        // selectedIcon follows active, checkIcon follows past and arrowIcon follows future.
        if ((dirtyFlags & 321L) != 0L) {
            AppKt.setVisible(selectedIcon, isActiveBoolean);
        }
        if ((dirtyFlags & 328L) != 0L) {
            AppKt.setVisible(checkIcon, done);
        }
        if ((dirtyFlags & 336L) != 0L) {
            AppKt.setVisible(arrowIcon, isFuture);
        }
        // The subtitle shows activeTimeSpan and the title shows summary; a null action leaves both
        // set to null.
        if ((dirtyFlags & 324L) != 0L)
            TextViewBindingAdapter.setText(subtitleText, description);
        if ((dirtyFlags & 322L) != 0L)
            TextViewBindingAdapter.setText(titleText, titleString);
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
            // Slots 0 and 1 must hold a MutableLiveData and slots 2 to 4 a MediatorLiveData, or
            // the cast throws ClassCastException.
            case 0: {
                final MutableLiveData active = (MutableLiveData) object;
                return onChangeActive(fieldId);
            }
            case 1: {
                final MutableLiveData summary = (MutableLiveData) object;
                return onChangeSummary(fieldId);
            }
            case 2: {
                final MediatorLiveData activeTimeSpan = (MediatorLiveData) object;
                return onChangeActiveTimeSpan(fieldId);
            }
            case 3: {
                final MediatorLiveData past = (MediatorLiveData) object;
                return onChangePast(fieldId);
            }
            case 4: {
                final MediatorLiveData future = (MediatorLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 16L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final void setAction(final EventAction action) {
        this.mAction = action;
        synchronized (this) {
            // 64 is in every read mask, so on the next pass the new action's LiveData replace the
            // old registrations.
            mDirtyFlags |= 64L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 256 alone passes every mask and forces a full rebuild.
            mDirtyFlags = 256L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Only id 2 is accepted; any other id returns false.
        if (variableId == 2) setAction((EventAction) variable);
        else return false;
        return true;
    }
}
