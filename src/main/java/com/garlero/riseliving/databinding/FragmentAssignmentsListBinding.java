/*
 * Gives typed access to the views of the fragment_assignments_list layout: a ProgressBar, a
 * no-results TextView, a SwipeRefreshLayout, a RecyclerView and an add Button. Callers get an
 * instance from inflate or bind, and both routes pass R.layout.fragment_assignments_list to
 * ViewDataBinding. ViewDataBinding builds the concrete subclass, which feeds the located views to
 * the protected constructor in declaration order. The fields never change after construction.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentAssignmentsListBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar pbListLoading;

  @NonNull
  public final android.widget.TextView tvNoResults;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvList;

  @NonNull
  public final android.widget.Button btnAddNewEntry;

  /**
   * Each argument is stored in its matching final field. The argument order must follow the order
   * of the subclass's casts.
   */
  protected FragmentAssignmentsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar pbListLoading, android.widget.TextView tvNoResults, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, androidx.recyclerview.widget.RecyclerView rvList, android.widget.Button btnAddNewEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbListLoading = pbListLoading;
    this.tvNoResults = tvNoResults;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.rvList = rvList;
    this.btnAddNewEntry = btnAddNewEntry;
  }

  @NonNull
  public static FragmentAssignmentsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards, so every inflate path ends in one
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssignmentsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAssignmentsListBinding>inflateInternal(inflater, R.layout.fragment_assignments_list, root, attachToRoot, component);
  }

  public static FragmentAssignmentsListBinding bind(@NonNull View view) {
    // Uses the default component, so both bind overloads share the same cast and layout check.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAssignmentsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from fragment_assignments_list.
    return (FragmentAssignmentsListBinding)bind(component, view, R.layout.fragment_assignments_list);
  }
}
