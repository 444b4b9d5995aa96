/*
 * Exposes the views of a bottom sheet layout, with two containers, a header and three option
 * texts, plus one bindable click listener. setClickListener is left to the concrete subclass.
 * getClickListener returns whatever listener is held in mClickListener, which is null until one is
 * set.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class BottomSheetAttachementOptionBinding extends ViewDataBinding {
  public final ConstraintLayout clBackground;

  public final ConstraintLayout clTopLayout;

  public final TextView tvHeader;

  public final TextView tvSelectFromLibrary;

  public final TextView tvTakePhoto;

  public final TextView tvUploadPDF;

  @Bindable
  protected View.OnClickListener mClickListener;

  protected BottomSheetAttachementOptionBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clBackground, ConstraintLayout clTopLayout, TextView tvHeader, TextView tvSelectFromLibrary, TextView tvTakePhoto, TextView tvUploadPDF) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBackground = clBackground;
    this.clTopLayout = clTopLayout;
    this.tvHeader = tvHeader;
    this.tvSelectFromLibrary = tvSelectFromLibrary;
    this.tvTakePhoto = tvTakePhoto;
    this.tvUploadPDF = tvUploadPDF;
  }

  /**
   * The annotation allows null.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Uses the default component; root supplies layout parameters even when attachToRoot is false.
   */
  public static BottomSheetAttachementOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<BottomSheetAttachementOptionBinding>inflateInternal(inflater, R.layout.bottom_sheet_attachement_option, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this same layout for the cast to hold.
   */
  public static BottomSheetAttachementOptionBinding bind(View view) {
    return (BottomSheetAttachementOptionBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_attachement_option);
  }
}
