package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentAlertBottomSheetBinding extends ViewDataBinding {
  public final android.widget.TextView tvHeader;

  public final android.widget.TextView tvDone;

  protected FragmentAlertBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvHeader, android.widget.TextView tvDone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvHeader = tvHeader;
    this.tvDone = tvDone;
  }

  public static FragmentAlertBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentAlertBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_alert_bottom_sheet, root, attachToRoot, component);
  }

  public static FragmentAlertBottomSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAlertBottomSheetBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlertBottomSheetBinding bind(View view, Object component) {
    return (FragmentAlertBottomSheetBinding)bind(component, view, R.layout.fragment_alert_bottom_sheet);
  }
}
