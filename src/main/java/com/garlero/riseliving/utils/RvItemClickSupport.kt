/*
 * Sets a click listener on each row when it is attached to the RecyclerView and removes it when
 * the row is detached, passing clicks to the one listener set through setOnItemClickListener. Each
 * addTo call creates a new instance with its own attach listener.
 */
package com.garlero.riseliving.utils

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Row clicks of a RecyclerView, given to one listener with the row's position.
 */
class RvItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    /**
     * Null until set; clicks before then are dropped.
     */
    private var onItemClickListener: OnItemClickListener? = null

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Replaces any click listener the row already had. The position is looked up at
                // click time, so it follows adapter moves; it can be RecyclerView.NO_POSITION (-1)
                // while a row is being removed.
                view.setOnClickListener { row ->
                    onItemClickListener?.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(row), row)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
    }

    /**
     * Returns this so it can be chained after addTo.
     */
    fun setOnItemClickListener(listener: OnItemClickListener): RvItemClickSupport {
        onItemClickListener = listener
        return this
    }

    fun interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    companion object {
        fun addTo(view: RecyclerView): RvItemClickSupport = RvItemClickSupport(view)
    }
}
