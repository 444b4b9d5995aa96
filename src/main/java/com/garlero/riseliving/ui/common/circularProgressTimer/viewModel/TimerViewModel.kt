/*
 * Keeps a CountDownTimer in a ViewModel so a countdown survives its view being recreated. Each
 * tick writes the milliseconds left to remainingTime. The end writes 0 there and posts
 * "TIMER_FINISHED" to timerFinish. The timer reference doubles as the running flag and is cleared
 * on finish, on cancel and in onCleared.
 */
package com.garlero.riseliving.ui.common.circularProgressTimer.viewModel

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * A countdown that outlives its view: the time left as it ticks, and "TIMER_FINISHED" when it ends.
 */
@HiltViewModel
class TimerViewModel @Inject constructor() : ViewModel() {

    private var timer: CountDownTimer? = null
    private val timerFinish = MutableLiveData<String>()
    internal val remainingTime = MutableLiveData<Long>()

    val isRunning: Boolean
        get() = timer != null

    fun observeOnTimerFinish(): LiveData<String> = timerFinish

    internal fun start(totalTimeMs: Long, intervalMs: Long) {
        timer = object : CountDownTimer(totalTimeMs, intervalMs) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime.value = millisUntilFinished
            }

            override fun onFinish() {
                // Cleared first, so isRunning is already false when observers hear the finish.
                timer = null
                remainingTime.value = 0L
                timerFinish.value = "TIMER_FINISHED"
            }
        }.start()
    }

    internal fun cancel() {
        timer?.cancel()
        timer = null
    }

    override fun onCleared() {
        cancel()
    }
}
