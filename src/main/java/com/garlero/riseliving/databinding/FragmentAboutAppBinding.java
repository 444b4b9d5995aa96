/*
 * Holds the ScrollView root of an about screen, three ConstraintLayout rows, a back image and a
 * version text. Unlike the data binding classes above, it finds its views itself. inflate creates
 * the view tree without attaching it and adds it to the parent on request, and bind looks up each
 * view by id beneath the root. No layout variables or rebind passes are involved.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.garlero.riseliving.R;

public final class FragmentAboutAppBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final ConstraintLayout clRateTheApp;

  @NonNull
  public final ConstraintLayout clTermsAndConditions;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvVersion;

  private FragmentAboutAppBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clPrivacy, @NonNull ConstraintLayout clRateTheApp, @NonNull ConstraintLayout clTermsAndConditions, @NonNull ImageView ivBack, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.clPrivacy = clPrivacy;
    this.clRateTheApp = clRateTheApp;
    this.clTermsAndConditions = clTermsAndConditions;
    this.ivBack = ivBack;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the layout root itself is returned, then adds it by
    // hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutAppBinding bind(@NonNull View rootView) {
    // rootView must be the ScrollView root of this layout, or the cast throws ClassCastException.
    // Each child view is then looked up by id under it.
    return new FragmentAboutAppBinding((ScrollView) rootView,
        (ConstraintLayout) rootView.findViewById(R.id.clPrivacy),
        (ConstraintLayout) rootView.findViewById(R.id.clRateTheApp),
        (ConstraintLayout) rootView.findViewById(R.id.clTermsAndConditions),
        (ImageView) rootView.findViewById(R.id.ivBack),
        (TextView) rootView.findViewById(R.id.tvVersion));
  }
}
