/*
 * Binds the fragment_complete_task layout. Eighteen views are exposed as final fields, and two
 * bindable variables, a CompleteTaskRequest and an hours-required flag, feed the layout's
 * expressions. The getters here return the stored values. The setters are abstract, so the
 * concrete subclass stores the value, marks it dirty and schedules a rebind. Instances come from
 * inflate or bind, which pass R.layout.fragment_complete_task and the default component to
 * ViewDataBinding.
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
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest;

public abstract class FragmentCompleteTaskBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvLaborHours;

  @NonNull
  public final android.widget.TextView tvHoursEffort;

  @NonNull
  public final android.widget.ImageView ivHoursEffort;

  @NonNull
  public final android.widget.LinearLayout llPickerHours;

  @NonNull
  public final com.garlero.riseliving.utils.MaterialNumberPicker pickerHours;

  @NonNull
  public final com.garlero.riseliving.utils.MaterialNumberPicker pickerMin;

  @NonNull
  public final android.widget.TextView tvLaborRate;

  @NonNull
  public final android.widget.TextView tvRateSummary;

  @NonNull
  public final android.widget.LinearLayout mainLayoutSummary;

  @NonNull
  public final android.widget.TextView tvHoursSummary;

  @NonNull
  public final android.widget.TextView tvAmountSummary;

  @NonNull
  public final android.widget.EditText etCost;

  @NonNull
  public final android.widget.EditText etNotes;

  @NonNull
  public final android.widget.EditText etParts;

  @NonNull
  public final android.widget.LinearLayout metersCont;

  @NonNull
  public final android.widget.LinearLayout llAddPictures;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvPhotos;

  @NonNull
  public final android.widget.Button btnSubmit;

  /**
   * The request shown in the cost, notes and parts fields. The subclass's two-way listeners also
   * write edits back into it. It may be null.
   */
  @Bindable
  protected CompleteTaskRequest mTaskItem;

  /**
   * Boxed, so it can be null. The subclass unboxes null as false, which hides ivHoursEffort.
   */
  @Bindable
  protected Boolean mIsHrRequired;

  /**
   * Every view argument goes into its same-named final field, in the order the subclass reads them
   * from its bindings array.
   */
  protected FragmentCompleteTaskBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView tvLaborHours, android.widget.TextView tvHoursEffort, android.widget.ImageView ivHoursEffort, android.widget.LinearLayout llPickerHours, com.garlero.riseliving.utils.MaterialNumberPicker pickerHours, com.garlero.riseliving.utils.MaterialNumberPicker pickerMin, android.widget.TextView tvLaborRate, android.widget.TextView tvRateSummary, android.widget.LinearLayout mainLayoutSummary, android.widget.TextView tvHoursSummary, android.widget.TextView tvAmountSummary, android.widget.EditText etCost, android.widget.EditText etNotes, android.widget.EditText etParts, android.widget.LinearLayout metersCont, android.widget.LinearLayout llAddPictures, androidx.recyclerview.widget.RecyclerView rvPhotos, android.widget.Button btnSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLaborHours = tvLaborHours;
    this.tvHoursEffort = tvHoursEffort;
    this.ivHoursEffort = ivHoursEffort;
    this.llPickerHours = llPickerHours;
    this.pickerHours = pickerHours;
    this.pickerMin = pickerMin;
    this.tvLaborRate = tvLaborRate;
    this.tvRateSummary = tvRateSummary;
    this.mainLayoutSummary = mainLayoutSummary;
    this.tvHoursSummary = tvHoursSummary;
    this.tvAmountSummary = tvAmountSummary;
    this.etCost = etCost;
    this.etNotes = etNotes;
    this.etParts = etParts;
    this.metersCont = metersCont;
    this.llAddPictures = llAddPictures;
    this.rvPhotos = rvPhotos;
    this.btnSubmit = btnSubmit;
  }

  /**
   * Abstract so that every assignment goes through the subclass, which also sets the dirty bit.
   * Writing mTaskItem directly would skip the view refresh.
   */
  public abstract void setTaskItem(@Nullable CompleteTaskRequest taskItem);

  @Nullable
  public CompleteTaskRequest getTaskItem() {
    return mTaskItem;
  }

  /**
   * Same rule as setTaskItem: only the subclass setter marks the visibility of ivHoursEffort for
   * recomputation.
   */
  public abstract void setIsHrRequired(@Nullable Boolean isHrRequired);

  @Nullable
  public Boolean getIsHrRequired() {
    return mIsHrRequired;
  }

  @NonNull
  public static FragmentCompleteTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_complete_task with the default component. attachToRoot decides whether the
    // view joins root.
    return ViewDataBinding.<FragmentCompleteTaskBinding>inflateInternal(inflater, R.layout.fragment_complete_task, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentCompleteTaskBinding bind(@NonNull View view) {
    // The cast holds only for a view inflated from fragment_complete_task.
    return (FragmentCompleteTaskBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_complete_task);
  }
}
