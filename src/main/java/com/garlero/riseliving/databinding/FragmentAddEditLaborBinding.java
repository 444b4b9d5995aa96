/*
 * Holds typed references to the views of a form layout: a circular avatar with its progress bar, a
 * user name text, three autocomplete fields each followed by an image view, three switches, a
 * notes field and four cost text views. It declares no bindable variables, so the caller reads and
 * writes these views directly. Instances come from inflate or bind, which hand the layout resource
 * and a component to the data binding library. The library builds the concrete subclass, and that
 * subclass supplies the views to the protected constructor in parameter order.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentAddEditLaborBinding extends ViewDataBinding {
  /**
   * Typed as the app's own CircularImageView, so callers can use its methods without a cast.
   */
  @NonNull
  public final com.garlero.riseliving.utils.CircularImageView ivAvatar;

  @NonNull
  public final android.widget.ProgressBar progressBarAvatar;

  @NonNull
  public final android.widget.TextView tvUserName;

  @NonNull
  public final android.widget.AutoCompleteTextView etLaborRate;

  @NonNull
  public final android.widget.ImageView ivLaborRate;

  @NonNull
  public final android.widget.AutoCompleteTextView actHour;

  @NonNull
  public final android.widget.ImageView ivHour;

  @NonNull
  public final android.widget.AutoCompleteTextView actMinute;

  @NonNull
  public final android.widget.ImageView ivMinute;

  /**
   * These three switches share a type, and so do the three autocomplete fields and the three image
   * views beside them.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchBasicTax;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchMarkupTaxRate;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat switchBillable;

  @NonNull
  public final android.widget.EditText etNotes;

  @NonNull
  public final android.widget.TextView tvCost;

  @NonNull
  public final android.widget.TextView tvBasicTask;

  @NonNull
  public final android.widget.TextView tvMarkUpTax;

  @NonNull
  public final android.widget.TextView tvTotalCost;

  /**
   * Arguments must follow this exact order. Within each group of same-typed views, swapping two
   * still compiles but connects a field to the wrong view.
   */
  protected FragmentAddEditLaborBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.garlero.riseliving.utils.CircularImageView ivAvatar, android.widget.ProgressBar progressBarAvatar, android.widget.TextView tvUserName, android.widget.AutoCompleteTextView etLaborRate, android.widget.ImageView ivLaborRate, android.widget.AutoCompleteTextView actHour, android.widget.ImageView ivHour, android.widget.AutoCompleteTextView actMinute, android.widget.ImageView ivMinute, androidx.appcompat.widget.SwitchCompat switchBasicTax, androidx.appcompat.widget.SwitchCompat switchMarkupTaxRate, androidx.appcompat.widget.SwitchCompat switchBillable, android.widget.EditText etNotes, android.widget.TextView tvCost, android.widget.TextView tvBasicTask, android.widget.TextView tvMarkUpTax, android.widget.TextView tvTotalCost) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.progressBarAvatar = progressBarAvatar;
    this.tvUserName = tvUserName;
    this.etLaborRate = etLaborRate;
    this.ivLaborRate = ivLaborRate;
    this.actHour = actHour;
    this.ivHour = ivHour;
    this.actMinute = actMinute;
    this.ivMinute = ivMinute;
    this.switchBasicTax = switchBasicTax;
    this.switchMarkupTaxRate = switchMarkupTaxRate;
    this.switchBillable = switchBillable;
    this.etNotes = etNotes;
    this.tvCost = tvCost;
    this.tvBasicTask = tvBasicTask;
    this.tvMarkUpTax = tvMarkUpTax;
    this.tvTotalCost = tvTotalCost;
  }

  /**
   * Uses the default component; root is optional, and when attachToRoot is false it only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentAddEditLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component is handed to the library unchanged, together with this class's layout
   * id.
   */
  @NonNull
  @Deprecated
  public static FragmentAddEditLaborBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAddEditLaborBinding>inflateInternal(inflater, R.layout.fragment_add_edit_labor, root, attachToRoot, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentAddEditLaborBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The library picks the binding class from the layout id, so the view must be the root of this
   * same layout for the cast to hold.
   */
  @Deprecated
  public static FragmentAddEditLaborBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAddEditLaborBinding)bind(component, view, R.layout.fragment_add_edit_labor);
  }
}
