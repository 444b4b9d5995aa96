package com.garlero.riseliving;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each bound layout of the app to its binding class (what the binding compiler writes): the layout's root
 * carries the tag "layout/NAME_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private interface Binder {
        ViewDataBinding bind(DataBindingComponent component, View root);
    }

    private static final SparseArray<Binder> BINDERS = new SparseArray<>();
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    private static void add(int layoutId, String name, Binder binder) {
        BINDERS.put(layoutId, binder);
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    static {
        // One line per bound layout
        add(R.layout.fragment_payment_report, "fragment_payment_report", com.garlero.riseliving.databinding.FragmentPaymentReportBindingImpl::new);
        add(R.layout.fragment_assignments_list, "fragment_assignments_list", com.garlero.riseliving.databinding.FragmentAssignmentsListBindingImpl::new);
        add(R.layout.fragment_labor, "fragment_labor", com.garlero.riseliving.databinding.FragmentLaborBindingImpl::new);
        add(R.layout.item_labor, "item_labor", com.garlero.riseliving.databinding.ItemLaborBindingImpl::new);
        add(R.layout.fragment_add_edit_labor, "fragment_add_edit_labor", com.garlero.riseliving.databinding.FragmentAddEditLaborBindingImpl::new);
        add(R.layout.fragment_materials, "fragment_materials", com.garlero.riseliving.databinding.FragmentMaterialsBindingImpl::new);
        add(R.layout.item_material, "item_material", com.garlero.riseliving.databinding.ItemMaterialBindingImpl::new);
        add(R.layout.fragment_add_edit_material, "fragment_add_edit_material", com.garlero.riseliving.databinding.FragmentAddEditMaterialBindingImpl::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Binder binder = BINDERS.get(layoutId);
        if (binder == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!Integer.valueOf(layoutId).equals(LAYOUT_IDS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        return binder.bind(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views == null || views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
