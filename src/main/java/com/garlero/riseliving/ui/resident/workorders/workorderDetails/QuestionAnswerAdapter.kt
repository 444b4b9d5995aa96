/*
 * Lists a work order's custom questions, one data-bound row per question, each showing the
 * question and an answer text built from its options. onCreateViewHolder inflates a row binding,
 * onBindViewHolder passes the question at that position to bind, and bind sets the binding and
 * then builds the answer text. Both the question and the answer are hidden when no answer text
 * results.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.WorkorderCustomQuestionItemBinding
import com.garlero.riseliving.models.common.workorders.Questions

class QuestionAnswerAdapter(
    val context: Context?, var data: List<Questions>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            WorkorderCustomQuestionItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ViewHolderQuestionItem(binding)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below always succeeds because onCreateViewHolder only creates
        // ViewHolderQuestionItem.
        val objectAt = data[position]
        (holder as ViewHolderQuestionItem).bind(objectAt)
    }

    class ViewHolderQuestionItem(val binding: WorkorderCustomQuestionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(questionsItem: Questions) {
            binding.questionsItem = questionsItem
            // Applies the new question to the row at once, so a recycled row shows this question's
            // fields before its visibility is decided below.
            binding.executePendingBindings()
            var answer = ""
            questionsItem.options?.let {
                for ((index, item) in it.iterator().withIndex()) {
                    // These question types take a single value; the others list the checked option keys
                    if (questionsItem.type.equals("5bd007fdb4a34fbfed9d377a") || questionsItem.type.equals("5bd007fdb4a34fbfed9d377b")) {
                        // For these types every option with a non-null value overwrites answer, so
                        // the last such option's value is shown.
                        item.value?.let { value ->
                            answer = value
                        }
                    } else {
                        if (item.booleanValue == true) {
                            // Keys of checked options are joined in order, e.g. checked options
                            // with keys A and C give "A, C".
                            item.key?.let { key ->
                                answer += (if (answer.isNotEmpty()) ", " else "") + key
                            }
                        }
                    }
                    // Visibility is decided once, after the last option has been folded into
                    // answer; with null or empty options this branch never runs and the views keep
                    // their current state.
                    if (index == it.size - 1) {
                        if (answer.isNotEmpty()) {
                            binding.tvAnswer.text = answer
                            binding.tvAnswer.visible()
                            binding.tvQuestion.visible()
                        } else {
                            binding.tvAnswer.gone()
                            binding.tvQuestion.gone()
                        }
                    }
                }
            }
        }
    }
}
