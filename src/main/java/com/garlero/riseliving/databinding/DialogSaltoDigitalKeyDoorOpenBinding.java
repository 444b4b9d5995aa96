/*
 * Holds a back image view and a RippleBackground container from a dialog layout, with no bindable
 * variables. The inflate and bind overloads funnel into the four-argument and two-argument forms.
 * Those hand the layout resource and a component to the data binding library.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class DialogSaltoDigitalKeyDoorOpenBinding extends ViewDataBinding {
  public final android.widget.ImageView ivBack;

  /**
   * Kept as the RippleBackground library type rather than a plain View, so callers can use that
   * type's own methods.
   */
  public final com.skyfishjy.library.RippleBackground content;

  protected DialogSaltoDigitalKeyDoorOpenBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, com.skyfishjy.library.RippleBackground content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.content = content;
  }

  public static DialogSaltoDigitalKeyDoorOpenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSaltoDigitalKeyDoorOpenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<DialogSaltoDigitalKeyDoorOpenBinding>inflateInternal(inflater, R.layout.dialog_salto_digital_key_door_open, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  public static DialogSaltoDigitalKeyDoorOpenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSaltoDigitalKeyDoorOpenBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSaltoDigitalKeyDoorOpenBinding bind(View view, Object component) {
    return (DialogSaltoDigitalKeyDoorOpenBinding)bind(component, view, R.layout.dialog_salto_digital_key_door_open);
  }
}
