package com.garlero.riseliving;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.function.BiFunction;

/**
 * Maps each bound layout to its binding class (what the binding compiler would generate); one line per layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseArray<BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDINGS = new SparseArray<>();

    static {
        BINDINGS.put(R.layout.custom_tab_layout, com.garlero.riseliving.databinding.CustomTabLayoutBindingImpl::new);
        BINDINGS.put(R.layout.fragment_community, com.garlero.riseliving.databinding.FragmentCommunityBindingImpl::new);
        BINDINGS.put(R.layout.item_newsfeed, com.garlero.riseliving.databinding.ItemNewsfeedBindingImpl::new);
        BINDINGS.put(R.layout.fragment_alert_bottom_sheet, com.garlero.riseliving.databinding.FragmentAlertBottomSheetBindingImpl::new);
        BINDINGS.put(R.layout.fragment_unit_resident, com.garlero.riseliving.databinding.FragmentUnitResidentBindingImpl::new);
        BINDINGS.put(R.layout.item_range_price_layout, com.garlero.riseliving.databinding.ItemRangePriceLayoutBindingImpl::new);
        BINDINGS.put(R.layout.list_item_attachment, com.garlero.riseliving.databinding.ListItemAttachmentBindingImpl::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        BiFunction<DataBindingComponent, View, ViewDataBinding> binding = BINDINGS.get(layoutId);
        return binding == null ? null : binding.apply(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
