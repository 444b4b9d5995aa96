/*
 * Holds typed references to the views of the `fragment_settings` layout. `inflate` creates the
 * view tree and may add it to a parent, then calls `bind`. `bind` looks each view up by id under
 * the root and passes them all to the private constructor. The fields are final and set once, and
 * `getRoot` returns the `ScrollView` at the top of the tree.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.garlero.riseliving.R;

/**
 * Implements `ViewBinding`, so callers reach the root through `getRoot`.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private; the only access is `getRoot`, which returns it typed as `ScrollView`.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout clChangeLanguage;

  @NonNull
  public final ConstraintLayout clManageLocationSettings;

  @NonNull
  public final ConstraintLayout clManageNotificationSetting;

  @NonNull
  public final ConstraintLayout clMessaging;

  @NonNull
  public final ConstraintLayout clProximityNotification;

  @NonNull
  public final ConstraintLayout clVisitors;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llVisitorCall;

  @NonNull
  public final LinearLayout llVisitorCallVideo;

  @NonNull
  public final SwitchCompat switchDisplayOnVisitorKiosk;

  @NonNull
  public final SwitchCompat switchGroupChat;

  @NonNull
  public final SwitchCompat switchProximityNotification;

  @NonNull
  public final SwitchCompat switchPublicChat;

  @NonNull
  public final SwitchCompat switchVisitorCall;

  @NonNull
  public final SwitchCompat switchVisitorCallVideo;

  @NonNull
  public final TextView tvSaveSettings;

  /**
   * Private, so `bind` is the only way to create one, which keeps every field tied to a single
   * tree.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clChangeLanguage, @NonNull ConstraintLayout clManageLocationSettings, @NonNull ConstraintLayout clManageNotificationSetting, @NonNull ConstraintLayout clMessaging, @NonNull ConstraintLayout clProximityNotification, @NonNull ConstraintLayout clVisitors, @NonNull ImageView ivBack, @NonNull LinearLayout llVisitorCall, @NonNull LinearLayout llVisitorCallVideo, @NonNull SwitchCompat switchDisplayOnVisitorKiosk, @NonNull SwitchCompat switchGroupChat, @NonNull SwitchCompat switchProximityNotification, @NonNull SwitchCompat switchPublicChat, @NonNull SwitchCompat switchVisitorCall, @NonNull SwitchCompat switchVisitorCallVideo, @NonNull TextView tvSaveSettings) {
    this.rootView = rootView;
    this.clChangeLanguage = clChangeLanguage;
    this.clManageLocationSettings = clManageLocationSettings;
    this.clManageNotificationSetting = clManageNotificationSetting;
    this.clMessaging = clMessaging;
    this.clProximityNotification = clProximityNotification;
    this.clVisitors = clVisitors;
    this.ivBack = ivBack;
    this.llVisitorCall = llVisitorCall;
    this.llVisitorCallVideo = llVisitorCallVideo;
    this.switchDisplayOnVisitorKiosk = switchDisplayOnVisitorKiosk;
    this.switchGroupChat = switchGroupChat;
    this.switchProximityNotification = switchProximityNotification;
    this.switchPublicChat = switchPublicChat;
    this.switchVisitorCall = switchVisitorCall;
    this.switchVisitorCallVideo = switchVisitorCallVideo;
    this.tvSaveSettings = tvSaveSettings;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout root itself
    // rather than the parent. Attaching is then done separately below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Passing true with a null parent fails at `addView`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The view passed in must be a `ScrollView`, or the cast throws. Each lookup searches that
    // view's whole subtree by id.
    return new FragmentSettingsBinding((ScrollView) rootView,
        (ConstraintLayout) rootView.findViewById(R.id.clChangeLanguage),
        (ConstraintLayout) rootView.findViewById(R.id.clManageLocationSettings),
        (ConstraintLayout) rootView.findViewById(R.id.clManageNotificationSetting),
        (ConstraintLayout) rootView.findViewById(R.id.clMessaging),
        (ConstraintLayout) rootView.findViewById(R.id.clProximityNotification),
        (ConstraintLayout) rootView.findViewById(R.id.clVisitors),
        (ImageView) rootView.findViewById(R.id.ivBack),
        (LinearLayout) rootView.findViewById(R.id.llVisitorCall),
        (LinearLayout) rootView.findViewById(R.id.llVisitorCallVideo),
        (SwitchCompat) rootView.findViewById(R.id.switchDisplayOnVisitorKiosk),
        (SwitchCompat) rootView.findViewById(R.id.switchGroupChat),
        (SwitchCompat) rootView.findViewById(R.id.switchProximityNotification),
        (SwitchCompat) rootView.findViewById(R.id.switchPublicChat),
        (SwitchCompat) rootView.findViewById(R.id.switchVisitorCall),
        (SwitchCompat) rootView.findViewById(R.id.switchVisitorCallVideo),
        (TextView) rootView.findViewById(R.id.tvSaveSettings));
  }
}
