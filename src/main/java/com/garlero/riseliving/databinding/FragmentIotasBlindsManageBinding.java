/*
 * Exposes typed references to the six views of fragment_iotas_blinds_manage, including a SeekBar
 * and two SmartHomeComponent controls, and declares no binding variables. Both static factories go
 * through ViewDataBinding with this layout id and DataBindingUtil's default component.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentIotasBlindsManageBinding extends ViewDataBinding {
  public final android.widget.ImageView ivBack;

  public final android.widget.SeekBar sbRange;

  /**
   * Custom view from the automation package. The view at this id in the layout must be of this
   * class, or the cast in the concrete binding fails.
   */
  public final com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent shcTurnOff;

  public final com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent shcTurnOn;

  public final android.widget.TextView tvCurrentStatus;

  public final android.widget.TextView tvTitle;

  /**
   * Keeps the given views. The local field count is passed to ViewDataBinding unchanged.
   */
  protected FragmentIotasBlindsManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, android.widget.SeekBar sbRange, com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent shcTurnOff, com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent shcTurnOn, android.widget.TextView tvCurrentStatus, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.sbRange = sbRange;
    this.shcTurnOff = shcTurnOff;
    this.shcTurnOn = shcTurnOn;
    this.tvCurrentStatus = tvCurrentStatus;
    this.tvTitle = tvTitle;
  }

  /**
   * The default component is always used, since no overload here accepts another one.
   */
  public static FragmentIotasBlindsManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentIotasBlindsManageBinding>inflateInternal(inflater, R.layout.fragment_iotas_blinds_manage, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIotasBlindsManageBinding bind(View view) {
    // The cast holds only if view is the root of fragment_iotas_blinds_manage.
    return (FragmentIotasBlindsManageBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_iotas_blinds_manage);
  }
}
