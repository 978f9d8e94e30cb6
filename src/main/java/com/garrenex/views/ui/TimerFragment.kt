package com.garrenex.views.ui

import android.os.Handler
import android.os.Looper
import com.garrenex.views.base.BaseFragment
import com.garrenex.views.ui.common.ProgressWheel

/**
 * A screen with a countdown: startTimer(seconds) fills getProgressWheel()'s ring one degree at a time
 * over the given seconds and reports each step to onTimeUpdated (finished?, percent done, seconds left).
 */
abstract class TimerFragment : BaseFragment() {

    protected val mHandler = Handler(Looper.getMainLooper())
    private var mStepMillis = 0L
    private var mStep = 0
    private var mFinished = false

    private val mTick = object : Runnable {
        override fun run() {
            mStep++
            getProgressWheel().incrementProgress()
            mFinished = mStep >= STEPS
            val secondsLeft = ((STEPS - mStep) * mStepMillis + 999) / 1000
            onTimeUpdated(mFinished, mStep * 100 / STEPS, secondsLeft.toInt())
            if (!mFinished) mHandler.postDelayed(this, mStepMillis)
        }
    }

    /** Starts the countdown afresh; seconds is a number of seconds as text (none or not a number: 0). */
    fun startTimer(seconds: String?) {
        stopTimer()
        mStepMillis = (seconds?.trim()?.toLongOrNull() ?: 0L).coerceAtLeast(0L) * 1000 / STEPS
        mStep = 0
        mFinished = false
        getProgressWheel().resetCount()
        mHandler.postDelayed(mTick, mStepMillis)
    }

    fun stopTimer() {
        mHandler.removeCallbacks(mTick)
    }

    fun isTimerFinished() = mFinished

    abstract fun getProgressWheel(): ProgressWheel

    abstract fun onTimeUpdated(isFinished: Boolean, percentageProgress: Int, timerDisplayRounded: Int)

    override fun onDestroyView() {
        stopTimer()
        super.onDestroyView()
    }

    private companion object {
        const val STEPS = 360
    }
}
