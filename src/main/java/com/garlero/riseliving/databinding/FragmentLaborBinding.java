/*
 * Typed access to the info text, RecyclerView and add button of fragment_labor, with no binding
 * variables. The short inflate and bind overloads forward to the deprecated ones with
 * DataBindingUtil's default component. Those overloads resolve the layout id through
 * ViewDataBinding.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentLaborBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvInfo;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvData;

  @NonNull
  public final android.widget.Button btnAdd;

  /**
   * Only stores the views, which the concrete subclass passes from its bindings array.
   */
  protected FragmentLaborBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvInfo, androidx.recyclerview.widget.RecyclerView rvData, android.widget.Button btnAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvInfo = tvInfo;
    this.rvData = rvData;
    this.btnAdd = btnAdd;
  }

  @NonNull
  public static FragmentLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. root may be null, per its annotation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id selects which concrete binding is returned.
    return ViewDataBinding.<FragmentLaborBinding>inflateInternal(inflater, R.layout.fragment_labor, root, attachToRoot, component);
  }

  public static FragmentLaborBinding bind(@NonNull View view) {
    // Same as bind(view, component) with the default component. view must be the root of
    // fragment_labor.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLaborBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLaborBinding)bind(component, view, R.layout.fragment_labor);
  }
}
