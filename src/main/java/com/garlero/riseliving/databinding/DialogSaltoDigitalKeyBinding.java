/*
 * Holds the four image views of a dialog layout and declares no bindable variables. The overloads
 * funnel into one inflate and one bind. These pass the layout resource and a component to the data
 * binding library, which supplies the views to the protected constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class DialogSaltoDigitalKeyBinding extends ViewDataBinding {
  public final android.widget.ImageView ivBack;

  public final android.widget.ImageView ivDigitalKey;

  public final android.widget.ImageView ivDigitalKeyIcon;

  public final android.widget.ImageView ivHelpIcon;

  /**
   * The order is ivBack, ivDigitalKey, ivDigitalKeyIcon, ivHelpIcon. All four are ImageViews, so
   * swapping two arguments still compiles but connects a field to the wrong view.
   */
  protected DialogSaltoDigitalKeyBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, android.widget.ImageView ivDigitalKey, android.widget.ImageView ivDigitalKeyIcon, android.widget.ImageView ivHelpIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivDigitalKey = ivDigitalKey;
    this.ivDigitalKeyIcon = ivDigitalKeyIcon;
    this.ivHelpIcon = ivHelpIcon;
  }

  public static DialogSaltoDigitalKeyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSaltoDigitalKeyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<DialogSaltoDigitalKeyBinding>inflateInternal(inflater, R.layout.dialog_salto_digital_key, root, attachToRoot, component);
  }

  /**
   * The result has no parent and is not attached, so the caller must place its root in a window or
   * container.
   */
  public static DialogSaltoDigitalKeyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSaltoDigitalKeyBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this same layout for the cast to hold.
   */
  @Deprecated
  public static DialogSaltoDigitalKeyBinding bind(View view, Object component) {
    return (DialogSaltoDigitalKeyBinding)bind(component, view, R.layout.dialog_salto_digital_key);
  }
}
