/*
 * Abstract binding for the material row layout: it holds the row's container, six text views and
 * the Material item currently shown. Every static inflate and bind factory routes into
 * ViewDataBinding with layout item_material, using DataBindingUtil's default component when none
 * is given. A concrete subclass supplies setMaterialItem, which must store the item in
 * mMaterialItem for getMaterialItem to return it.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.Material;

public abstract class ItemMaterialBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rlMenuItem;

  @NonNull
  public final AppCompatTextView tvAssignedByDate;

  @NonNull
  public final AppCompatTextView tvBillable;

  @NonNull
  public final AppCompatTextView tvMaterialType;

  @NonNull
  public final AppCompatTextView tvQuantityUnitCost;

  @NonNull
  public final AppCompatTextView tvTotalCost;

  @NonNull
  public final AppCompatTextView tvTotalLabel;

  /**
   * Current row item; stays null until setMaterialItem runs, and can be set back to null through
   * it.
   */
  @Bindable
  protected Material mMaterialItem;

  /**
   * Views arrive already resolved from the layout by the subclass; _localFieldCount tells the base
   * class how many observable local fields it tracks.
   */
  protected ItemMaterialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rlMenuItem, AppCompatTextView tvAssignedByDate, AppCompatTextView tvBillable,
      AppCompatTextView tvMaterialType, AppCompatTextView tvQuantityUnitCost,
      AppCompatTextView tvTotalCost, AppCompatTextView tvTotalLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlMenuItem = rlMenuItem;
    this.tvAssignedByDate = tvAssignedByDate;
    this.tvBillable = tvBillable;
    this.tvMaterialType = tvMaterialType;
    this.tvQuantityUnitCost = tvQuantityUnitCost;
    this.tvTotalCost = tvTotalCost;
    this.tvTotalLabel = tvTotalLabel;
  }

  public abstract void setMaterialItem(@Nullable Material materialItem);

  @Nullable
  public Material getMaterialItem() {
    return mMaterialItem;
  }

  /**
   * With attachToRoot true the inflated row is added to root at once; with false, root still
   * supplies layout parameters but attaching is left to the caller.
   */
  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMaterialBinding>inflateInternal(inflater, R.layout.item_material, root, attachToRoot, component);
  }

  /**
   * No parent is passed, so the row is neither attached nor given layout parameters from a
   * container.
   */
  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMaterialBinding>inflateInternal(inflater, R.layout.item_material, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_material, such as a row view created without this
   * class.
   */
  public static ItemMaterialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMaterialBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMaterialBinding)bind(component, view, R.layout.item_material);
  }
}
