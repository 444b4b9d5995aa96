/*
 * A FrameLayout that puts a centred text over a horizontal ProgressBar and mirrors a
 * TimerViewModel's remaining time onto both. setCircularTimerListener must come first, since it
 * fixes the total, the interval and the bar's maximum in milliseconds. startTimer then attaches an
 * observer with observeForever. That observer stays attached until cancelTimer, clearOnFinish or
 * another startTimer removes it.
 */
package com.garlero.riseliving.ui.common.circularProgressTimer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel

/**
 * Shows the countdown of a [TimerViewModel]: the part of the time left and the listener's text for it.
 */
class CircularProgressTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val tvTime = TextView(context)
    private var listener: CircularTimerListener? = null
    private var totalTimeMs = 0L
    private var intervalMs = 1000L
    private var viewModel: TimerViewModel? = null
    /**
     * Progress is the milliseconds left against a maximum of the total, so the bar drains toward
     * 0. With no listener set, the text becomes null.
     */
    private val remainingObserver = Observer<Long> { remaining ->
        progressBar.progress = remaining.toInt()
        tvTime.text = listener?.updateDataOnTick(remaining)
    }

    init {
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(tvTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setCircularTimerListener(listener: CircularTimerListener, totalTime: Long, timeFormat: TimeFormatEnum, interval: Long) {
        this.listener = listener
        // Example: totalTime 30 with SECONDS gives 30000 ms and a bar maximum of 30000. An
        // interval of 1 gives a tick every 1000 ms.
        totalTimeMs = totalTime * timeFormat.millis
        intervalMs = interval * timeFormat.millis
        progressBar.max = totalTimeMs.toInt()
    }

    /**
     * Shows the view model's countdown: true when it was already running (it goes on), else it starts now once a
     * total time is set (false).
     */
    fun startTimer(viewModel: TimerViewModel): Boolean {
        // Detaches from any earlier view model first, so this view never mirrors two countdowns.
        this.viewModel?.remainingTime?.removeObserver(remainingObserver)
        this.viewModel = viewModel
        viewModel.remainingTime.observeForever(remainingObserver)
        if (viewModel.isRunning) return true
        if (totalTimeMs > 0) viewModel.start(totalTimeMs, intervalMs)
        return false
    }

    fun cancelTimer() {
        viewModel?.cancel()
        clearOnFinish()
    }

    fun clearOnFinish() {
        viewModel?.remainingTime?.removeObserver(remainingObserver)
        viewModel = null
    }
}
