/*
 * Declares the typed view fields and bindable variables for the work order user detail bottom
 * sheet, plus the static entry points that create a binding for it. inflate builds a new view tree
 * from the layout, while bind wraps one that already exists. Both end in ViewDataBinding, which
 * picks the concrete class for the layout. Subclasses supply the setters for the click listener
 * and the NotifyId, and pass every view to the protected constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.NotifyId;

public abstract class BottomSheetWorkorderUserDetailBinding extends ViewDataBinding {

  /**
   * Views are final and set once in the constructor, so each field keeps pointing at the same view
   * for the life of the binding.
   */
  public final ConstraintLayout clBackground;

  public final ConstraintLayout clCall;

  public final ConstraintLayout clTopLayout;

  public final ImageView ivCall;

  public final TextView tvCancel;

  public final TextView tvPhoneNumber;

  public final View viewSpace;

  @Bindable
  protected View.OnClickListener mClickListener;

  @Bindable
  protected NotifyId mNotifyUser;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the subclass in this
   * package passes 0.
   */
  protected BottomSheetWorkorderUserDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clBackground, ConstraintLayout clCall,
      ConstraintLayout clTopLayout, ImageView ivCall, TextView tvCancel, TextView tvPhoneNumber,
      View viewSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBackground = clBackground;
    this.clCall = clCall;
    this.clTopLayout = clTopLayout;
    this.ivCall = ivCall;
    this.tvCancel = tvCancel;
    this.tvPhoneNumber = tvPhoneNumber;
    this.viewSpace = viewSpace;
  }

  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public NotifyId getNotifyUser() {
    return mNotifyUser;
  }

  public abstract void setNotifyUser(NotifyId notifyUser);

  /**
   * Uses the app's default DataBindingComponent, which is null unless one has been set.
   */
  public static BottomSheetWorkorderUserDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetWorkorderUserDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is false, the parent only supplies layout parameters and the new view is
    // not added to it.
    return ViewDataBinding.<BottomSheetWorkorderUserDetailBinding>inflateInternal(inflater, R.layout.bottom_sheet_workorder_user_detail, root, attachToRoot, component);
  }

  public static BottomSheetWorkorderUserDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetWorkorderUserDetailBinding inflate(LayoutInflater inflater,
      Object component) {
    // No parent is given, so the root view gets no layout parameters from a container until it is
    // added to one.
    return ViewDataBinding.<BottomSheetWorkorderUserDetailBinding>inflateInternal(inflater, R.layout.bottom_sheet_workorder_user_detail, null, false, component);
  }

  /**
   * For a view already inflated from this layout, such as one handed to a fragment or dialog.
   */
  public static BottomSheetWorkorderUserDetailBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetWorkorderUserDetailBinding bind(View view,
      Object component) {
    // The layout ID tells the library which binding class to build for the view.
    return (BottomSheetWorkorderUserDetailBinding)bind(component, view, R.layout.bottom_sheet_workorder_user_detail);
  }
}
