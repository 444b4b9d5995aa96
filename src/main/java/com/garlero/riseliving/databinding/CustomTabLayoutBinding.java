/*
 * Holds the two views of a tab layout, an indicator image and a title text, and declares no
 * bindable variables. Every inflate overload ends in the four-argument form, which passes the
 * layout resource and a component to the data binding library. The bind overloads likewise end in
 * the two-argument form.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class CustomTabLayoutBinding extends ViewDataBinding {
  public final android.widget.ImageView indicator;

  public final android.widget.TextView tabTitle;

  /**
   * indicator comes first and tabTitle second; the subclass must pass its views in that order.
   */
  protected CustomTabLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView indicator, android.widget.TextView tabTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.tabTitle = tabTitle;
  }

  public static CustomTabLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomTabLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<CustomTabLayoutBinding>inflateInternal(inflater, R.layout.custom_tab_layout, root, attachToRoot, component);
  }

  /**
   * Shorthand for inflating with no parent and no attachment. Without a parent, the layout
   * parameters declared on the layout root are not applied.
   */
  public static CustomTabLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CustomTabLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this same layout for the cast to hold.
   */
  @Deprecated
  public static CustomTabLayoutBinding bind(View view, Object component) {
    return (CustomTabLayoutBinding)bind(component, view, R.layout.custom_tab_layout);
  }
}
