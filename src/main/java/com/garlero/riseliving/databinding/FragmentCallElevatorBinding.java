/*
 * Holds the views of the fragment_call_elevator layout as final fields: a CircularProgressTimer,
 * two NumberPickers, a RecyclerView and six TextViews. inflate and bind both use the default
 * binding component with R.layout.fragment_call_elevator. ViewDataBinding constructs the concrete
 * subclass, which passes the located views into the protected constructor. No bindable variables
 * are declared, so the object serves only as a typed view holder.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentCallElevatorBinding extends ViewDataBinding {
  public final com.garlero.riseliving.ui.common.circularProgressTimer.CircularProgressTimer pbTimer;

  public final android.widget.NumberPicker mvpCurrentFloor;

  public final android.widget.NumberPicker mvpGoingTo;

  public final androidx.recyclerview.widget.RecyclerView rvRecentElevatorView;

  public final android.widget.TextView tvCallElevator;

  public final android.widget.TextView tvCurrentFloor;

  public final android.widget.TextView tvEmptyCurrentFloor;

  public final android.widget.TextView tvEmptyOngoingFloor;

  public final android.widget.TextView tvGoingTo;

  public final android.widget.TextView tvRecent;

  /**
   * Arguments are assigned one-to-one to fields of the same name. The subclass supplies them in
   * exactly this order from its bindings array.
   */
  protected FragmentCallElevatorBinding(Object _bindingComponent, View _root, int _localFieldCount, com.garlero.riseliving.ui.common.circularProgressTimer.CircularProgressTimer pbTimer, android.widget.NumberPicker mvpCurrentFloor, android.widget.NumberPicker mvpGoingTo, androidx.recyclerview.widget.RecyclerView rvRecentElevatorView, android.widget.TextView tvCallElevator, android.widget.TextView tvCurrentFloor, android.widget.TextView tvEmptyCurrentFloor, android.widget.TextView tvEmptyOngoingFloor, android.widget.TextView tvGoingTo, android.widget.TextView tvRecent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbTimer = pbTimer;
    this.mvpCurrentFloor = mvpCurrentFloor;
    this.mvpGoingTo = mvpGoingTo;
    this.rvRecentElevatorView = rvRecentElevatorView;
    this.tvCallElevator = tvCallElevator;
    this.tvCurrentFloor = tvCurrentFloor;
    this.tvEmptyCurrentFloor = tvEmptyCurrentFloor;
    this.tvEmptyOngoingFloor = tvEmptyOngoingFloor;
    this.tvGoingTo = tvGoingTo;
    this.tvRecent = tvRecent;
  }

  public static FragmentCallElevatorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Always uses the default component. attachToRoot decides whether the inflated view is added
    // to root.
    return ViewDataBinding.<FragmentCallElevatorBinding>inflateInternal(inflater, R.layout.fragment_call_elevator, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentCallElevatorBinding bind(View view) {
    // The cast assumes view is the root of a fragment_call_elevator layout.
    return (FragmentCallElevatorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_call_elevator);
  }
}
