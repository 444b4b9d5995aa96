/*
 * Declares typed fields for the fifteen views of the login screen and a constructor that stores
 * them. The views cover the email and password inputs with their status icons, error texts and
 * underline views, plus the back, login and forgot-password controls. There are no binding
 * variables. Instances come from the concrete subclass, which hands the views to this constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of layout fragment_login (the data binding compiler's form).
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmailStatusIcon;

  @NonNull
  public final ImageView ivPasswordStatusIcon;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Typed as a Material TextInputLayout, so its specific methods are available without a cast.
   */
  @NonNull
  public final TextInputLayout tilEmailWrapper;

  @NonNull
  public final TextView tvCWSEmailMessage;

  @NonNull
  public final TextView tvEmailError;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvPasswordError;

  /**
   * Typed as a plain View, so only generic View methods such as visibility and background are
   * available without a cast.
   */
  @NonNull
  public final View vEmailLine;

  @NonNull
  public final View vPasswordLine;

  /**
   * Takes the views in field declaration order. Swapping two arguments of the same type, such as
   * the two EditTexts or two ConstraintLayouts, still compiles but stores the wrong view.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin,
      ConstraintLayout clPassword,
      EditText etEmail,
      EditText etPassword,
      ImageView ivBack,
      ImageView ivEmailStatusIcon,
      ImageView ivPasswordStatusIcon,
      ConstraintLayout mainLayout,
      TextInputLayout tilEmailWrapper,
      TextView tvCWSEmailMessage,
      TextView tvEmailError,
      TextView tvForgotPassword,
      TextView tvPasswordError,
      View vEmailLine,
      View vPasswordLine) {
    // The local field count goes to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.clPassword = clPassword;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivBack = ivBack;
    this.ivEmailStatusIcon = ivEmailStatusIcon;
    this.ivPasswordStatusIcon = ivPasswordStatusIcon;
    this.mainLayout = mainLayout;
    this.tilEmailWrapper = tilEmailWrapper;
    this.tvCWSEmailMessage = tvCWSEmailMessage;
    this.tvEmailError = tvEmailError;
    this.tvForgotPassword = tvForgotPassword;
    this.tvPasswordError = tvPasswordError;
    this.vEmailLine = vEmailLine;
    this.vPasswordLine = vPasswordLine;
  }
}
