/*
 * Wraps the task details top bar, whose root must be a LinearLayout. bind looks up the seven child
 * views by id once, so callers reach them as fields instead of repeating the lookups. getRoot
 * returns the same view that was passed to bind.
 */
package com.garlero.riseliving.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.utils.CircularImageView;

/** View binding of toolbar_task_details (the task details' top bar). */
public final class ToolbarTaskDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageView ivBack;
  @NonNull
  public final LinearLayout clTopBar;
  @NonNull
  public final CircularImageView ivAvatar;
  @NonNull
  public final ProgressBar progressBarAvatar;
  @NonNull
  public final TextView tvUserName;
  @NonNull
  public final TextView tvDate;
  @NonNull
  public final TextView tvStatus;

  /**
   * Runs only from bind. After this, the fields are fixed and are never looked up again.
   */
  private ToolbarTaskDetailsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.ivBack = rootView.findViewById(R.id.ivBack);
    this.clTopBar = rootView.findViewById(R.id.clTopBar);
    this.ivAvatar = rootView.findViewById(R.id.ivAvatar);
    this.progressBarAvatar = rootView.findViewById(R.id.progressBarAvatar);
    this.tvUserName = rootView.findViewById(R.id.tvUserName);
    this.tvDate = rootView.findViewById(R.id.tvDate);
    this.tvStatus = rootView.findViewById(R.id.tvStatus);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTaskDetailsBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the given view is not a LinearLayout; no other check
    // is made.
    return new ToolbarTaskDetailsBinding((LinearLayout) rootView);
  }
}
