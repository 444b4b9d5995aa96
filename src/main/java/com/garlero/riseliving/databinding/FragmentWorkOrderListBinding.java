/*
 * Gives typed access to five views of the work-order list layout and holds a nullable Integer user
 * type bound to it. The views are two RecyclerViews (rvWOChipView and rvList), a ProgressBar, a
 * TextView named tvNoResults and a SwipeRefreshLayout. The inflate methods build
 * R.layout.fragment_work_order_list, and the bind methods wrap a view already inflated from it.
 * The short overloads pass DataBindingUtil's default component to the deprecated longer ones.
 * FragmentWorkOrderListBindingImpl supplies the setter, and getUserType returns the stored field.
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

public abstract class FragmentWorkOrderListBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvWOChipView;

  @NonNull
  public final android.widget.ProgressBar pbListLoading;

  @NonNull
  public final android.widget.TextView tvNoResults;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvList;

  @Bindable
  protected java.lang.Integer mUserType;

  /**
   * The five views are assigned positionally. Both RecyclerView parameters share one type, so
   * swapping rvWOChipView and rvList would still compile but would wire the wrong list.
   */
  protected FragmentWorkOrderListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rvWOChipView, android.widget.ProgressBar pbListLoading, android.widget.TextView tvNoResults, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, androidx.recyclerview.widget.RecyclerView rvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvWOChipView = rvWOChipView;
    this.pbListLoading = pbListLoading;
    this.tvNoResults = tvNoResults;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvList = rvList;
  }

  /**
   * In FragmentWorkOrderListBindingImpl, this stores the value, sets dirty bit 0x1 and requests a
   * rebind. That rebind shows rvWOChipView only when the value is 3.
   */
  public abstract void setUserType(@Nullable java.lang.Integer userType);

  @Nullable
  public java.lang.Integer getUserType() {
    // Returns null until a user type has been set.
    return mUserType;
  }

  @NonNull
  public static FragmentWorkOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkOrderListBinding>inflateInternal(inflater, R.layout.fragment_work_order_list, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view of this layout rather than building a new one.
   */
  public static FragmentWorkOrderListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkOrderListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWorkOrderListBinding)bind(component, view, R.layout.fragment_work_order_list);
  }
}
