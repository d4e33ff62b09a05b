/*
 * Binds a checklist fragment layout to a MainActivityViewModel, showing the current tag-to-event
 * mapping through status icons, a label and colors that depend on whether the mapping is licensed.
 * The constructor resolves the views once and schedules a first pass. After that, LiveData change
 * callbacks and setViewModel set bits in mDirtyFlags, and executeBindings reads those bits to
 * decide which values to re-read and which views to update. The flag mapping at the end of the
 * class names each bit: bits 0–7 are the observed LiveData, bit 8 is the view model and bit 9
 * forces a full pass. All reads and writes of mDirtyFlags happen under the instance lock, so
 * callbacks on other threads can only add bits between binding passes.
 */
package zalvilia.nfcchecklist.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import zalvilia.nfcchecklist.AppKt;
import zalvilia.nfcchecklist.BR;
import zalvilia.nfcchecklist.MainActivityViewModel;
import zalvilia.nfcchecklist.R;
import zalvilia.nfcchecklist.engine.Repository;

public class FragmentChecklistBindingImpl extends FragmentChecklistBinding  {

    /**
     * No included layouts are declared, so mapBindings gets null here and only resolves this
     * layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the WebView is resolved through its view id; the other bound views are found by the
     * binding tags that the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // the WebView is bound by its view id to binding slot 9
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.ImageView unassignedIcon;
    @NonNull
    private final android.widget.ImageView pastIcon;
    @NonNull
    private final android.widget.ImageView futureIcon;
    @NonNull
    private final android.widget.ImageView interactiveIcon;
    @NonNull
    private final android.widget.ImageView linkedIcon;
    @NonNull
    private final android.widget.ImageView unlinkedIcon;
    @NonNull
    private final android.widget.TextView labelView;

    /**
     * mapBindings walks the inflated tree and returns an array of 10 views: indices 0–8 are the
     * tagged views and index 9 is the WebView placed there by sViewsWithIds.
     */
    public FragmentChecklistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentChecklistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass keeps the WebView as its own field; this class only casts it from slot 9.
        super(bindingComponent, root, (android.webkit.WebView) bindings[9]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.unassignedIcon = (android.widget.ImageView) bindings[2];
        this.unassignedIcon.setTag(null);
        this.pastIcon = (android.widget.ImageView) bindings[3];
        this.pastIcon.setTag(null);
        this.futureIcon = (android.widget.ImageView) bindings[4];
        this.futureIcon.setTag(null);
        this.interactiveIcon = (android.widget.ImageView) bindings[5];
        this.interactiveIcon.setTag(null);
        this.linkedIcon = (android.widget.ImageView) bindings[6];
        this.linkedIcon.setTag(null);
        this.unlinkedIcon = (android.widget.ImageView) bindings[7];
        this.unlinkedIcon.setTag(null);
        this.labelView = (android.widget.TextView) bindings[8];
        this.labelView.setTag(null);
        // Linking the root view to this binding lets the data binding library find the binding
        // again from the view.
        setRootTag(root);
        // This must run after every view field is assigned, because the scheduled pass writes to
        // all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only flag 9 (0x200) is set, but it is part of every mask in executeBindings, so the next
        // pass re-reads and re-applies every value.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The check is made under the lock because change callbacks may add bits from other
        // threads; any set bit means a pass is still owed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.viewModel is accepted, and other ids return false so the caller knows the variable
     * doesn't belong to this layout; a value of the wrong type fails at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 8 (0x100) is in every mask, so swapping the view model rebinds all views and moves
     * every LiveData registration to the new model's objects.
     */
    public void setViewModel(@Nullable MainActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * The case numbers are the ids passed to updateLiveDataRegistration in executeBindings, and
     * each handler sets the matching bit. For example, a change to the Past LiveData arrives as id
     * 7, sets 0x80, and on the next pass only the 0x3c0 block and pastIcon are refreshed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentMappingInteractive((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCurrentMappingFuture((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelCurrentMappingLinkAssigned((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelCurrentMappingUnassigned((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelCurrentMappingLabel((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelCurrentMappingLicensed((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelCurrentMapping((androidx.lifecycle.MutableLiveData<zalvilia.nfcchecklist.engine.TagToEventMapping>) object, fieldId);
            case 7 :
                return onChangeViewModelCurrentMappingPast((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData observer reports its change as BR._all. Returning true tells the base class to
     * schedule a rebind, while any other field id is ignored and leaves the flags untouched.
     */
    private boolean onChangeViewModelCurrentMappingInteractive(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelCurrentMappingInteractive, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingFuture(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelCurrentMappingFuture, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingLinkAssigned(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelCurrentMappingLinkAssigned, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingUnassigned(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelCurrentMappingUnassigned, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingLabel(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCurrentMappingLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingLicensed(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelCurrentMappingLicensed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMapping(androidx.lifecycle.MutableLiveData<zalvilia.nfcchecklist.engine.TagToEventMapping> ViewModelCurrentMapping, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentMappingPast(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelCurrentMappingPast, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and cleared under the lock, so a change that arrives during this pass
     * sets fresh bits and triggers another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelCurrentMappingUnassignedGetValue = false;
        int labelViewTextColor = 0;
        boolean viewModelCurrentMappingInteractiveGetValue = false;
        int rootLayoutBackgroundColor = 0;
        zalvilia.nfcchecklist.engine.TagToEventMapping viewModelCurrentMappingValue = null;
        // The view model is read once into a local so that the whole pass works from a single
        // reference even if setViewModel runs meanwhile.
        zalvilia.nfcchecklist.MainActivityViewModel viewModel = mViewModel;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelCurrentMappingUnassigned = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelCurrentMappingInteractive = null;
        androidx.lifecycle.MutableLiveData<zalvilia.nfcchecklist.engine.TagToEventMapping> viewModelCurrentMapping = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCurrentMappingLicensed = null;
        java.lang.String viewModelCurrentMappingLabelGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLicensedGetValue = false;
        boolean viewModelCurrentMappingNotLinkAssigned = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCurrentMappingLabel = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLinkAssignedGetValue = false;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelCurrentMappingPast = null;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelCurrentMappingLinkAssigned = null;
        boolean viewModelCurrentMappingFutureGetValue = false;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelCurrentMappingFuture = null;
        boolean viewModelCurrentMappingPastGetValue = false;

        // 0x3ff covers flags 0–9, so any pending change re-reads currentMapping first, because
        // every nested LiveData hangs off its current value.
        if ((dirtyFlags & 0x3ffL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.currentMapping
                        viewModelCurrentMapping = viewModel.getCurrentMapping();
                    }
                // A null view model leaves viewModelCurrentMapping null, and registering null
                // under id 6 drops any earlier observer, so an old mapping stops triggering
                // rebinds.
                updateLiveDataRegistration(6, viewModelCurrentMapping);


                if (viewModelCurrentMapping != null) {
                    // read viewModel.currentMapping.getValue()
                    viewModelCurrentMappingValue = viewModelCurrentMapping.getValue();
                }


                // 0x341 is flags 0, 6, 8 and 9: the interactive state is re-read when its own
                // LiveData, the mapping, the view model or a full rebind changed. Every later
                // block follows the same pattern with its own bit.
                if ((dirtyFlags & 0x341L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().Interactive
                            viewModelCurrentMappingInteractive = viewModelCurrentMappingValue.getInteractive();
                        }
                    // Registering under the same id replaces the previous LiveData, so after the
                    // mapping changes only the new mapping's Interactive is observed.
                    updateLiveDataRegistration(0, viewModelCurrentMappingInteractive);


                    // safeUnbox turns a null Boolean into false, so a missing mapping or an unset
                    // value hides the icon instead of failing.
                    if (viewModelCurrentMappingInteractive != null) {
                        // read viewModel.currentMapping.getValue().Interactive.getValue()
                        viewModelCurrentMappingInteractiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingInteractive.getValue());
                    }
                }
                if ((dirtyFlags & 0x342L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().Future
                            viewModelCurrentMappingFuture = viewModelCurrentMappingValue.getFuture();
                        }
                    updateLiveDataRegistration(1, viewModelCurrentMappingFuture);


                    if (viewModelCurrentMappingFuture != null) {
                        // read viewModel.currentMapping.getValue().Future.getValue()
                        viewModelCurrentMappingFutureGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingFuture.getValue());
                    }
                }
                if ((dirtyFlags & 0x344L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().LinkAssigned
                            viewModelCurrentMappingLinkAssigned = viewModelCurrentMappingValue.getLinkAssigned();
                        }
                    updateLiveDataRegistration(2, viewModelCurrentMappingLinkAssigned);


                    if (viewModelCurrentMappingLinkAssigned != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.currentMapping.getValue().LinkAssigned.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLinkAssignedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingLinkAssigned.getValue());
                    }


                    // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.currentMapping.getValue().LinkAssigned.getValue())
                    viewModelCurrentMappingNotLinkAssigned = !androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLinkAssignedGetValue;
                }
                if ((dirtyFlags & 0x348L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().Unassigned
                            viewModelCurrentMappingUnassigned = viewModelCurrentMappingValue.getUnassigned();
                        }
                    updateLiveDataRegistration(3, viewModelCurrentMappingUnassigned);


                    if (viewModelCurrentMappingUnassigned != null) {
                        // read viewModel.currentMapping.getValue().Unassigned.getValue()
                        viewModelCurrentMappingUnassignedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingUnassigned.getValue());
                    }
                }
                if ((dirtyFlags & 0x350L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().Label
                            viewModelCurrentMappingLabel = viewModelCurrentMappingValue.getLabel();
                        }
                    updateLiveDataRegistration(4, viewModelCurrentMappingLabel);


                    if (viewModelCurrentMappingLabel != null) {
                        // read viewModel.currentMapping.getValue().Label.getValue()
                        viewModelCurrentMappingLabelGetValue = viewModelCurrentMappingLabel.getValue();
                    }
                }
                // This lookup runs whenever a view model is present and passes the mapping value
                // even when it is null. The returned LiveData is registered as id 5, so its later
                // changes come back through onFieldChange.
                if ((dirtyFlags & 0x360L) != 0) {

                        if (viewModel != null) {
                            // read Repository.licensedMapping(viewModel.currentMapping.getValue())
                            viewModelCurrentMappingLicensed = Repository.INSTANCE.licensedMapping(viewModelCurrentMappingValue);
                        }
                    updateLiveDataRegistration(5, viewModelCurrentMappingLicensed);


                    if (viewModelCurrentMappingLicensed != null) {
                        // read androidx.databinding.ViewDataBinding.safeUnbox(Repository.licensedMapping(viewModel.currentMapping.getValue()).getValue())
                        androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLicensedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingLicensed.getValue());
                    }
                    if((dirtyFlags & 0x360L) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLicensedGetValue) {
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                        }
                    }


                    // read licensed ? @android:color/transparent : @color/lightGray
                    rootLayoutBackgroundColor = (androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLicensedGetValue) ? (getColorFromResource(rootLayout, android.R.color.transparent)) : (getColorFromResource(rootLayout, R.color.lightGray));
                    // read licensed ? @color/darkGray : @color/white
                    labelViewTextColor = (androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLicensedGetValue) ? (getColorFromResource(labelView, R.color.darkGray)) : (getColorFromResource(labelView, R.color.white));
                }
                if ((dirtyFlags & 0x3c0L) != 0) {

                        if (viewModelCurrentMappingValue != null) {
                            // read viewModel.currentMapping.getValue().Past
                            viewModelCurrentMappingPast = viewModelCurrentMappingValue.getPast();
                        }
                    updateLiveDataRegistration(7, viewModelCurrentMappingPast);


                    if (viewModelCurrentMappingPast != null) {
                        // read viewModel.currentMapping.getValue().Past.getValue()
                        viewModelCurrentMappingPastGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCurrentMappingPast.getValue());
                    }
                }
        }
        // Each apply block uses the same mask as the block that computed its value, so a view
        // never receives a value that was not computed in this pass.
        if ((dirtyFlags & 0x360L) != 0) {

                this.rootLayout.setBackground(new android.graphics.drawable.ColorDrawable(rootLayoutBackgroundColor));
                this.labelView.setTextColor(labelViewTextColor);
        }
        if ((dirtyFlags & 0x348L) != 0) {

            // Each icon's flag goes to AppKt.setVisible; with no mapping, every flag read above
            // has stayed false.
            AppKt.setVisible(this.unassignedIcon, viewModelCurrentMappingUnassignedGetValue);
        }
        if ((dirtyFlags & 0x3c0L) != 0) {

            AppKt.setVisible(this.pastIcon, viewModelCurrentMappingPastGetValue);
        }
        if ((dirtyFlags & 0x342L) != 0) {

            AppKt.setVisible(this.futureIcon, viewModelCurrentMappingFutureGetValue);
        }
        if ((dirtyFlags & 0x341L) != 0) {

            AppKt.setVisible(this.interactiveIcon, viewModelCurrentMappingInteractiveGetValue);
        }
        if ((dirtyFlags & 0x344L) != 0) {

            AppKt.setVisible(this.linkedIcon, androidxDatabindingViewDataBindingSafeUnboxViewModelCurrentMappingLinkAssignedGetValue);
            // Both icons come from one LiveData, so exactly one of the two gets true on each pass.
            AppKt.setVisible(this.unlinkedIcon, viewModelCurrentMappingNotLinkAssigned);
        }
        if ((dirtyFlags & 0x350L) != 0) {

            // When there is no mapping or no Label LiveData, the value stays null and is passed on
            // as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, viewModelCurrentMappingLabelGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentMapping.getValue().Interactive
        flag 1 (0x2L): viewModel.currentMapping.getValue().Future
        flag 2 (0x4L): viewModel.currentMapping.getValue().LinkAssigned
        flag 3 (0x8L): viewModel.currentMapping.getValue().Unassigned
        flag 4 (0x10L): viewModel.currentMapping.getValue().Label
        flag 5 (0x20L): Repository.licensedMapping(viewModel.currentMapping.getValue())
        flag 6 (0x40L): viewModel.currentMapping
        flag 7 (0x80L): viewModel.currentMapping.getValue().Past
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): null
        flag 10 (0x400L): licensed ? @android:color/transparent : @color/lightGray
        flag 11 (0x800L): licensed ? @android:color/transparent : @color/lightGray
        flag 12 (0x1000L): licensed ? @color/darkGray : @color/white
        flag 13 (0x2000L): licensed ? @color/darkGray : @color/white
    flag mapping end*/
}
