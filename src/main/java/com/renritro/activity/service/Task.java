/*
 * Base for prioritised background jobs. run drops the thread to the lowest Android priority, calls
 * the subclass's execute, logs anything it throws, and always tells the owning
 * DiscountService.Spawn that the task has ended. compareTo and PriorityComparator order tasks by
 * the priority given to the constructor.
 */
package com.renritro.activity.service;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import java.util.Comparator;

public abstract class Task implements Runnable, Comparable<Task> {
	public static final int LOW_PRIORITY = -1;
	public static final int NORM_PRIORITY = 0;
	public static final int HIGH_PRIORITY = 1;
	public static final int EMER_PRIORITY = 2;

	private static final boolean VERBOSE = false;

	private int mPriority = NORM_PRIORITY;
	private Context mContext;
	private DiscountService.Spawn mSpawn;

	protected ContentResolver mResolver;

	public Task(int priority, Context context, DiscountService.Spawn spawn) {
		mPriority = priority;
		mContext = context;
		mSpawn = spawn;
		mResolver = context.getContentResolver();		
	}

	public int compareTo(Task other) {
		// Subtraction orders lower values first; for example, HIGH_PRIORITY against LOW_PRIORITY
		// gives 1 - (-1) = 2. With these constants the difference cannot overflow.
		return (getPriority() - other.getPriority());
	}

	public int getPriority() {
		return mPriority;
	}

	protected Context getContext() {
		return mContext;
	}

	protected DiscountService.Spawn spawn() {
		return mSpawn;
	}

	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

		try {
			execute();
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), Thread.currentThread().getName(), e);
		} finally {
              // Placed in finally, so MSG_END_OF_TASK with the 500L argument goes out whether
              // execute returns or throws.
              mSpawn.sendMessage(DiscountService.MSG_END_OF_TASK, 500L);	      
		}
	}

	protected abstract void execute();

	public void d(String message) {
		Log.d(getClass().getSimpleName(), "[" + Thread.currentThread().getName() + "] " + message);
	}

	public void w(String message) {
		Log.w(getClass().getSimpleName(), "[" + Thread.currentThread().getName() + "] " + message);
	}

	public void e(String message, Throwable tr) {
		Log.e(getClass().getSimpleName(), "[" + Thread.currentThread().getName() + "] " + message, tr);
	}

	public static class PriorityComparator implements Comparator<Runnable> {
		public int compare(Runnable r1, Runnable r2) {
			// Both arguments must be Task instances; otherwise the cast throws ClassCastException.
			return ((Task) r1).compareTo((Task) r2);
		}
	}
}
