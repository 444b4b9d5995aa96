/*
 * Typed access to the info text, RecyclerView and add button of fragment_materials. It has the
 * same shape as the labor binding but is tied to its own layout id. The short inflate and bind
 * forms forward to the deprecated ones with DataBindingUtil's default component, and those resolve
 * the binding through ViewDataBinding.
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

public abstract class FragmentMaterialsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvInfo;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvData;

  @NonNull
  public final android.widget.Button btnAdd;

  /**
   * Stores the three views handed over by the concrete binding.
   */
  protected FragmentMaterialsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvInfo, androidx.recyclerview.widget.RecyclerView rvData, android.widget.Button btnAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvInfo = tvInfo;
    this.rvData = rvData;
    this.btnAdd = btnAdd;
  }

  @NonNull
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root is nullable, and the default component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Returns the binding registered for fragment_materials, typed through the generic call.
    return ViewDataBinding.<FragmentMaterialsBinding>inflateInternal(inflater, R.layout.fragment_materials, root, attachToRoot, component);
  }

  public static FragmentMaterialsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMaterialsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view is the root of fragment_materials.
    return (FragmentMaterialsBinding)bind(component, view, R.layout.fragment_materials);
  }
}
