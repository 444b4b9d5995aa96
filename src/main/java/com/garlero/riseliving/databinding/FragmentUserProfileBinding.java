/*
 * Gives typed access to the user profile layout, through final fields for its cards, constraint
 * layouts, a guideline, image views, progress bars, a list and text views. It exposes one bindable
 * DataManager with an abstract setter. The implementing subclass reads a user name and a property
 * name from that manager into two of the text views. Instances come from the inflate and bind
 * overloads, which are all tied to fragment_user_profile. The forms without a component argument
 * use the default binding component, while the deprecated forms take one explicitly.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.util.data.DataManager;

public abstract class FragmentUserProfileBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor.
   */
  public final CardView cardCollapseProfilePicture;

  public final CardView cardProfilePicture;

  public final ConstraintLayout clCollapseProfilePicture;

  public final ConstraintLayout clExpandProfilePicture;

  /**
   * The layout's root view, also exposed as a field.
   */
  public final ConstraintLayout clUserProfileRoot;

  public final Guideline guidelineExpandedCardView;

  public final ImageView ivBack;

  public final ImageView ivCollapseProfile;

  public final ImageView ivExpandProfile;

  public final ImageView ivExpandedQRCode;

  public final ImageView ivProfilePicture;

  public final ImageView ivQRCode;

  public final ImageView ivRetry;

  public final ImageView ivUserProfileBackgroundImage;

  public final LinearLayout llHolderRectangle;

  public final ProgressBar progressBarExpandedQR;

  public final ProgressBar progressBarProfilePicture;

  public final RecyclerView rvUserProfileOptions;

  public final TextView tvEditProfile;

  public final TextView tvGeneratePinCode;

  public final TextView tvResetPinCode;

  /**
   * Receives the manager's user name on each binding pass that has a manager.
   */
  public final TextView tvResidentName;

  /**
   * Receives the manager's property name on the same passes as tvResidentName.
   */
  public final TextView tvTenant;

  public final TextView tvUniquePinCode;

  public final TextView tvUniquePinCodeLabel;

  /**
   * Holds the manager last set, and is null until one is set.
   */
  @Bindable
  protected DataManager mManager;

  protected FragmentUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardCollapseProfilePicture, CardView cardProfilePicture, ConstraintLayout clCollapseProfilePicture, ConstraintLayout clExpandProfilePicture, ConstraintLayout clUserProfileRoot, Guideline guidelineExpandedCardView, ImageView ivBack, ImageView ivCollapseProfile, ImageView ivExpandProfile, ImageView ivExpandedQRCode, ImageView ivProfilePicture, ImageView ivQRCode, ImageView ivRetry, ImageView ivUserProfileBackgroundImage, LinearLayout llHolderRectangle, ProgressBar progressBarExpandedQR, ProgressBar progressBarProfilePicture, RecyclerView rvUserProfileOptions, TextView tvEditProfile, TextView tvGeneratePinCode, TextView tvResetPinCode, TextView tvResidentName, TextView tvTenant, TextView tvUniquePinCode, TextView tvUniquePinCodeLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardCollapseProfilePicture = cardCollapseProfilePicture;
    this.cardProfilePicture = cardProfilePicture;
    this.clCollapseProfilePicture = clCollapseProfilePicture;
    this.clExpandProfilePicture = clExpandProfilePicture;
    this.clUserProfileRoot = clUserProfileRoot;
    this.guidelineExpandedCardView = guidelineExpandedCardView;
    this.ivBack = ivBack;
    this.ivCollapseProfile = ivCollapseProfile;
    this.ivExpandProfile = ivExpandProfile;
    this.ivExpandedQRCode = ivExpandedQRCode;
    this.ivProfilePicture = ivProfilePicture;
    this.ivQRCode = ivQRCode;
    this.ivRetry = ivRetry;
    this.ivUserProfileBackgroundImage = ivUserProfileBackgroundImage;
    this.llHolderRectangle = llHolderRectangle;
    this.progressBarExpandedQR = progressBarExpandedQR;
    this.progressBarProfilePicture = progressBarProfilePicture;
    this.rvUserProfileOptions = rvUserProfileOptions;
    this.tvEditProfile = tvEditProfile;
    this.tvGeneratePinCode = tvGeneratePinCode;
    this.tvResetPinCode = tvResetPinCode;
    this.tvResidentName = tvResidentName;
    this.tvTenant = tvTenant;
    this.tvUniquePinCode = tvUniquePinCode;
    this.tvUniquePinCodeLabel = tvUniquePinCodeLabel;
  }

  /**
   * The implementing subclass stores the manager, marks it dirty and queues a rebind.
   */
  public abstract void setManager(DataManager manager);

  public DataManager getManager() {
    return mManager;
  }

  public static FragmentUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, root, attachToRoot, component);
  }

  /**
   * Goes through the component-taking overload, which inflates with a null parent and no
   * attachment.
   */
  public static FragmentUserProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserProfileBinding inflate(LayoutInflater inflater, Object component) {
    // Because the parent is null and attach is false, the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, null, false, component);
  }

  public static FragmentUserProfileBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserProfileBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from fragment_user_profile.
    return (FragmentUserProfileBinding)bind(component, view, R.layout.fragment_user_profile);
  }
}
