/*
 * Holds the payment report layout's views in typed fields. A static table maps 35 view ids to
 * slots 1–35 of a 36-slot array, which `mapBindings` fills from the inflated root. Slot 0 is the
 * root `ScrollView`. The private constructor casts each slot and hands it to the superclass in a
 * fixed order. The layout has no variables, so `setVariable` and `onFieldChange` return false.
 * `executeBindings` only clears the dirty flags. `invalidateAll` sets flag 0x1 and asks for a
 * rebind, and `hasPendingBindings` reports true until that pass has run.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class FragmentPaymentReportBindingImpl extends FragmentPaymentReportBinding {

    /**
     * No other layout is included here, so `mapBindings` receives null for the include table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its index in the bindings array. The constructor's casts read the
     * same indexes, so both must change together.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 1);
        sViewsWithIds.put(R.id.tvAmountDueLabel, 2);
        sViewsWithIds.put(R.id.llAmountDue, 3);
        sViewsWithIds.put(R.id.etAmountDue, 4);
        sViewsWithIds.put(R.id.tvAmountPaidLabel, 5);
        sViewsWithIds.put(R.id.llAmountPaid, 6);
        sViewsWithIds.put(R.id.etAmountPaid, 7);
        sViewsWithIds.put(R.id.ivExpandCostBreakup, 8);
        sViewsWithIds.put(R.id.ivCollapseCostBreakUp, 9);
        sViewsWithIds.put(R.id.groupCostBreakdown, 10);
        sViewsWithIds.put(R.id.tvLaborCostLabel, 11);
        sViewsWithIds.put(R.id.tvLaborCost, 12);
        sViewsWithIds.put(R.id.tvLaborTaxLabel, 13);
        sViewsWithIds.put(R.id.tvLaborTax, 14);
        sViewsWithIds.put(R.id.tvLaborMarkupLabel, 15);
        sViewsWithIds.put(R.id.tvLaborMarkup, 16);
        sViewsWithIds.put(R.id.tvMaterialsCostLabel, 17);
        sViewsWithIds.put(R.id.tvMaterialsCost, 18);
        sViewsWithIds.put(R.id.tvMaterialsTaxLabel, 19);
        sViewsWithIds.put(R.id.tvMaterialsTax, 20);
        sViewsWithIds.put(R.id.tvMaterialsMarkupLabel, 21);
        sViewsWithIds.put(R.id.tvMaterialsMarkup, 22);
        sViewsWithIds.put(R.id.tvSubtotalLabel, 23);
        sViewsWithIds.put(R.id.tvSubtotal, 24);
        sViewsWithIds.put(R.id.tvSalesTaxLabel, 25);
        sViewsWithIds.put(R.id.tvSalesTax, 26);
        sViewsWithIds.put(R.id.tvMarkupCostLabel, 27);
        sViewsWithIds.put(R.id.tvMarkupCost, 28);
        sViewsWithIds.put(R.id.tvTotalLabel, 29);
        sViewsWithIds.put(R.id.tvTotal, 30);
        sViewsWithIds.put(R.id.llPaymentReportNotes, 31);
        sViewsWithIds.put(R.id.tvPaymentReportLabel, 32);
        sViewsWithIds.put(R.id.etPaymentReportNotes, 33);
        sViewsWithIds.put(R.id.cardSavePaymentReport, 34);
        sViewsWithIds.put(R.id.btnSaveWorkOrderInfo, 35);
    }

    public FragmentPaymentReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 36 is the array size: the highest index, 35, plus one for the root in slot 0. Adding a
        // view to the table means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentPaymentReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: no observable values are tracked, which matches `onFieldChange` ignoring
        // every change. The casts below must follow the superclass constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.Group) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.EditText) bindings[33]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.Button) bindings[35]
            );
        ((android.widget.ScrollView) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first scheduled pass sees a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced by the single
                // full-refresh bit.
                mDirtyFlags = 0x1L;
        }
        // Schedules a later `executeBindings`, which clears the flag set above.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock the writers use, so a concurrent
            // `invalidateAll` is not missed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist in this layout, so every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to push into views, clearing the flags is the whole pass. After it,
        // `hasPendingBindings` returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
