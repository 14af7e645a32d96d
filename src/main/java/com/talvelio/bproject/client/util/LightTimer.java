/*
 * Repeats a callback on the main thread through a Handler bound to the main Looper. Every start
 * path ends in start, which stops any earlier run, resets the count and posts the first tick; each
 * tick runs the callback and posts the next one. mGeneration ties each posted Runnable to the
 * start that made it, so a leftover tick from an earlier start or stop does nothing.
 */
package com.talvelio.bproject.client.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 轻量定时器：在主线程（UI 线程）上按间隔重复执行 run。
 *
 * getRunCount() 从 1 开始：第 n 次调用 run 时为 n。限定次数的用完后自动停止；run 中可调用 stop()。
 * 再次 start 会先停止当前的计时并把次数清零。
 */
public abstract class LightTimer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private int mRunCount = 0;
	/** 总次数，UNLIMITED 表示不限。 */
	private int mMaxCount = 0;
	private static final int UNLIMITED = -1;
	private long mPeriod = 0;
	private volatile boolean mRunning = false;
	/** 每次 start 加一，旧的排程据此作废。 */
	private volatile int mGeneration = 0;

	/**
	 * 每次到时在主线程调用。
	 *
	 * @param timer 本定时器
	 */
	public abstract void run(LightTimer timer);

	/**
	 * 已执行（含正在执行）的次数，从 1 开始。
	 */
	public int getRunCount() {
		return mRunCount;
	}

	/**
	 * 停止计时；已排程的下一次不再执行。
	 */
	public void stop() {
		mRunning = false;
		mGeneration++;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 间隔 period 毫秒执行 count 次，第一次在 period 毫秒后；count <= 0 时不执行（只停止当前计时）。
	 */
	public void startTimer(long period, int count) {
		// The first run comes one period after the call: startTimer(1000, 3) runs at about 1, 2
		// and 3 seconds, then stops.
		startTimerDelay(period, period, count);
	}

	/**
	 * delay 毫秒后执行一次。
	 */
	public void startTimerDelay(long delay) {
		// Count 1 makes the single run the last, so the period of 0 is never used.
		startTimerDelay(delay, 0, 1);
	}

	/**
	 * delay 毫秒后第一次执行，之后每 period 毫秒执行一次，直到 stop()。
	 */
	public void startTimerDelay(long delay, long period) {
		start(delay, period, UNLIMITED);
	}

	/**
	 * delay 毫秒后第一次执行，之后每 period 毫秒执行一次，共 count 次；count <= 0 时不执行（只停止当前计时）。
	 */
	public void startTimerDelay(long delay, long period, int count) {
		if (count <= 0) {
			stop();
			mRunCount = 0;
			return;
		}
		start(delay, period, count);
	}

	private void start(long delay, long period, int count) {
		stop();
		mRunCount = 0;
		mMaxCount = count;
		// A negative delay or period is treated as 0.
		mPeriod = Math.max(0, period);
		mRunning = true;
		schedule(mGeneration, Math.max(0, delay));
	}

	private void schedule(final int generation, long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tick(generation);
			}
		}, delay);
	}

	private void tick(int generation) {
		if (!mRunning || generation != mGeneration) {
			return;
		}
		mRunCount++;
		boolean last = mMaxCount != UNLIMITED && mRunCount >= mMaxCount;
		if (last) {
			mRunning = false;
		}
		run(this);
		// run() may have stopped or restarted the timer.
		if (!last && mRunning && generation == mGeneration) {
			// The next post happens only after run returns, so each period is measured from the
			// end of the previous call, and a slow run pushes the later ones back.
			schedule(generation, mPeriod);
		}
	}
}
