/*
 * Fills the work-order detail tab from one WorkOrderItemData. setWorkOrderItem, or setVariable
 * with id 78, stores the item, sets dirty bit 0x1 and requests a rebind; invalidateAll, called
 * from the constructor, sets bit 0x2 instead. On the binding pass, executeBindings snapshots and
 * clears the flags under the object lock. If either bit is set, it reads the item, derives
 * check-box drawables, visibilities and texts, and writes them to the views. The higher flag bits
 * record which branch each test took within one pass and gate the few reads that depend on an
 * earlier result.
 */
package com.garlero.riseliving.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.tasks.EquipmentCategoryId;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;
import com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt;

/**
 * Holds the dirty-flag state and the binding pass for the abstract binding. Views that take no
 * binding expression are reached only through the id table below.
 */
public class FragmentWorkorderDetailTabBindingImpl extends FragmentWorkorderDetailTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 17–31 of the array that mapBindings fills. Slots 0–16 are the
        // views that carry binding expressions, with slot 0 the root scroll view. Each slot number
        // here must agree with the cast at the same index in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clHeaderInfo, 17);
        sViewsWithIds.put(R.id.clProblem, 18);
        sViewsWithIds.put(co.proxy.sdk.R.id.divider, 19);
        sViewsWithIds.put(R.id.clIdDescription, 20);
        sViewsWithIds.put(R.id.tvWorkOrderIdLabel, 21);
        sViewsWithIds.put(R.id.tvWorkOrderId, 22);
        sViewsWithIds.put(R.id.tvDescriptionLabel, 23);
        sViewsWithIds.put(com.garlero.esrt.R.id.rvPhoto, 24);
        sViewsWithIds.put(R.id.rvAttachment, 25);
        sViewsWithIds.put(R.id.tvEditWorkOrder, 26);
        sViewsWithIds.put(R.id.clSubTitle, 27);
        sViewsWithIds.put(R.id.rvCustomQuestion, 28);
        sViewsWithIds.put(R.id.clYardiWorkOrderId, 29);
        sViewsWithIds.put(R.id.tvYardiIdLabel, 30);
        sViewsWithIds.put(R.id.tvYardiId, 31);
    }

    public FragmentWorkorderDetailTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns 32 entries, one per slot 0–31.
        // sIncludes is null because the layout includes no other binding layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentWorkorderDetailTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields, because nothing observable is watched, then each slot
        // cast to the type the parent constructor expects. For example, slot 0 becomes
        // nestedScroll, slot 17 becomes clHeaderInfo and slot 1 becomes tvProblem.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.view.View) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            );
        // Clears the tags that marked these expression-bound views during mapping, leaving the
        // views' tags empty once the lookup is done.
        this.clPermissionToEnter.setTag(null);
        this.clPetInUnit.setTag(null);
        this.clSendQuote.setTag(null);
        this.ivPermissionToEnter.setTag(null);
        this.ivPetInUnit.setTag(null);
        this.ivSendQuote.setTag(null);
        this.nestedScroll.setTag(null);
        this.tvDescription.setTag(null);
        this.tvEntryNote.setTag(null);
        this.tvEntryNoteLabel.setTag(null);
        this.tvEquipment.setTag(null);
        this.tvEquipmentLabel.setTag(null);
        this.tvProblem.setTag(null);
        this.tvPropertyUnitLocation.setTag(null);
        this.tvResidentName.setTag(null);
        this.tvResidentNameLabel.setTag(null);
        this.tvWorkOrderStatus.setTag(null);
        // setRootTag ties the root view back to this binding, so the binding can be found from the
        // view later. invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x2, which the 0x3 mask in executeBindings accepts, so every view is rewritten even
     * when no item was ever set. The lock keeps this write from interleaving with the snapshot in
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True between a change and the next binding pass, because executeBindings zeroes the flags.
     * The field starts with all bits set, so a fresh instance also counts as pending until the
     * constructor's invalidateAll narrows the flags to 0x2.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 78, the same id that setWorkOrderItem notifies. A non-null value of
     * another type fails the cast with ClassCastException. Any other id leaves state untouched and
     * returns false, so the caller can tell the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (78 == variableId) {
            setWorkOrderItem((com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item before raising bit 0x1, so the pass that the flag triggers reads the new
     * value. notifyPropertyChanged(78) informs property listeners, and requestRebind schedules
     * executeBindings instead of running it at once.
     */
    public void setWorkOrderItem(@Nullable com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData WorkOrderItem) {
        this.mWorkOrderItem = WorkOrderItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    /**
     * The switch has no cases because the binding observes no fields, so every change report
     * returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and zeroes them under the lock. A change that arrives during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once into a local. With a null item, every value derived below keeps
        // its default.
        WorkOrderItemData workOrderItem = mWorkOrderItem;

        java.lang.String workOrderItemEntryNote = null;
        EquipmentCategoryId workOrderItemEquipmentCategory = null;
        java.lang.String workOrderItemDescription = null;
        boolean workOrderItemIsNwo = false;
        boolean workOrderItemEntryNoteNotNull = false;
        boolean workOrderItemEquipmentCategoryNotNull = false;
        // Stays 0 when the item or its status is null; this is the value the status helper
        // receives at the end.
        int workOrderItemWorkOrderStatusInt = 0;
        int nwoVisibility = 0;
        int petInUnitVisibility = 0;
        int residentNameVisibility = 0;
        Drawable sendQuoteDrawable = null;
        Drawable permissionToEnterDrawable = null;
        Drawable petInUnitDrawable = null;

        // Bits 0x1 (item set) and 0x2 (invalidateAll) are the only triggers. When neither is set,
        // the pass changes no view.
        if ((dirtyFlags & 0x3L) != 0) {
            java.lang.String workOrderItemCatSlug = null;
            java.lang.Boolean workOrderItemEstimateNeeded = null;
            java.lang.Boolean workOrderItemPermissionToEnter = null;
            java.lang.Boolean workOrderItemResidentFacing = null;
            java.lang.Boolean workOrderItemHavePet = null;
            java.lang.Integer workOrderItemWorkOrderStatus = null;

                // With a null item every getter result stays null. safeUnbox then turns the null
                // Booleans into false and the null status into 0, so the tab shows unchecked boxes
                // and hides the optional rows.
                if (workOrderItem != null) {
                    workOrderItemCatSlug = workOrderItem.getCatSlug();
                    workOrderItemEstimateNeeded = workOrderItem.getEstimateNeeded();
                    workOrderItemPermissionToEnter = workOrderItem.getPermissionToEnter();
                    workOrderItemResidentFacing = workOrderItem.getResidentFacing();
                    workOrderItemDescription = workOrderItem.getDescription();
                    workOrderItemHavePet = workOrderItem.getHavePet();
                    workOrderItemWorkOrderStatus = workOrderItem.getWorkOrderStatus();
                    workOrderItemEntryNote = workOrderItem.getEntryNote();
                    workOrderItemEquipmentCategory = workOrderItem.getEquipmentCategory();
                }

                // The slug is compared without regard to case, so "nwo", "NWO" and "Nwo" all
                // match. A null slug counts as no match.
                boolean workOrderItemCatSlugEqualsNwo = false;
                if (workOrderItemCatSlug != null) {
                    workOrderItemIsNwo = workOrderItemCatSlug.equalsIgnoreCase("nwo");
                    workOrderItemCatSlugEqualsNwo = workOrderItemCatSlug.equalsIgnoreCase("nwo");
                }
            // These branch bits record each test's outcome. After this block, 0x20, 0x2000000 and
            // 0x8000000 gate the reads of the equipment name, the entry-note emptiness and the
            // problem text.
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemIsNwo) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemCatSlugEqualsNwo) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // A missing Boolean behaves exactly like an explicit false, and a missing status
                // like 0.
                boolean workOrderItemGetEstimateNeeded = ViewDataBinding.safeUnbox(workOrderItemEstimateNeeded);
                boolean workOrderItemGetPermissionToEnter = ViewDataBinding.safeUnbox(workOrderItemPermissionToEnter);
                boolean workOrderItemGetResidentFacing = ViewDataBinding.safeUnbox(workOrderItemResidentFacing);
                boolean workOrderItemGetHavePet = ViewDataBinding.safeUnbox(workOrderItemHavePet);
                workOrderItemWorkOrderStatusInt = ViewDataBinding.safeUnbox(workOrderItemWorkOrderStatus);
                workOrderItemEntryNoteNotNull = workOrderItemEntryNote != null;
                workOrderItemEquipmentCategoryNotNull = workOrderItemEquipmentCategory != null;
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemGetEstimateNeeded) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemGetPermissionToEnter) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemGetResidentFacing) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemGetHavePet) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemEntryNoteNotNull) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemEquipmentCategoryNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // The permission-to-enter and send-quote rows share this visibility, so both
                // appear only when the slug matches.
                nwoVisibility = (workOrderItemIsNwo) ? View.VISIBLE : View.GONE;
                // pet-in-unit is shown only for "nwo" work orders in the living app
                boolean isNwoInLivingApp = false;
                if (workOrderItemCatSlugEqualsNwo) {
                    // Reads the rise_app_type string through the pet row's resources and compares
                    // it with a case-sensitive equals. If that string is anything other than
                    // exactly "living", the pet row stays hidden even for a matching slug.
                    isNwoInLivingApp = clPetInUnit.getResources().getString(R.string.rise_app_type).equals("living");
                }
                // Each flag picks the checked or unchecked drawable. For example, estimateNeeded
                // null or false gives ic_cb_uncheck on the send-quote icon.
                sendQuoteDrawable = (workOrderItemGetEstimateNeeded) ? AppCompatResources.getDrawable(ivSendQuote.getContext(), R.drawable.ic_cb_check) : AppCompatResources.getDrawable(ivSendQuote.getContext(), R.drawable.ic_cb_uncheck);
                permissionToEnterDrawable = (workOrderItemGetPermissionToEnter) ? AppCompatResources.getDrawable(ivPermissionToEnter.getContext(), R.drawable.ic_cb_check) : AppCompatResources.getDrawable(ivPermissionToEnter.getContext(), R.drawable.ic_cb_uncheck);
                // The resident name and its label are shown only for a resident-facing item.
                residentNameVisibility = (workOrderItemGetResidentFacing) ? View.VISIBLE : View.GONE;
                petInUnitDrawable = (workOrderItemGetHavePet) ? AppCompatResources.getDrawable(ivPetInUnit.getContext(), R.drawable.ic_cb_check) : AppCompatResources.getDrawable(ivPetInUnit.getContext(), R.drawable.ic_cb_uncheck);
            if((dirtyFlags & 0x3L) != 0) {
                if(isNwoInLivingApp) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
                // For example, slug "NWO" in a "living" build gives VISIBLE; a null slug gives
                // GONE without the resource ever being read.
                petInUnitVisibility = (isNwoInLivingApp) ? View.VISIBLE : View.GONE;
        }

        boolean workOrderItemEquipmentNameNotEmpty = false;
        // The name is read only when the category was non-null in this pass. For example, a
        // category whose name is "" still counts as empty and keeps the equipment rows hidden.
        if ((dirtyFlags & 0x20L) != 0) {
            workOrderItemEquipmentNameNotEmpty = !TextUtils.isEmpty(workOrderItemEquipmentCategory != null ? workOrderItemEquipmentCategory.getName() : null);
        }
        java.lang.String workOrderItemProblem = null;
        // The problem is fetched only for a matching slug (bit 0x8000000). Otherwise the emergency
        // string replaces it, so the getter is skipped.
        if ((dirtyFlags & 0x8000000L) != 0 && workOrderItem != null) {
            workOrderItemProblem = workOrderItem.getProblem();
        }
        boolean workOrderItemEntryNoteNotEmpty = false;
        // The entry note is tested for emptiness only when it is non-null (bit 0x2000000).
        if ((dirtyFlags & 0x2000000L) != 0) {
            workOrderItemEntryNoteNotEmpty = !TextUtils.isEmpty(workOrderItemEntryNote);
        }
        java.lang.String entryNoteText = null;
        java.lang.String problemText = null;
        int equipmentVisibility = 0;
        int entryNoteLabelVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null note is shown as an empty string. Only the note label's visibility follows
            // the note; the note view's own visibility is not set here.
            entryNoteText = (workOrderItemEntryNoteNotNull) ? workOrderItemEntryNote : "";
            // Forces both derived flags to false whenever the category or the note was null,
            // independent of the gated checks above.
            if (!workOrderItemEquipmentCategoryNotNull) {
                workOrderItemEquipmentNameNotEmpty = false;
            }
            if (!workOrderItemEntryNoteNotNull) {
                workOrderItemEntryNoteNotEmpty = false;
            }
            // For example, slug null or "abc" shows the common_emergency string, while slug "nwo"
            // shows getProblem, which may itself be null.
            problemText = (!workOrderItemIsNwo) ? tvProblem.getResources().getString(R.string.common_emergency) : workOrderItemProblem;
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemEquipmentNameNotEmpty) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(workOrderItemEntryNoteNotEmpty) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            // The equipment text and its label appear together only for a non-empty category name.
            // The entry-note label appears only for a non-empty note, so note "" gives text "" and
            // a hidden label.
            equipmentVisibility = (workOrderItemEquipmentNameNotEmpty) ? View.VISIBLE : View.GONE;
            entryNoteLabelVisibility = (workOrderItemEntryNoteNotEmpty) ? View.VISIBLE : View.GONE;
        }
        // All view writes come after every value is derived, and only when bit 0x1 or 0x2 was set,
        // so each pass rewrites the whole tab in one go.
        if ((dirtyFlags & 0x3L) != 0) {
            this.clPermissionToEnter.setVisibility(nwoVisibility);
            this.clPetInUnit.setVisibility(petInUnitVisibility);
            this.clSendQuote.setVisibility(nwoVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.ivPermissionToEnter, permissionToEnterDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.ivPetInUnit, petInUnitDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.ivSendQuote, sendQuoteDrawable);
            TextViewBindingAdapter.setText(this.tvDescription, workOrderItemDescription);
            TextViewBindingAdapter.setText(this.tvEntryNote, entryNoteText);
            this.tvEntryNoteLabel.setVisibility(entryNoteLabelVisibility);
            this.tvEquipment.setVisibility(equipmentVisibility);
            // The equipment, location, resident-name and status texts come from the
            // WorkOrderDetailBindingKt helpers. The first three receive the whole item, which may
            // be null; the status helper receives the unboxed int, which is 0 when absent.
            WorkOrderDetailBindingKt.bindWorkOrderEquipment(this.tvEquipment, workOrderItem);
            this.tvEquipmentLabel.setVisibility(equipmentVisibility);
            TextViewBindingAdapter.setText(this.tvProblem, problemText);
            WorkOrderDetailBindingKt.bindWorkOrderPropertyUnitLocation(this.tvPropertyUnitLocation, workOrderItem);
            this.tvResidentName.setVisibility(residentNameVisibility);
            WorkOrderDetailBindingKt.bindWorkOrderResidentName(this.tvResidentName, workOrderItem);
            this.tvResidentNameLabel.setVisibility(residentNameVisibility);
            WorkOrderDetailBindingKt.bindWorkOrderStatusText(this.tvWorkOrderStatus, workOrderItemWorkOrderStatusInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
