/*
 * Binds one Material to the row's views: setMaterialItem stores the item, marks a dirty bit and
 * schedules a rebind, and executeBindings later reads that bit to recompute the billable label,
 * the material name and three adapter-driven text views. A bitmask in mDirtyFlags, guarded by
 * synchronized(this), is the state shared by the setter, invalidateAll, hasPendingBindings and
 * executeBindings. Bit 0x1 means the item changed and 0x2 means a full refresh; higher bits are
 * scratch flags set within one pass to record which side of a conditional was taken.
 */
package com.garlero.riseliving.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.Material;

public class ItemMaterialBindingImpl extends ItemMaterialBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no bound expressions get slots 6 and 7, after the root at 0 and the
        // five bound text views at 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlMenuItem, 6);
        sViewsWithIds.put(R.id.tvTotalLabel, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemMaterialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 views from the inflated root, indexed as in
        // sViewsWithIds and the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemMaterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags used to locate the bound views are cleared once the views are mapped.
        this.mboundView0.setTag(null);
        this.tvAssignedByDate.setTag(null);
        this.tvBillable.setTag(null);
        this.tvMaterialType.setTag(null);
        this.tvQuantityUnitCost.setTag(null);
        this.tvTotalCost.setTag(null);
        // setRootTag ties this binding to the root view so a later bind on the same view can find
        // it; invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR discards the all-ones start value, leaving only the
                // full-refresh bit 0x2 pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 46 belongs to this layout; any other id returns false so the caller
        // knows it was not applied.
        if (46 == variableId) {
            setMaterialItem((Material) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMaterialItem(@Nullable Material MaterialItem) {
        this.mMaterialItem = MaterialItem;
        synchronized(this) {
            // Marked under the lock; if executeBindings has already taken its snapshot, this bit
            // stays set and the following requestRebind runs another pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so only the setter and
        // invalidateAll trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step; a setter that runs after this point
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String materialTypeMaterialItemMaterialNameEmptyMaterialTypeMaterialItemMaterialName = null;
        java.lang.String billableLabelMaterialItemBillable = null;
        java.lang.String materialItemMaterialName = null;
        boolean materialTypeNotEmpty = false;
        boolean materialItemMaterialNotNull = false;
        boolean materialTypeHasName = false;
        boolean safeUnboxMaterialItemIsBillable = false;
        java.lang.Boolean materialItemIsBillable = null;
        com.garlero.riseliving.models.common.workorders.Material materialItem = mMaterialItem;
        com.garlero.riseliving.models.common.workorders.category.Materials materialItemMaterial = null;

        // 0x3 matches both an item change and a full refresh, so everything below is recomputed in
        // either case.
        if ((dirtyFlags & 0x3L) != 0) {



                if (materialItem != null) {
                    // read materialItem.material
                    materialItemMaterial = materialItem.getMaterial();
                    // read materialItem.isBillable()
                    materialItemIsBillable = materialItem.isBillable();
                }


                // read materialItem.material != null
                materialItemMaterialNotNull = (materialItemMaterial) != (null);
                // read safeUnbox(materialItem.isBillable())
                safeUnboxMaterialItemIsBillable = ViewDataBinding.safeUnbox(materialItemIsBillable);
                // Records in bit 0x8 (or 0x4) whether the material is present; 0x8 decides below
                // whether the name is fetched.
                if((dirtyFlags & 0x3L) != 0) {
                    if(materialItemMaterialNotNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // safeUnbox turns a null isBillable, or a null item, into false, so such a row
                // shows common_non_billable.
                if((dirtyFlags & 0x3L) != 0) {
                    if(safeUnboxMaterialItemIsBillable) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read materialItem.isBillable() ? @string/common_billable : @string/common_non_billable
                billableLabelMaterialItemBillable = safeUnboxMaterialItemIsBillable ? tvBillable.getResources().getString(R.string.common_billable) : tvBillable.getResources().getString(R.string.common_non_billable);
        }
        // Runs only when the material is present, so getName is not called on null; an empty or
        // null name makes materialTypeNotEmpty false.
        if ((dirtyFlags & 0x8L) != 0) {

                if (materialItemMaterial != null) {
                    // read materialItem.material.name
                    materialItemMaterialName = materialItemMaterial.getName();
                }


                // read !TextUtils.isEmpty(materialItem.material.name)
                materialTypeNotEmpty = !TextUtils.isEmpty(materialItemMaterialName);
        }

        // Example: a material named Pipe gives materialTypeHasName true and sets 0x20; a missing
        // material or an empty name gives false and 0x10.
        if ((dirtyFlags & 0x3L) != 0) {

                // read materialItem.material != null ? !TextUtils.isEmpty(materialItem.material.name) : false
                materialTypeHasName = ((materialItemMaterialNotNull) ? (materialTypeNotEmpty) : (false));
            if((dirtyFlags & 0x3L) != 0) {
                if(materialTypeHasName) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // When the material is absent the name stays null here, but materialTypeHasName is then
        // false and the name is not used.
        if ((dirtyFlags & 0x20L) != 0) {

                if (materialItemMaterial != null) {
                    // read materialItem.material.name
                    materialItemMaterialName = materialItemMaterial.getName();
                }
        }

        // A row without a named material gets an empty string, clearing any name left from the
        // previous item bound to these views.
        if ((dirtyFlags & 0x3L) != 0) {

                // read the material name when present, otherwise an empty string
                materialTypeMaterialItemMaterialNameEmptyMaterialTypeMaterialItemMaterialName = ((materialTypeHasName) ? (materialItemMaterialName) : (""));
        }
        // The three MaterialListAdapterBindingKt adapters receive the whole item, which may be
        // null.
        if ((dirtyFlags & 0x3L) != 0) {

            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialListAdapterBindingKt.bindMaterialAssignedBy(this.tvAssignedByDate, materialItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBillable, billableLabelMaterialItemBillable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMaterialType, materialTypeMaterialItemMaterialNameEmptyMaterialTypeMaterialItemMaterialName);
            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialListAdapterBindingKt.bindMaterialQuantityUnitCost(this.tvQuantityUnitCost, materialItem);
            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.MaterialListAdapterBindingKt.bindMaterialTotalCost(this.tvTotalCost, materialItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
