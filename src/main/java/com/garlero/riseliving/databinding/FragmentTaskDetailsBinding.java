/*
 * Provides typed access to the task details layout, with one final field for each view and two
 * fields for the nested toolbar and comment layouts. It also declares three bindable values, a
 * task, a super-staff flag and a work-order-manager flag, whose setters are abstract and must be
 * implemented by a subclass. Callers get an instance from inflate or bind, which both resolve
 * against fragment_task_details using the default binding component. The subclass fills the view
 * fields once in the constructor, and each setter then queues a rebind that pushes the values into
 * the views. The getters only return the last value the subclass setter stored.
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
import com.garlero.riseliving.models.common.tasks.ResultTasks;

/**
 * Every public view field is final and set once in the constructor, so a reference read from it
 * stays the same for the life of the binding.
 */
public abstract class FragmentTaskDetailsBinding extends ViewDataBinding {
  /**
   * The comment section is held as its own binding rather than a plain view, so its views and its
   * rebinding are reached through this object.
   */
  @NonNull
  public final CommentPostLayoutBinding commentLayout;

  /**
   * The toolbar is also a nested binding, and its inner views are reached through this field
   * instead of by id lookup.
   */
  @NonNull
  public final ToolbarTaskDetailsBinding toolbar;

  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final androidx.core.widget.NestedScrollView nestedScroll;

  @NonNull
  public final android.widget.TextView tvTaskStatus;

  @NonNull
  public final android.widget.TextView tvPriotity;

  @NonNull
  public final android.widget.TextView tvAssignedTo;

  @NonNull
  public final android.widget.LinearLayout llTaskCompletedDate;

  @NonNull
  public final android.widget.TextView tvTaskCompletedDate;

  @NonNull
  public final android.widget.LinearLayout llTaskClosedDate;

  @NonNull
  public final android.widget.TextView tvTaskClosedDate;

  @NonNull
  public final android.widget.LinearLayout llDescription;

  @NonNull
  public final android.widget.TextView tvTaskDescription;

  @NonNull
  public final android.widget.TextView tvTaskDetailUnitNumber;

  @NonNull
  public final android.widget.TextView tvWorkorderId;

  @NonNull
  public final android.widget.LinearLayout llPet;

  @NonNull
  public final android.widget.TextView tvSteps;

  @NonNull
  public final android.widget.LinearLayout stepsCont;

  @NonNull
  public final android.widget.TextView tvMeters;

  @NonNull
  public final android.widget.LinearLayout metersCont;

  @NonNull
  public final android.widget.LinearLayout llEquipment;

  @NonNull
  public final android.widget.TextView tvEquipment;

  @NonNull
  public final android.widget.LinearLayout llIdentification;

  @NonNull
  public final android.widget.TextView tvIdentificationValue;

  @NonNull
  public final android.widget.LinearLayout llLocation;

  @NonNull
  public final android.widget.TextView tvLocationValue;

  @NonNull
  public final android.widget.LinearLayout llHours;

  @NonNull
  public final android.widget.TextView tvHours;

  @NonNull
  public final android.widget.TextView tvCost;

  @NonNull
  public final android.widget.TextView tvParts;

  @NonNull
  public final android.widget.TextView tvNotesClosure;

  @NonNull
  public final androidx.viewpager.widget.ViewPager vpImages;

  @NonNull
  public final com.garlero.riseliving.utils.views.PagerIndicatorView indicator;

  @NonNull
  public final android.widget.Button btnAcceptTask;

  @NonNull
  public final android.widget.Button btnCompleteTask;

  @NonNull
  public final android.widget.Button btnEditEntry;

  @NonNull
  public final android.widget.Button btnTaskEdit;

  @NonNull
  public final android.widget.Button btnTaskDelete;

  @NonNull
  public final android.widget.Button btnTaskClose;

  @NonNull
  public final android.widget.TextView tvComments;

  @NonNull
  public final androidx.fragment.app.FragmentContainerView fcViewComment;

  /**
   * Holds the task last passed to setTaskDetail, and is null until one is set; null is an accepted
   * value.
   */
  @Bindable
  protected ResultTasks mTaskDetail;

  /**
   * Boxed so an unset flag (null) differs from false; the implementing subclass unboxes null as
   * false when it decides button visibility.
   */
  @Bindable
  protected Boolean mIsSuperStaff;

  @Bindable
  protected Boolean mIsWorkOrderManager;

  /**
   * Receives every view already resolved by the subclass, in the same order as the fields.
   * _localFieldCount is handed to the base constructor unchanged.
   */
  protected FragmentTaskDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommentPostLayoutBinding commentLayout, ToolbarTaskDetailsBinding toolbar, android.widget.ProgressBar progress, androidx.core.widget.NestedScrollView nestedScroll, android.widget.TextView tvTaskStatus, android.widget.TextView tvPriotity, android.widget.TextView tvAssignedTo, android.widget.LinearLayout llTaskCompletedDate, android.widget.TextView tvTaskCompletedDate, android.widget.LinearLayout llTaskClosedDate, android.widget.TextView tvTaskClosedDate, android.widget.LinearLayout llDescription, android.widget.TextView tvTaskDescription, android.widget.TextView tvTaskDetailUnitNumber, android.widget.TextView tvWorkorderId, android.widget.LinearLayout llPet, android.widget.TextView tvSteps, android.widget.LinearLayout stepsCont, android.widget.TextView tvMeters, android.widget.LinearLayout metersCont, android.widget.LinearLayout llEquipment, android.widget.TextView tvEquipment, android.widget.LinearLayout llIdentification, android.widget.TextView tvIdentificationValue, android.widget.LinearLayout llLocation, android.widget.TextView tvLocationValue, android.widget.LinearLayout llHours, android.widget.TextView tvHours, android.widget.TextView tvCost, android.widget.TextView tvParts, android.widget.TextView tvNotesClosure, androidx.viewpager.widget.ViewPager vpImages, com.garlero.riseliving.utils.views.PagerIndicatorView indicator, android.widget.Button btnAcceptTask, android.widget.Button btnCompleteTask, android.widget.Button btnEditEntry, android.widget.Button btnTaskEdit, android.widget.Button btnTaskDelete, android.widget.Button btnTaskClose, android.widget.TextView tvComments, androidx.fragment.app.FragmentContainerView fcViewComment) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given, so the @NonNull marks depend on the caller passing real
    // views.
    this.commentLayout = commentLayout;
    this.toolbar = toolbar;
    this.progress = progress;
    this.nestedScroll = nestedScroll;
    this.tvTaskStatus = tvTaskStatus;
    this.tvPriotity = tvPriotity;
    this.tvAssignedTo = tvAssignedTo;
    this.llTaskCompletedDate = llTaskCompletedDate;
    this.tvTaskCompletedDate = tvTaskCompletedDate;
    this.llTaskClosedDate = llTaskClosedDate;
    this.tvTaskClosedDate = tvTaskClosedDate;
    this.llDescription = llDescription;
    this.tvTaskDescription = tvTaskDescription;
    this.tvTaskDetailUnitNumber = tvTaskDetailUnitNumber;
    this.tvWorkorderId = tvWorkorderId;
    this.llPet = llPet;
    this.tvSteps = tvSteps;
    this.stepsCont = stepsCont;
    this.tvMeters = tvMeters;
    this.metersCont = metersCont;
    this.llEquipment = llEquipment;
    this.tvEquipment = tvEquipment;
    this.llIdentification = llIdentification;
    this.tvIdentificationValue = tvIdentificationValue;
    this.llLocation = llLocation;
    this.tvLocationValue = tvLocationValue;
    this.llHours = llHours;
    this.tvHours = tvHours;
    this.tvCost = tvCost;
    this.tvParts = tvParts;
    this.tvNotesClosure = tvNotesClosure;
    this.vpImages = vpImages;
    this.indicator = indicator;
    this.btnAcceptTask = btnAcceptTask;
    this.btnCompleteTask = btnCompleteTask;
    this.btnEditEntry = btnEditEntry;
    this.btnTaskEdit = btnTaskEdit;
    this.btnTaskDelete = btnTaskDelete;
    this.btnTaskClose = btnTaskClose;
    this.tvComments = tvComments;
    this.fcViewComment = fcViewComment;
  }

  /**
   * The implementing subclass stores the value, marks it dirty and schedules a rebind. Passing
   * null is allowed, and the next binding pass then clears the work order text.
   */
  public abstract void setTaskDetail(@Nullable ResultTasks taskDetail);

  @Nullable
  public ResultTasks getTaskDetail() {
    return mTaskDetail;
  }

  /**
   * Same pattern as setTaskDetail, except that a null flag is read as false when visibility is
   * computed.
   */
  public abstract void setIsSuperStaff(@Nullable Boolean isSuperStaff);

  @Nullable
  public Boolean getIsSuperStaff() {
    return mIsSuperStaff;
  }

  /**
   * A true value alone is enough to make the edit, delete and close buttons visible on the next
   * pass, whatever the task holds.
   */
  public abstract void setIsWorkOrderManager(@Nullable Boolean isWorkOrderManager);

  @Nullable
  public Boolean getIsWorkOrderManager() {
    return mIsWorkOrderManager;
  }

  /**
   * Inflates fragment_task_details under root. As with LayoutInflater, root may be null when the
   * caller attaches the view itself later.
   */
  @NonNull
  public static FragmentTaskDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentTaskDetailsBinding>inflateInternal(inflater, R.layout.fragment_task_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view. The cast assumes the view was inflated from
   * fragment_task_details.
   */
  public static FragmentTaskDetailsBinding bind(@NonNull View view) {
    return (FragmentTaskDetailsBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_task_details);
  }
}
