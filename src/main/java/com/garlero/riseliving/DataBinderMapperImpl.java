package com.garlero.riseliving;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Normally generated: maps the layouts' root tags to their *BindingImpl classes (one line per layout). */
public class DataBinderMapperImpl extends DataBinderMapper {

    private interface Factory {
        ViewDataBinding create(DataBindingComponent component, View view);
    }

    private static final Map<String, Integer> LAYOUTS = new HashMap<>();
    private static final Map<Integer, Factory> BINDINGS = new HashMap<>();

    private static void add(String name, int layoutId, Factory factory) {
        LAYOUTS.put("layout/" + name + "_0", layoutId);
        BINDINGS.put(layoutId, factory);
    }

    static {
        add("fragment_edit_profile", R.layout.fragment_edit_profile, com.garlero.riseliving.databinding.FragmentEditProfileBindingImpl::new);
        add("fragment_user_profile", R.layout.fragment_user_profile, com.garlero.riseliving.databinding.FragmentUserProfileBindingImpl::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = BINDINGS.get(layoutId);
        if (factory == null) {
            return null;
        }
        Object tag = view.getTag();
        if (!Integer.valueOf(layoutId).equals(LAYOUTS.get(tag))) {
            throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
        return factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = LAYOUTS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == BR.uiState ? "uiState" : id == BR.manager ? "manager" : id == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
