/*
 * Gives the edit-profile screen typed access to its eleven views and one bindable
 * EditProfileUIState. Callers get an instance through inflate or bind, which pass the layout id
 * fragment_edit_profile to ViewDataBinding. The concrete subclass implements setUiState and copies
 * the state's names, phone, email and enable flags into the four EditTexts on the next binding
 * pass. Overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.editProfile.EditProfileUIState;

public abstract class FragmentEditProfileBinding extends ViewDataBinding {
  public final EditText etEmail;

  public final EditText etFirstName;

  public final EditText etLastName;

  public final EditText etPhoneNumber;

  public final ImageView ivBack;

  public final ImageView ivChangePassword;

  public final ImageView ivClickPicture;

  public final ImageView ivEditProfilePicture;

  public final ProgressBar progressBarEditProfilePicture;

  public final TextView tvChangePassword;

  public final TextView tvSaveProfile;

  @Bindable
  protected EditProfileUIState mUiState;

  /**
   * Only stores the view references. The subclass takes them from its mapped views array and
   * passes a local field count of 0, since no observable fields are tracked.
   */
  protected FragmentEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEmail, EditText etFirstName, EditText etLastName, EditText etPhoneNumber,
      ImageView ivBack, ImageView ivChangePassword, ImageView ivClickPicture, ImageView ivEditProfilePicture,
      ProgressBar progressBarEditProfilePicture, TextView tvChangePassword, TextView tvSaveProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etPhoneNumber = etPhoneNumber;
    this.ivBack = ivBack;
    this.ivChangePassword = ivChangePassword;
    this.ivClickPicture = ivClickPicture;
    this.ivEditProfilePicture = ivEditProfilePicture;
    this.progressBarEditProfilePicture = progressBarEditProfilePicture;
    this.tvChangePassword = tvChangePassword;
    this.tvSaveProfile = tvSaveProfile;
  }

  /**
   * Implementations store the state and schedule a rebind, so the views change on the next binding
   * pass rather than during this call.
   */
  public abstract void setUiState(EditProfileUIState uiState);

  /**
   * Returns the stored state as is, with no copy or default.
   */
  public EditProfileUIState getUiState() {
    return mUiState;
  }

  /**
   * Same as the four-argument form, using DataBindingUtil's default component.
   */
  public static FragmentEditProfileBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProfileBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The layout id decides which concrete binding comes back. When attachToRoot is true, the
    // inflated view is added to root.
    return ViewDataBinding.<FragmentEditProfileBinding>inflateInternal(inflater, R.layout.fragment_edit_profile, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so nothing is attached.
   */
  public static FragmentEditProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProfileBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentEditProfileBinding>inflateInternal(inflater, R.layout.fragment_edit_profile, null, false, component);
  }

  public static FragmentEditProfileBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProfileBinding bind(View view, Object component) {
    // The cast holds only if view is the root of fragment_edit_profile.
    return (FragmentEditProfileBinding)bind(component, view, R.layout.fragment_edit_profile);
  }
}
