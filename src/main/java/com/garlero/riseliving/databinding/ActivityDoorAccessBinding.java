/*
 * Gives typed access to the views of the activity_door_access layout: the toolbar, the tabs, the
 * pager, a no-results text and a Bluetooth prompt block with its text. inflate and bind both use
 * the default DataBindingComponent and this layout's id. The concrete binding class fills the
 * final fields once through the protected constructor, so each field points to the same view for
 * the life of the binding.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.doorAccess.ui.LockableViewPager;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityDoorAccessBinding extends ViewDataBinding {
  public final LinearLayout bluetoothEnableBlock;

  public final TabLayout tlTabs;

  public final Toolbar toolbar;

  public final TextView tvEnableBluetooth;

  public final TextView tvNoResults;

  public final LockableViewPager vpPager;

  protected ActivityDoorAccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bluetoothEnableBlock, TabLayout tlTabs, Toolbar toolbar, TextView tvEnableBluetooth,
      TextView tvNoResults, LockableViewPager vpPager) {
    // The count of observable local fields goes to ViewDataBinding unchanged; the view references
    // are set only after the super call.
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothEnableBlock = bluetoothEnableBlock;
    this.tlTabs = tlTabs;
    this.toolbar = toolbar;
    this.tvEnableBluetooth = tvEnableBluetooth;
    this.tvNoResults = tvNoResults;
    this.vpPager = vpPager;
  }

  /**
   * attachToRoot follows LayoutInflater's rule: when it is true, the inflated view is added to
   * root.
   */
  public static ActivityDoorAccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityDoorAccessBinding>inflateInternal(inflater, R.layout.activity_door_access, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must come from activity_door_access, because the layout id passed here decides which
   * binding class is built for the view.
   */
  public static ActivityDoorAccessBinding bind(View view) {
    return (ActivityDoorAccessBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_door_access);
  }
}
