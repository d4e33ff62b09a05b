/*
 * Shows an event action's state in a row: summary and activeTimeSpan fill the title and
 * description, while active, past, future and linkAssigned set the visibility of five icons.
 * linkAssigned drives a pair of icons that are always given opposite values. Six LiveData fields
 * are observed in numbered slots; a change in one sets its dirty bit and requests a rebind, and
 * setAction sets a bit that refreshes them all. executeBindings clears the bits under the lock and
 * re-reads only what they cover; no click listener is set.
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

public class EventLayoutBindingImpl extends EventLayoutBinding {

    public final ImageView statusIcon;
    public final ImageView activeIcon;
    public final ImageView favoriteIcon;
    public final ImageView ratingIcon;
    public final ImageView checkIcon;
    public final TextView descriptionText;

    /**
     * Bits: 1 active, 2 summary, 4 activeTimeSpan, 8 past, 16 linkAssigned, 32 future, 64 action,
     * 128 full rebind. The constructor replaces the all-ones start with 128.
     */
    public long mDirtyFlags = -1L;

    public EventLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // 8 slots: 0 root layout, 1 to 5 the icons, 6 title, 7 description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, null));
    }

    private EventLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[6]);
        // The root layout only has its tag cleared; it gets no listener.
        final LinearLayout rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        this.statusIcon = (ImageView) bindings[1];
        this.statusIcon.setTag(null);
        this.activeIcon = (ImageView) bindings[2];
        this.activeIcon.setTag(null);
        this.favoriteIcon = (ImageView) bindings[3];
        this.favoriteIcon.setTag(null);
        this.ratingIcon = (ImageView) bindings[4];
        this.ratingIcon.setTag(null);
        this.checkIcon = (ImageView) bindings[5];
        this.checkIcon.setTag(null);
        this.descriptionText = (TextView) bindings[7];
        this.descriptionText.setTag(null);
        this.titleText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // 128 makes the first pass read every value; with no action set yet, each comes out
            // false or null.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    /**
     * Only fieldId 0, the whole-value change that LiveData reports, counts; each onChange method
     * sets just its own bit and returns true so a rebind is scheduled.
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

    public final boolean onChangeLinkAssigned(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 16L;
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
        boolean isPast;
        boolean linkAssigned;
        boolean isLinkMissing;
        boolean isFuture;
        boolean isActiveBoolean;
        String description;
        // 255 covers all eight bits, so any pending change enters the read phase.
        if ((dirtyFlags & 255L) != 0L) {
            if ((dirtyFlags & 193L) != 0L) {
                LiveData activeBoolean = null;
                if (action != null) {
                    activeBoolean = action.active;
                }
                updateLiveDataRegistration(0, activeBoolean);
                isActiveBoolean = safeUnbox(activeBoolean != null ? (Boolean) activeBoolean.getValue() : null);
            } else isActiveBoolean = false;
            if ((dirtyFlags & 194L) != 0L) {
                LiveData summaryString = null;
                if (action != null) summaryString = action.summary;
                updateLiveDataRegistration(1, summaryString);
                if (summaryString != null) {
                    titleString = (String) summaryString.getValue();
                } else titleString = null;
            } else titleString = null;
            // 196 is activeTimeSpan (4), action (64) or full rebind (128); the string read here
            // becomes the description text.
            if ((dirtyFlags & 196L) != 0L) {
                LiveData timeSpanString = null;
                if (action != null) {
                    timeSpanString = action.activeTimeSpan;
                }
                updateLiveDataRegistration(2, timeSpanString);
                if ((timeSpanString != null)) {
                    description = (String) timeSpanString.getValue();
                } else description = null;
            } else description = null;
            if ((dirtyFlags & 200L) != 0L) {
                LiveData pastBoolean = null;
                if (action != null) {
                    pastBoolean = action.past;
                }
                updateLiveDataRegistration(3, pastBoolean);
                isPast = safeUnbox(pastBoolean != null ? (Boolean) pastBoolean.getValue() : null);
            } else isPast = false;
            if ((dirtyFlags & 208L) != 0L) {
                LiveData linkAssignedBoolean = null;
                if (action != null) linkAssignedBoolean = action.linkAssigned;
                // Slot 4 follows linkAssigned; passing null when there is no action drops the old
                // registration.
                updateLiveDataRegistration(4, linkAssignedBoolean);
                linkAssigned = safeUnbox(linkAssignedBoolean != null ? (Boolean) linkAssignedBoolean.getValue() : null);
                // isLinkMissing is the opposite of linkAssigned. Example: a null value unboxes to
                // false, so ratingIcon gets false and checkIcon gets true.
                isLinkMissing = safeUnbox(!linkAssigned);
            } else {
                linkAssigned = false;
                isLinkMissing = false;
            }
            if ((dirtyFlags & 224L) != 0L) {
                LiveData futureBoolean = null;
                if (action != null) futureBoolean = action.future;
                updateLiveDataRegistration(5, futureBoolean);
                isFuture = safeUnbox(futureBoolean != null ? (Boolean) futureBoolean.getValue() : null);
            } else isFuture = false;
        } else {
            // These defaults never reach a view, because every write below checks the same mask
            // that would have computed its value.
            isFuture = false;
            description = null;
            titleString = null;
            isActiveBoolean = false;
            isPast = false;
            linkAssigned = false;
            isLinkMissing = false;
        }
        // statusIcon follows active, activeIcon follows past and favoriteIcon follows future, each
        // under the mask that read its value.
        if ((dirtyFlags & 193L) != 0L) {
            AppKt.setVisible(statusIcon, isActiveBoolean);
        }
        if ((dirtyFlags & 200L) != 0L) {
            AppKt.setVisible(activeIcon, isPast);
        }
        if ((dirtyFlags & 224L) != 0L) {
            AppKt.setVisible(favoriteIcon, isFuture);
        }
        // Both icons update together from the one linkAssigned read, which keeps their values
        // opposite.
        if ((dirtyFlags & 208L) != 0L) {
            AppKt.setVisible(ratingIcon, linkAssigned);
            AppKt.setVisible(checkIcon, isLinkMissing);
        }
        if ((dirtyFlags & 196L) != 0L)
            TextViewBindingAdapter.setText(descriptionText, description);
        if ((dirtyFlags & 194L) != 0L)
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
            // Slots 0 and 1 must hold a MutableLiveData and slots 2 to 5 a MediatorLiveData, or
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
                final MediatorLiveData linkAssigned = (MediatorLiveData) object;
                return onChangeLinkAssigned(fieldId);
            }
            case 5: {
                final MediatorLiveData future = (MediatorLiveData) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 32L;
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
            mDirtyFlags |= 64L;
        }
        // 2 is the variable id that setVariable accepts for the action.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Resets pending bits to 128 alone, which every view mask includes.
            mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(final int variableId, final Object variable) {
        // Only id 2 is accepted; other ids return false.
        if (variableId == 2) setAction((EventAction) variable);
        else return false;
        return true;
    }
}
