/*
 * Gives typed access to five views of fragment_iotas_dimmer_manage: a back image, a SeekBar and
 * three text views. It declares no binding variables. inflate and bind pass the layout id and
 * DataBindingUtil's default component to ViewDataBinding, which returns the matching binding.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentIotasDimmerManageBinding extends ViewDataBinding {
  public final android.widget.ImageView ivBack;

  public final android.widget.SeekBar sbRange;

  public final android.widget.TextView tvCurrentStatus;

  public final android.widget.TextView tvStatusCta;

  public final android.widget.TextView tvTitle;

  /**
   * Stores the five references. The local field count is passed through unchanged.
   */
  protected FragmentIotasDimmerManageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivBack, android.widget.SeekBar sbRange, android.widget.TextView tvCurrentStatus, android.widget.TextView tvStatusCta, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.sbRange = sbRange;
    this.tvCurrentStatus = tvCurrentStatus;
    this.tvStatusCta = tvStatusCta;
    this.tvTitle = tvTitle;
  }

  public static FragmentIotasDimmerManageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Always uses the default component. root supplies the parent and, when attachToRoot is true,
    // receives the inflated view.
    return ViewDataBinding.<FragmentIotasDimmerManageBinding>inflateInternal(inflater, R.layout.fragment_iotas_dimmer_manage, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIotasDimmerManageBinding bind(View view) {
    // The cast holds only if view is the root of fragment_iotas_dimmer_manage.
    return (FragmentIotasDimmerManageBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_iotas_dimmer_manage);
  }
}
