/*
 * View-binding holder for fragment_package_location. inflate builds the view tree, optionally adds
 * it to a parent, and hands the root to bind. bind looks up the RecyclerView and cancel text by
 * id. No data-binding pass, flags or variables are involved, so the instance just keeps the three
 * views.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garlero.riseliving.R;

public final class FragmentPackageLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPackageRoom;

  @NonNull
  public final TextView tvCancel;

  private FragmentPackageLocationBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPackageRoom,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.rvPackageRoom = rvPackageRoom;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPackageLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is always the layout's own root.
    // Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_package_location, parent, false);
    if (attachToParent) {
      // On this path parent is dereferenced, so it has to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPackageLocationBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout, so any other root type throws ClassCastException.
    return new FragmentPackageLocationBinding((LinearLayout) rootView,
        (RecyclerView) rootView.findViewById(R.id.rvPackageRoom), (TextView) rootView.findViewById(R.id.tvCancel));
  }
}
