/*
 * Base type for the first sign-up step's layout. It holds final references to 13 views, which a
 * subclass supplies through the protected constructor. `ViewDataBinding` carries the rebinding
 * behaviour that the subclass takes part in.
 */
package com.garlero.riseliving.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of layout fragment_sign_up_step_one (the data binding compiler's form).
 */
public abstract class FragmentSignUpStepOneBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @NonNull
  public final AutoCompleteTextView etProperty;

  @NonNull
  public final AutoCompleteTextView etUnitNumber;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPropertyStatusIcon;

  @NonNull
  public final ImageView ivUnitNumberStatusIcon;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextInputLayout tilPropertyNameWrapper;

  @NonNull
  public final TextInputLayout tilUnitWrapper;

  @NonNull
  public final TextView tvPropertyError;

  @NonNull
  public final TextView tvUnitNumberError;

  @NonNull
  public final View vPropertyLine;

  @NonNull
  public final View vUnitNumberLine;

  /**
   * Protected, so only a subclass creates instances. The argument order is the contract the
   * subclass must follow when it casts its array slots.
   */
  protected FragmentSignUpStepOneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext,
      AutoCompleteTextView etProperty,
      AutoCompleteTextView etUnitNumber,
      ImageView ivBack,
      ImageView ivPropertyStatusIcon,
      ImageView ivUnitNumberStatusIcon,
      ConstraintLayout mainLayout,
      TextInputLayout tilPropertyNameWrapper,
      TextInputLayout tilUnitWrapper,
      TextView tvPropertyError,
      TextView tvUnitNumberError,
      View vPropertyLine,
      View vUnitNumberLine) {
    // The superclass is set up with the component, root and local field count before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.etProperty = etProperty;
    this.etUnitNumber = etUnitNumber;
    this.ivBack = ivBack;
    this.ivPropertyStatusIcon = ivPropertyStatusIcon;
    this.ivUnitNumberStatusIcon = ivUnitNumberStatusIcon;
    this.mainLayout = mainLayout;
    this.tilPropertyNameWrapper = tilPropertyNameWrapper;
    this.tilUnitWrapper = tilUnitWrapper;
    this.tvPropertyError = tvPropertyError;
    this.tvUnitNumberError = tvUnitNumberError;
    this.vPropertyLine = vPropertyLine;
    this.vUnitNumberLine = vUnitNumberLine;
  }
}
