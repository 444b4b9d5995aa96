/*
 * Gives typed access to the three views of the work-order fragment layout (a TabLayout, a
 * ViewPager and a Button) and holds a nullable Integer user type that can be bound to that layout.
 * The inflate methods build R.layout.fragment_work_order, and the bind methods wrap a view already
 * inflated from it. Each short overload passes DataBindingUtil's default component to the longer
 * one. FragmentWorkOrderBindingImpl implements the abstract setter. getUserType only reads the
 * stored field.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentWorkOrderBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.tabs.TabLayout tlTabsType;

  @NonNull
  public final androidx.viewpager.widget.ViewPager vpPager;

  @NonNull
  public final android.widget.Button btnAddNewEntry;

  @Bindable
  protected java.lang.Integer mUserType;

  /**
   * The views are stored as final fields in the order they are passed, so callers must supply the
   * tab layout, pager and button in exactly this sequence.
   */
  protected FragmentWorkOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.tabs.TabLayout tlTabsType, androidx.viewpager.widget.ViewPager vpPager, android.widget.Button btnAddNewEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tlTabsType = tlTabsType;
    this.vpPager = vpPager;
    this.btnAddNewEntry = btnAddNewEntry;
  }

  /**
   * FragmentWorkOrderBindingImpl implements this: it stores the value, marks bit 0x1 dirty and
   * requests a rebind.
   */
  public abstract void setUserType(@Nullable java.lang.Integer userType);

  @Nullable
  public java.lang.Integer getUserType() {
    // Returns null until a user type has been set.
    return mUserType;
  }

  @NonNull
  public static FragmentWorkOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkOrderBinding>inflateInternal(inflater, R.layout.fragment_work_order, root, attachToRoot, component);
  }

  /**
   * Attaches to a view already inflated from this layout instead of creating a new hierarchy.
   */
  public static FragmentWorkOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkOrderBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkOrderBinding)bind(component, view, R.layout.fragment_work_order);
  }
}
