/*
 * Exposes typed references to the payment report form. It covers the editable amount due, amount
 * paid and notes fields, and a cost breakdown with labor, materials, subtotal, sales tax, markup
 * and total rows. It also covers expand and collapse icons, a Group for the breakdown, and a save
 * button alongside a FrameLayout card. No binding variables are declared, so values reach these
 * views only through code that sets them on the fields. inflate and bind go through
 * ViewDataBinding with the fragment_payment_report layout id, using DataBindingUtil's default
 * component unless one is given.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class FragmentPaymentReportBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivClose;

  /**
   * Each amount has a separate label TextView, declared just before the view that holds its value.
   */
  @NonNull
  public final android.widget.TextView tvAmountDueLabel;

  @NonNull
  public final android.widget.LinearLayout llAmountDue;

  /**
   * An EditText, so the amount due can be typed in rather than only shown.
   */
  @NonNull
  public final android.widget.EditText etAmountDue;

  @NonNull
  public final android.widget.TextView tvAmountPaidLabel;

  @NonNull
  public final android.widget.LinearLayout llAmountPaid;

  /**
   * Editable like etAmountDue. getText returns the characters as entered, not a parsed number.
   */
  @NonNull
  public final android.widget.EditText etAmountPaid;

  @NonNull
  public final android.widget.ImageView ivExpandCostBreakup;

  @NonNull
  public final android.widget.ImageView ivCollapseCostBreakUp;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so a set
   * of views can be shown or hidden with one call.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group groupCostBreakdown;

  /**
   * Labor has cost, tax and markup rows, each a label and value pair. The materials rows below
   * follow the same pattern.
   */
  @NonNull
  public final android.widget.TextView tvLaborCostLabel;

  @NonNull
  public final android.widget.TextView tvLaborCost;

  @NonNull
  public final android.widget.TextView tvLaborTaxLabel;

  @NonNull
  public final android.widget.TextView tvLaborTax;

  @NonNull
  public final android.widget.TextView tvLaborMarkupLabel;

  @NonNull
  public final android.widget.TextView tvLaborMarkup;

  @NonNull
  public final android.widget.TextView tvMaterialsCostLabel;

  @NonNull
  public final android.widget.TextView tvMaterialsCost;

  @NonNull
  public final android.widget.TextView tvMaterialsTaxLabel;

  @NonNull
  public final android.widget.TextView tvMaterialsTax;

  @NonNull
  public final android.widget.TextView tvMaterialsMarkupLabel;

  @NonNull
  public final android.widget.TextView tvMaterialsMarkup;

  /**
   * Subtotal, sales tax, markup and total come after the per-category rows, again as label and
   * value pairs.
   */
  @NonNull
  public final android.widget.TextView tvSubtotalLabel;

  @NonNull
  public final android.widget.TextView tvSubtotal;

  @NonNull
  public final android.widget.TextView tvSalesTaxLabel;

  @NonNull
  public final android.widget.TextView tvSalesTax;

  @NonNull
  public final android.widget.TextView tvMarkupCostLabel;

  @NonNull
  public final android.widget.TextView tvMarkupCost;

  @NonNull
  public final android.widget.TextView tvTotalLabel;

  @NonNull
  public final android.widget.TextView tvTotal;

  @NonNull
  public final android.widget.LinearLayout llPaymentReportNotes;

  @NonNull
  public final android.widget.TextView tvPaymentReportLabel;

  /**
   * The third editable field, holding the report notes text.
   */
  @NonNull
  public final android.widget.EditText etPaymentReportNotes;

  /**
   * Typed as a FrameLayout. The save button is a separate field, btnSaveWorkOrderInfo.
   */
  @NonNull
  public final android.widget.FrameLayout cardSavePaymentReport;

  @NonNull
  public final android.widget.Button btnSaveWorkOrderInfo;

  /**
   * Parameters follow field declaration order. Most share the TextView type, so a swapped pair
   * compiles and stores the wrong view.
   */
  protected FragmentPaymentReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivClose, android.widget.TextView tvAmountDueLabel, android.widget.LinearLayout llAmountDue, android.widget.EditText etAmountDue, android.widget.TextView tvAmountPaidLabel, android.widget.LinearLayout llAmountPaid, android.widget.EditText etAmountPaid, android.widget.ImageView ivExpandCostBreakup, android.widget.ImageView ivCollapseCostBreakUp, androidx.constraintlayout.widget.Group groupCostBreakdown, android.widget.TextView tvLaborCostLabel, android.widget.TextView tvLaborCost, android.widget.TextView tvLaborTaxLabel, android.widget.TextView tvLaborTax, android.widget.TextView tvLaborMarkupLabel, android.widget.TextView tvLaborMarkup, android.widget.TextView tvMaterialsCostLabel, android.widget.TextView tvMaterialsCost, android.widget.TextView tvMaterialsTaxLabel, android.widget.TextView tvMaterialsTax, android.widget.TextView tvMaterialsMarkupLabel, android.widget.TextView tvMaterialsMarkup, android.widget.TextView tvSubtotalLabel, android.widget.TextView tvSubtotal, android.widget.TextView tvSalesTaxLabel, android.widget.TextView tvSalesTax, android.widget.TextView tvMarkupCostLabel, android.widget.TextView tvMarkupCost, android.widget.TextView tvTotalLabel, android.widget.TextView tvTotal, android.widget.LinearLayout llPaymentReportNotes, android.widget.TextView tvPaymentReportLabel, android.widget.EditText etPaymentReportNotes, android.widget.FrameLayout cardSavePaymentReport, android.widget.Button btnSaveWorkOrderInfo) {
    // The local field count is handed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvAmountDueLabel = tvAmountDueLabel;
    this.llAmountDue = llAmountDue;
    this.etAmountDue = etAmountDue;
    this.tvAmountPaidLabel = tvAmountPaidLabel;
    this.llAmountPaid = llAmountPaid;
    this.etAmountPaid = etAmountPaid;
    this.ivExpandCostBreakup = ivExpandCostBreakup;
    this.ivCollapseCostBreakUp = ivCollapseCostBreakUp;
    this.groupCostBreakdown = groupCostBreakdown;
    this.tvLaborCostLabel = tvLaborCostLabel;
    this.tvLaborCost = tvLaborCost;
    this.tvLaborTaxLabel = tvLaborTaxLabel;
    this.tvLaborTax = tvLaborTax;
    this.tvLaborMarkupLabel = tvLaborMarkupLabel;
    this.tvLaborMarkup = tvLaborMarkup;
    this.tvMaterialsCostLabel = tvMaterialsCostLabel;
    this.tvMaterialsCost = tvMaterialsCost;
    this.tvMaterialsTaxLabel = tvMaterialsTaxLabel;
    this.tvMaterialsTax = tvMaterialsTax;
    this.tvMaterialsMarkupLabel = tvMaterialsMarkupLabel;
    this.tvMaterialsMarkup = tvMaterialsMarkup;
    this.tvSubtotalLabel = tvSubtotalLabel;
    this.tvSubtotal = tvSubtotal;
    this.tvSalesTaxLabel = tvSalesTaxLabel;
    this.tvSalesTax = tvSalesTax;
    this.tvMarkupCostLabel = tvMarkupCostLabel;
    this.tvMarkupCost = tvMarkupCost;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotal = tvTotal;
    this.llPaymentReportNotes = llPaymentReportNotes;
    this.tvPaymentReportLabel = tvPaymentReportLabel;
    this.etPaymentReportNotes = etPaymentReportNotes;
    this.cardSavePaymentReport = cardSavePaymentReport;
    this.btnSaveWorkOrderInfo = btnSaveWorkOrderInfo;
  }

  @NonNull
  public static FragmentPaymentReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPaymentReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id selects which concrete binding is returned.
    return ViewDataBinding.<FragmentPaymentReportBinding>inflateInternal(inflater, R.layout.fragment_payment_report, root, attachToRoot, component);
  }

  public static FragmentPaymentReportBinding bind(@NonNull View view) {
    // view must be the root of fragment_payment_report for the cast in the overload to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaymentReportBinding bind(@NonNull View view, @Nullable Object component) {
    // component may be null, per its annotation.
    return (FragmentPaymentReportBinding)bind(component, view, R.layout.fragment_payment_report);
  }
}
