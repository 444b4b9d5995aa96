/*
 * Gives typed access to the tvPrice and tvTitle TextViews of the range-price layout. It holds no
 * bindable variables, so it only spares callers a findViewById for those two views. The inflate
 * methods build R.layout.item_range_price_layout, and the bind methods wrap an already inflated
 * view. The short overloads pass DataBindingUtil's default component.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class ItemRangePriceLayoutBinding extends ViewDataBinding {
  public final android.widget.TextView tvPrice;

  public final android.widget.TextView tvTitle;

  /**
   * Both views are TextViews, so swapping the arguments compiles but exchanges price and title.
   */
  protected ItemRangePriceLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvPrice, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  public static ItemRangePriceLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRangePriceLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ItemRangePriceLayoutBinding>inflateInternal(inflater, R.layout.item_range_price_layout, root, attachToRoot, component);
  }

  public static ItemRangePriceLayoutBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  /**
   * Wraps an existing view of this layout rather than inflating a new one.
   */
  public static ItemRangePriceLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRangePriceLayoutBinding bind(View view, Object component) {
    return (ItemRangePriceLayoutBinding)bind(component, view, R.layout.item_range_price_layout);
  }
}
