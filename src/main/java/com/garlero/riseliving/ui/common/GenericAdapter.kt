/*
 * Adapts a list of ListItemViewModel items to a RecyclerView by inflating one data-binding layout
 * for every row and pushing each item into that row's binding. Callers replace the list with
 * addItems or append to it with updateItems, and they can register a click listener at any time.
 * On each bind the adapter writes the row's position and the registered listener into the item, so
 * the item view model can report clicks back with a position.
 */
package com.garlero.riseliving.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class GenericAdapter<T : ListItemViewModel>(val layoutId: Int) :
    RecyclerView.Adapter<GenericAdapter.GenericViewHolder<T>>() {

    /**
     * items:- to update the latest list and items
     * filteredItems:- to update the filter items
     */
    private val items: MutableList<T> = mutableListOf()
    private var filteredItems: MutableList<T> = mutableListOf()
    private var inflater: LayoutInflater? = null
    private var onListItemViewClickListener: OnListItemViewClickListener? = null


    /**
     * Replaces the whole list by clearing both items and filteredItems and refilling them with the
     * same elements, then redraws every row.
     */
    fun addItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        this.filteredItems.clear()
        this.filteredItems.addAll(items)
        notifyDataSetChanged()
    }


    /*
         * Use to append new set of items
         */
    fun updateItems(items: List<T>) {
        // Appends after the existing items and redraws every row, while filteredItems keeps its
        // previous contents.
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnListItemViewClickListener(onListItemViewClickListener: OnListItemViewClickListener?) {
        this.onListItemViewClickListener = onListItemViewClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder<T> {
        // Uses inflater when it is set and otherwise takes one from the parent's context. The row
        // is inflated without attaching it to parent because RecyclerView attaches rows itself.
        val binding = inflater?.let {
            DataBindingUtil.inflate<ViewDataBinding>(it, layoutId, parent, false)
        } ?: DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), layoutId, parent, false
        )
        return GenericViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: GenericViewHolder<T>, position: Int) {
        val item = items[position]
        item.adapterPosition = holder.adapterPosition
        val listener = onListItemViewClickListener
        // When no listener is registered, the item keeps whatever listener an earlier bind gave
        // it.
        if (listener != null) {
            item.onListItemViewClickListener = listener
        }
        holder.bind(item)
    }

    class GenericViewHolder<T : ListItemViewModel>(
        private val binding: ViewDataBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(itemViewModel: T) {
            // 42 is the generated binding variable id for the item view model
            binding.setVariable(42, itemViewModel)
            binding.executePendingBindings()
        }
    }

    interface OnListItemViewClickListener {
        fun onClick(view: View, position: Int)
    }

}
