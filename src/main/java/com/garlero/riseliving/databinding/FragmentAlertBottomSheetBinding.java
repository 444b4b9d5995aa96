/*
 * Exposes the header and done text views of the fragment_alert_bottom_sheet layout as final
 * fields. Its inflate and bind helpers always use the default binding component and offer no
 * overload that takes a component.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentAlertBottomSheetBinding extends ViewDataBinding {
  public final android.widget.TextView tvDone;

  public final android.widget.TextView tvHeader;

  protected FragmentAlertBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvDone, android.widget.TextView tvHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDone = tvDone;
    this.tvHeader = tvHeader;
  }

  public static FragmentAlertBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and returns its binding. attachToRoot decides whether the view is added
    // to root.
    return ViewDataBinding.<FragmentAlertBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_alert_bottom_sheet, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAlertBottomSheetBinding bind(View view) {
    // The cast holds only when view is the root of fragment_alert_bottom_sheet.
    return (FragmentAlertBottomSheetBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_alert_bottom_sheet);
  }
}
