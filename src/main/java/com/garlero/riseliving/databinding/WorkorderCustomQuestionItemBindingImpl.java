/*
 * Renders a Questions item into a work order question row by writing the item's question text into
 * tvQuestion. The item arrives through setQuestionsItem or setVariable, which store it, set dirty
 * flag 0x1 and request a rebind. executeBindings then reads and clears the flags under the
 * object's lock, and updates the text when the item changed or the whole binding was invalidated.
 * No expression here writes tvAnswer.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.Questions;

public class WorkorderCustomQuestionItemBindingImpl extends WorkorderCustomQuestionItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only tvAnswer is found by id, at slot 2. The root (slot 0) and tvQuestion (slot 1) are
        // found through their binding tags, which is why only those two get setTag(null) in the
        // constructor.
        sViewsWithIds.put(R.id.tvAnswer, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WorkorderCustomQuestionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WorkorderCustomQuestionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvQuestion.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than questionsItem returns false and leaves the stored item untouched.
        if (com.garlero.riseliving.BR.questionsItem == variableId) {
            setQuestionsItem((Questions) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setQuestionsItem(@Nullable Questions QuestionsItem) {
        this.mQuestionsItem = QuestionsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.garlero.riseliving.BR.questionsItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Questions questionsItem = mQuestionsItem;
        // 0x3 matches either flag: a new item (0x1) or invalidateAll (0x2). A null item passes
        // null text, which clears the question.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuestion, questionsItem != null ? questionsItem.getQuestionText() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): questionsItem
        flag 1 (0x2L): null
    flag mapping end*/
}
