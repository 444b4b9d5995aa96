/*
 * Declares the binding of one custom question row of a work order: two text views, for the
 * question and its answer, plus a bindable Questions item that the concrete binding renders. The
 * setter is abstract so that the concrete class can mark its dirty flag and request a rebind. The
 * getter only returns the last item set, which may be null.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.Questions;

public abstract class WorkorderCustomQuestionItemBinding extends ViewDataBinding {
  public final TextView tvAnswer;

  public final TextView tvQuestion;

  @Bindable
  protected Questions mQuestionsItem;

  protected WorkorderCustomQuestionItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvAnswer, TextView tvQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAnswer = tvAnswer;
    this.tvQuestion = tvQuestion;
  }

  public abstract void setQuestionsItem(@Nullable Questions questionsItem);

  @Nullable
  public Questions getQuestionsItem() {
    return mQuestionsItem;
  }

  /**
   * Inflates through the app's default binding component.
   */
  public static WorkorderCustomQuestionItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<WorkorderCustomQuestionItemBinding>inflateInternal(inflater, R.layout.workorder_custom_question_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
