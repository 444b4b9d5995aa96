/*
 * Gives typed access to the tvRecentElevator TextView of a recent-elevator list item and holds a
 * bindable RecentElevatorItem model. inflate builds R.layout.item_recent_elevator, and bind wraps
 * a view already inflated from it. Both always use DataBindingUtil's default component, with no
 * overload for another. The setter is abstract, so how the model reaches the text view is left to
 * a concrete subclass.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.resident.schindler.RecentElevatorItem;

public abstract class ItemRecentElevatorBinding extends ViewDataBinding {
  public final TextView tvRecentElevator;

  @Bindable
  protected RecentElevatorItem mListItemViewModel;

  protected ItemRecentElevatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvRecentElevator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvRecentElevator = tvRecentElevator;
  }

  public abstract void setListItemViewModel(RecentElevatorItem listItemViewModel);

  public RecentElevatorItem getListItemViewModel() {
    // Returns the model last stored in the field, or null if none was stored.
    return mListItemViewModel;
  }

  public static ItemRecentElevatorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemRecentElevatorBinding>inflateInternal(inflater, R.layout.item_recent_elevator, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ItemRecentElevatorBinding bind(View view) {
    return (ItemRecentElevatorBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_recent_elevator);
  }
}
