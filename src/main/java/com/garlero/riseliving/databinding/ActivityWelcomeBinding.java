/*
 * Abstract binding for the welcome screen's layout. It holds one final field per view with an id,
 * of the type declared in the layout. A subclass finds the views and passes them to the protected
 * constructor, which hands the component, root and local field count to ViewDataBinding before
 * storing each view.
 */
package com.garlero.riseliving.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.utils.ScaleImageView;

/**
 * Binding of layout activity_welcome (the data binding compiler's form).
 */
public abstract class ActivityWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLogin;

  @NonNull
  public final ConstraintLayout clSignUp;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Declared as the app's own ScaleImageView, so the layout's background view must be of that
   * class, or the view cast in the subclass fails.
   */
  @NonNull
  public final ScaleImageView ivBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPoweredBy;

  @NonNull
  public final ImageView ivRiseBuildingLogo;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextView tvCWServiceMessage;

  @NonNull
  public final TextView tvHaveAccount;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvSignUp;

  @NonNull
  public final TextView tvWelcome;

  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLogin,
      ConstraintLayout clSignUp,
      ImageView divider,
      FragmentContainerView fragmentContainer,
      ScaleImageView ivBackground,
      ImageView ivLogo,
      ImageView ivPoweredBy,
      ImageView ivRiseBuildingLogo,
      ConstraintLayout mainLayout,
      TextView tvCWServiceMessage,
      TextView tvHaveAccount,
      TextView tvInfo,
      TextView tvSignUp,
      TextView tvWelcome) {
    // Java requires this call first; ViewDataBinding keeps the component, the root view and the
    // number of observable fields the binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned only here. @NonNull is a promise to callers, and the
    // constructor does not check it.
    this.btnLogin = btnLogin;
    this.clSignUp = clSignUp;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.ivPoweredBy = ivPoweredBy;
    this.ivRiseBuildingLogo = ivRiseBuildingLogo;
    this.mainLayout = mainLayout;
    this.tvCWServiceMessage = tvCWServiceMessage;
    this.tvHaveAccount = tvHaveAccount;
    this.tvInfo = tvInfo;
    this.tvSignUp = tvSignUp;
    this.tvWelcome = tvWelcome;
  }
}
