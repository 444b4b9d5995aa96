package com.garlero.riseliving;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the app's bound layouts (by the root's tag "layout/NAME_0") to their binding classes, one entry a layout, as
 * the data binding compiler would.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Login and sign-up (issue 8)
        if (layoutId == R.layout.activity_welcome && "layout/activity_welcome_0".equals(tag)) return new com.garlero.riseliving.databinding.ActivityWelcomeBindingImpl(component, view);
        if (layoutId == R.layout.fragment_login && "layout/fragment_login_0".equals(tag)) return new com.garlero.riseliving.databinding.FragmentLoginBindingImpl(component, view);
        if (layoutId == R.layout.fragment_sign_up_step_one && "layout/fragment_sign_up_step_one_0".equals(tag)) return new com.garlero.riseliving.databinding.FragmentSignUpStepOneBindingImpl(component, view);
        return null;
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
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
