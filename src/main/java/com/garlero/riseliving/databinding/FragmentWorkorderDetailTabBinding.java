/*
 * Declares the typed view holder for the work-order detail tab layout: final fields for its views
 * plus one bindable WorkOrderItemData. Callers get an instance either from the static inflate
 * methods, which inflate R.layout.fragment_workorder_detail_tab, or from bind on a view already
 * inflated from that layout. Either way a concrete subclass such as
 * FragmentWorkorderDetailTabBindingImpl fills the fields through the protected constructor. After
 * that, setWorkOrderItem hands the subclass an item to push into the views on its next binding
 * pass, and getWorkOrderItem reads back the item last stored.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;

/**
 * Abstract, so the binding pass lives in the subclass. The RecyclerView fields are exposed but get
 * no content from either binding class, so whoever holds the binding has to fill them.
 */
public abstract class FragmentWorkorderDetailTabBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clHeaderInfo;

  @NonNull
  public final ConstraintLayout clIdDescription;

  @NonNull
  public final ConstraintLayout clPermissionToEnter;

  @NonNull
  public final ConstraintLayout clPetInUnit;

  @NonNull
  public final ConstraintLayout clProblem;

  @NonNull
  public final ConstraintLayout clSendQuote;

  @NonNull
  public final ConstraintLayout clSubTitle;

  @NonNull
  public final ConstraintLayout clYardiWorkOrderId;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivPermissionToEnter;

  @NonNull
  public final ImageView ivPetInUnit;

  @NonNull
  public final ImageView ivSendQuote;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final RecyclerView rvAttachment;

  @NonNull
  public final RecyclerView rvCustomQuestion;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvDescriptionLabel;

  @NonNull
  public final AppCompatTextView tvEditWorkOrder;

  @NonNull
  public final AppCompatTextView tvEntryNote;

  @NonNull
  public final AppCompatTextView tvEntryNoteLabel;

  @NonNull
  public final AppCompatTextView tvEquipment;

  @NonNull
  public final AppCompatTextView tvEquipmentLabel;

  @NonNull
  public final AppCompatTextView tvProblem;

  @NonNull
  public final AppCompatTextView tvPropertyUnitLocation;

  @NonNull
  public final AppCompatTextView tvResidentName;

  @NonNull
  public final AppCompatTextView tvResidentNameLabel;

  @NonNull
  public final AppCompatTextView tvWorkOrderId;

  @NonNull
  public final AppCompatTextView tvWorkOrderIdLabel;

  @NonNull
  public final AppCompatTextView tvWorkOrderStatus;

  @NonNull
  public final AppCompatTextView tvYardiId;

  @NonNull
  public final AppCompatTextView tvYardiIdLabel;

  @Bindable
  protected WorkOrderItemData mWorkOrderItem;

  /**
   * Takes the component, the root and the count of observed local fields, then the views in a
   * fixed order. A subclass must pass the views in exactly this parameter order. Many neighbours
   * share a type, such as the long run of AppCompatTextViews, so a swapped argument would compile
   * and silently land in the wrong field.
   */
  protected FragmentWorkorderDetailTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clHeaderInfo, ConstraintLayout clIdDescription,
      ConstraintLayout clPermissionToEnter, ConstraintLayout clPetInUnit,
      ConstraintLayout clProblem, ConstraintLayout clSendQuote, ConstraintLayout clSubTitle,
      ConstraintLayout clYardiWorkOrderId, View divider, ImageView ivPermissionToEnter,
      ImageView ivPetInUnit, ImageView ivSendQuote, NestedScrollView nestedScroll,
      RecyclerView rvAttachment, RecyclerView rvCustomQuestion, RecyclerView rvPhoto,
      AppCompatTextView tvDescription, AppCompatTextView tvDescriptionLabel,
      AppCompatTextView tvEditWorkOrder, AppCompatTextView tvEntryNote,
      AppCompatTextView tvEntryNoteLabel, AppCompatTextView tvEquipment,
      AppCompatTextView tvEquipmentLabel, AppCompatTextView tvProblem,
      AppCompatTextView tvPropertyUnitLocation, AppCompatTextView tvResidentName,
      AppCompatTextView tvResidentNameLabel, AppCompatTextView tvWorkOrderId,
      AppCompatTextView tvWorkOrderIdLabel, AppCompatTextView tvWorkOrderStatus,
      AppCompatTextView tvYardiId, AppCompatTextView tvYardiIdLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clHeaderInfo = clHeaderInfo;
    this.clIdDescription = clIdDescription;
    this.clPermissionToEnter = clPermissionToEnter;
    this.clPetInUnit = clPetInUnit;
    this.clProblem = clProblem;
    this.clSendQuote = clSendQuote;
    this.clSubTitle = clSubTitle;
    this.clYardiWorkOrderId = clYardiWorkOrderId;
    this.divider = divider;
    this.ivPermissionToEnter = ivPermissionToEnter;
    this.ivPetInUnit = ivPetInUnit;
    this.ivSendQuote = ivSendQuote;
    this.nestedScroll = nestedScroll;
    this.rvAttachment = rvAttachment;
    this.rvCustomQuestion = rvCustomQuestion;
    this.rvPhoto = rvPhoto;
    this.tvDescription = tvDescription;
    this.tvDescriptionLabel = tvDescriptionLabel;
    this.tvEditWorkOrder = tvEditWorkOrder;
    this.tvEntryNote = tvEntryNote;
    this.tvEntryNoteLabel = tvEntryNoteLabel;
    this.tvEquipment = tvEquipment;
    this.tvEquipmentLabel = tvEquipmentLabel;
    this.tvProblem = tvProblem;
    this.tvPropertyUnitLocation = tvPropertyUnitLocation;
    this.tvResidentName = tvResidentName;
    this.tvResidentNameLabel = tvResidentNameLabel;
    this.tvWorkOrderId = tvWorkOrderId;
    this.tvWorkOrderIdLabel = tvWorkOrderIdLabel;
    this.tvWorkOrderStatus = tvWorkOrderStatus;
    this.tvYardiId = tvYardiId;
    this.tvYardiIdLabel = tvYardiIdLabel;
  }

  /**
   * Implemented by the subclass, which stores the item, marks it dirty and schedules a rebind.
   * Null is accepted and is rendered as if every flag on the item were false.
   */
  public abstract void setWorkOrderItem(@Nullable WorkOrderItemData workOrderItem);

  /**
   * Returns whatever setWorkOrderItem last stored, or null before any call.
   */
  @Nullable
  public WorkOrderItemData getWorkOrderItem() {
    return mWorkOrderItem;
  }

  /**
   * Inflates under root with the application-wide default binding component. Root supplies the
   * layout params of the inflated tree even when attachToRoot is false; with true, the tree is
   * also added to root.
   */
  @NonNull
  public static FragmentWorkorderDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentWorkorderDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and looks up the binding class registered for
    // that layout id, so the returned object is the concrete subclass seen through this type.
    return ViewDataBinding.<FragmentWorkorderDetailTabBinding>inflateInternal(inflater, R.layout.fragment_workorder_detail_tab, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so layout_ attributes on the layout's root element
   * have no parent to be resolved against.
   */
  @NonNull
  public static FragmentWorkorderDetailTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentWorkorderDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkorderDetailTabBinding>inflateInternal(inflater, R.layout.fragment_workorder_detail_tab, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_workorder_detail_tab, using the default
   * component; the view passed must be that layout's root.
   */
  public static FragmentWorkorderDetailTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentWorkorderDetailTabBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding registered for this layout id, and the result is cast to
    // this type.
    return (FragmentWorkorderDetailTabBinding) bind(component, view, R.layout.fragment_workorder_detail_tab);
  }
}
