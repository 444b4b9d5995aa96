/*
 * Holds typed references to the views of one card layout: two ConstraintLayout containers, a
 * FrameLayout, a logo image, a progress bar and ten text views. It declares no bindable variables,
 * so the binding never writes to these views itself; the caller fills them after inflate or bind.
 * Both factory methods pass the layout resource and the default component to the data binding
 * library, which builds the concrete subclass. That subclass supplies the views through the
 * protected constructor.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class BluboxItemBinding extends ViewDataBinding {
  public final ConstraintLayout clBluboxCard;

  public final ConstraintLayout clBluboxCardInfo;

  public final FrameLayout flBluboxDoor;

  public final AppCompatImageView ivLogo;

  public final ProgressBar pbBluboxLoading;

  public final AppCompatTextView tvBluboxState;

  public final AppCompatTextView tvCardNumber;

  public final AppCompatTextView tvCardNumberLabel;

  public final AppCompatTextView tvInfo;

  public final AppCompatTextView tvIssuedBy;

  public final AppCompatTextView tvIssuedByLabel;

  public final AppCompatTextView tvKeyOrderNumber;

  public final AppCompatTextView tvShowHideDoor;

  public final AppCompatTextView tvUserName;

  public final AppCompatTextView tvUserNameLabel;

  /**
   * Arguments must follow this exact order. Ten adjacent parameters are AppCompatTextViews, so
   * swapping two of them still compiles but connects a field to the wrong view.
   */
  protected BluboxItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBluboxCard, ConstraintLayout clBluboxCardInfo, FrameLayout flBluboxDoor,
      AppCompatImageView ivLogo, ProgressBar pbBluboxLoading, AppCompatTextView tvBluboxState,
      AppCompatTextView tvCardNumber, AppCompatTextView tvCardNumberLabel, AppCompatTextView tvInfo,
      AppCompatTextView tvIssuedBy, AppCompatTextView tvIssuedByLabel, AppCompatTextView tvKeyOrderNumber,
      AppCompatTextView tvShowHideDoor, AppCompatTextView tvUserName, AppCompatTextView tvUserNameLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBluboxCard = clBluboxCard;
    this.clBluboxCardInfo = clBluboxCardInfo;
    this.flBluboxDoor = flBluboxDoor;
    this.ivLogo = ivLogo;
    this.pbBluboxLoading = pbBluboxLoading;
    this.tvBluboxState = tvBluboxState;
    this.tvCardNumber = tvCardNumber;
    this.tvCardNumberLabel = tvCardNumberLabel;
    this.tvInfo = tvInfo;
    this.tvIssuedBy = tvIssuedBy;
    this.tvIssuedByLabel = tvIssuedByLabel;
    this.tvKeyOrderNumber = tvKeyOrderNumber;
    this.tvShowHideDoor = tvShowHideDoor;
    this.tvUserName = tvUserName;
    this.tvUserNameLabel = tvUserNameLabel;
  }

  /**
   * Inflates this class's layout under root with the default component, and attaches it only when
   * attachToRoot is true.
   */
  public static BluboxItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<BluboxItemBinding>inflateInternal(inflater, R.layout.blubox_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this same layout, because the cast assumes the library returns
   * this binding type for it.
   */
  public static BluboxItemBinding bind(View view) {
    return (BluboxItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.blubox_item);
  }
}
