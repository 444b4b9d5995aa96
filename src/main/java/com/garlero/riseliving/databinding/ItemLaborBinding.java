/*
 * Gives typed access to the four TextViews of one labor row and holds the nullable Labor model
 * that the row shows. The four views are tvLaborName, tvLaborAssigned, tvLaborRateAndTime and
 * tvLaborTotalCost. The inflate methods build R.layout.item_labor, and the bind methods wrap a
 * view already inflated from it. The short overloads supply DataBindingUtil's default component.
 * ItemLaborBindingImpl implements setLaborItem so that setting a model refreshes all four views
 * from it.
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

public abstract class ItemLaborBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvLaborName;

  @NonNull
  public final android.widget.TextView tvLaborAssigned;

  @NonNull
  public final android.widget.TextView tvLaborRateAndTime;

  @NonNull
  public final android.widget.TextView tvLaborTotalCost;

  @Bindable
  protected com.garlero.riseliving.models.common.workorders.Labor mLaborItem;

  /**
   * All four views are TextViews, so the compiler cannot catch a swapped argument. The order must
   * match the fields.
   */
  protected ItemLaborBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvLaborName, android.widget.TextView tvLaborAssigned, android.widget.TextView tvLaborRateAndTime, android.widget.TextView tvLaborTotalCost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLaborName = tvLaborName;
    this.tvLaborAssigned = tvLaborAssigned;
    this.tvLaborRateAndTime = tvLaborRateAndTime;
    this.tvLaborTotalCost = tvLaborTotalCost;
  }

  /**
   * ItemLaborBindingImpl stores the model, marks it dirty and requests a rebind. Null is allowed.
   */
  public abstract void setLaborItem(@Nullable com.garlero.riseliving.models.common.workorders.Labor laborItem);

  @Nullable
  public com.garlero.riseliving.models.common.workorders.Labor getLaborItem() {
    // Returns the last model set, or null before any.
    return mLaborItem;
  }

  @NonNull
  public static ItemLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLaborBinding>inflateInternal(inflater, R.layout.item_labor, root, attachToRoot, component);
  }

  public static ItemLaborBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLaborBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLaborBinding)bind(component, view, R.layout.item_labor);
  }
}
