/*
 * Holds the five views of the smart home component layout: action icon, circle background, loader,
 * status and title. Bindings are created either by inflating the layout or by attaching to an
 * already inflated view, both through the app's default binding component. The fields are final
 * and are set once, by the concrete binding's constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class LayoutSmartHomeComponentBinding extends ViewDataBinding {
  public final android.widget.ImageView ivActionIcon;

  public final android.view.View ivCircleBg;

  public final android.widget.ProgressBar pbLoader;

  public final android.widget.TextView tvStatus;

  public final android.widget.TextView tvTitle;

  protected LayoutSmartHomeComponentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivActionIcon, android.view.View ivCircleBg, android.widget.ProgressBar pbLoader, android.widget.TextView tvStatus, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivActionIcon = ivActionIcon;
    this.ivCircleBg = ivCircleBg;
    this.pbLoader = pbLoader;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  /**
   * attachToRoot follows LayoutInflater: with false, the inflated root is returned without being
   * added to root.
   */
  public static LayoutSmartHomeComponentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<LayoutSmartHomeComponentBinding>inflateInternal(inflater, R.layout.layout_smart_home_component, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast expects a view inflated from layout_smart_home_component.
   */
  public static LayoutSmartHomeComponentBinding bind(View view) {
    return (LayoutSmartHomeComponentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_smart_home_component);
  }
}
