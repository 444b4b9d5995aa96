/*
 * Gives typed access to the unit resident layout: a back button, a tenant list and three text
 * views. It also holds one bindable click listener, whose setter a subclass implements. Every
 * inflate and bind overload resolves against fragment_unit_resident. The forms without a component
 * argument use the default binding component, while the deprecated forms take an explicit one.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentUnitResidentBinding extends ViewDataBinding {
  public final android.widget.ImageView ivBack;

  public final androidx.recyclerview.widget.RecyclerView rvUnitTenant;

  public final android.widget.TextView tvMyTenant;

  public final android.widget.TextView tvNoResults;

  public final android.widget.TextView tvTenantCount;

  /**
   * Holds the listener last set, and is null until one is set.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected FragmentUnitResidentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, androidx.recyclerview.widget.RecyclerView rvUnitTenant, android.widget.TextView tvMyTenant, android.widget.TextView tvNoResults, android.widget.TextView tvTenantCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.rvUnitTenant = rvUnitTenant;
    this.tvMyTenant = tvMyTenant;
    this.tvNoResults = tvNoResults;
    this.tvTenantCount = tvTenantCount;
  }

  /**
   * The implementing subclass attaches this listener only to the back button.
   */
  public abstract void setClickListener(View.OnClickListener clickListener);

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Delegates to the four-argument form with the default component.
   */
  public static FragmentUnitResidentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUnitResidentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentUnitResidentBinding>inflateInternal(inflater, R.layout.fragment_unit_resident, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, leaving layout parameters to whichever code adds
   * the view.
   */
  public static FragmentUnitResidentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentUnitResidentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUnitResidentBinding bind(View view, Object component) {
    // The cast assumes the view was inflated from fragment_unit_resident.
    return (FragmentUnitResidentBinding)bind(component, view, R.layout.fragment_unit_resident);
  }
}
