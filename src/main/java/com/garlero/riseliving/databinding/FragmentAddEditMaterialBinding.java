/*
 * Holds typed references to the views of the fragment_add_edit_material layout, so callers reach
 * them as fields instead of looking them up by id. The static inflate and bind methods pass the
 * layout resource to ViewDataBinding. ViewDataBinding builds the concrete subclass, and that
 * subclass passes each located view into the protected constructor. Every field is final and is
 * set once in that constructor. No bindable variables are declared, so the object only exposes
 * views.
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

public abstract class FragmentAddEditMaterialBinding extends ViewDataBinding {
  /**
   * The declared widget types, including the app's CircularImageView, must match the views in the
   * layout, or the casts in the subclass constructor fail.
   */
  @NonNull
  public final com.garlero.riseliving.utils.CircularImageView ivAvatar;

  @NonNull
  public final android.widget.ProgressBar progressBarAvatar;

  @NonNull
  public final android.widget.TextView tvUserName;

  @NonNull
  public final android.widget.AutoCompleteTextView etMaterialCategory;

  @NonNull
  public final android.widget.ImageView ivMaterialCategory;

  @NonNull
  public final android.widget.AutoCompleteTextView etMaterial;

  @NonNull
  public final android.widget.ImageView ivMaterial;

  @NonNull
  public final android.widget.EditText etQuantity;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchBasicTax;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchMarkupTaxRate;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchBillable;

  @NonNull
  public final android.widget.TextView tvCost;

  @NonNull
  public final android.widget.TextView tvBasicTask;

  @NonNull
  public final android.widget.TextView tvMarkUpTax;

  @NonNull
  public final android.widget.TextView tvTotalCost;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Each view argument is stored in the field
   * of the same name without checks, so callers must pass them in exactly this order.
   */
  protected FragmentAddEditMaterialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.garlero.riseliving.utils.CircularImageView ivAvatar, android.widget.ProgressBar progressBarAvatar, android.widget.TextView tvUserName, android.widget.AutoCompleteTextView etMaterialCategory, android.widget.ImageView ivMaterialCategory, android.widget.AutoCompleteTextView etMaterial, android.widget.ImageView ivMaterial, android.widget.EditText etQuantity, androidx.appcompat.widget.SwitchCompat switchBasicTax, androidx.appcompat.widget.SwitchCompat switchMarkupTaxRate, androidx.appcompat.widget.SwitchCompat switchBillable, android.widget.TextView tvCost, android.widget.TextView tvBasicTask, android.widget.TextView tvMarkUpTax, android.widget.TextView tvTotalCost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.progressBarAvatar = progressBarAvatar;
    this.tvUserName = tvUserName;
    this.etMaterialCategory = etMaterialCategory;
    this.ivMaterialCategory = ivMaterialCategory;
    this.etMaterial = etMaterial;
    this.ivMaterial = ivMaterial;
    this.etQuantity = etQuantity;
    this.switchBasicTax = switchBasicTax;
    this.switchMarkupTaxRate = switchMarkupTaxRate;
    this.switchBillable = switchBillable;
    this.tvCost = tvCost;
    this.tvBasicTask = tvBasicTask;
    this.tvMarkUpTax = tvMarkUpTax;
    this.tvTotalCost = tvTotalCost;
  }

  @NonNull
  public static FragmentAddEditMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component and delegates to the deprecated overload, so both
    // inflate paths end in a single inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEditMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_add_edit_material and returns its binding. The
    // view is added to root only when attachToRoot is true, and root may be null.
    return ViewDataBinding.<FragmentAddEditMaterialBinding>inflateInternal(inflater, R.layout.fragment_add_edit_material, root, attachToRoot, component);
  }

  public static FragmentAddEditMaterialBinding bind(@NonNull View view) {
    // Uses the default component, so both bind overloads end in the same ViewDataBinding.bind
    // call.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddEditMaterialBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id chooses which binding ViewDataBinding creates, so the cast holds only when
    // view is the root of fragment_add_edit_material.
    return (FragmentAddEditMaterialBinding)bind(component, view, R.layout.fragment_add_edit_material);
  }
}
