/*
 * Background Android service that turns a start intent's action into one network task and runs it
 * on an eight-thread pool. Each spawn raises a counter and posts MSG_START_TASK to mHandler, which
 * hands the task to the pool; MSG_END_OF_TASK lowers the counter, and when it reaches zero the
 * handler checks that no start is still queued and the pool is idle. Tasks get the Spawn object so
 * they can post messages back through the same handler.
 */
package com.renritro.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DiscountService extends Service {
	private static final String TAG = "DiscountService";
	private static final boolean VERBOSE = false;
	public static final String GET_MENU_LIST = "com.renritro.activity.GETMENULIST";
	public static final String GET_SLIDE_LIST = "com.renritro.activity.GETSLIDELIST";
	public static final String GET_VERSION = "com.renritro.activity.VERSION";
	public static final String GET_ITEMTYPE = "com.renritro.activity.ITEMTYPE";
	public static final String GET_ITEMDISCOUNT = "com.renritro.activity.ITEMDISCOUNT";
	public static final String GET_STARTUP = "com.renritro.activity.STARTUP";
	
	private Spawn mSpawn;
	private AtomicInteger mCounter = new AtomicInteger(0);
	private ThreadPoolExecutor mPool;
	private LinkedBlockingQueue<Runnable> mQueue;
	public static final int MSG_START_TASK = 10;
	public static final int MSG_END_OF_TASK = 11;
	/**
	 * Created without a Looper, so it binds to the thread that builds the service, the main
	 * thread, and handles every message there one at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_TASK:

				startTask((Task) msg.obj);
				break;

			case MSG_END_OF_TASK:
				if (decrementCount() == 0) {

					// This check is not caught, so a start still queued when the count hits zero
					// throws out of the handler.
					Assert(!hasMessages(MSG_START_TASK));
					try {
						Assert(mPool.getActiveCount() == 0);
					} catch (AssertionError e) {
						Log.d(TAG, "Thread Pool active count = " + mPool.getActiveCount(), e);
					}
				}
				break;

			}
		}
	};

	public void Assert(boolean cond) {
		if (!cond) {
			throw new AssertionError();
		}
	}

	
	public class Spawn {
		public void spawn(Task task) {
			spawn(task, 0);
		}

		/**
		 * The count rises before the message is posted, so a task still waiting out its delay
		 * already keeps the count above zero.
		 */
		public void spawn(Task task, long delay) {
			incrementCount();
			Message msg = mHandler.obtainMessage(MSG_START_TASK, task);
			mHandler.sendMessageDelayed(msg, delay);
		}

		public void sendMessage(int cmd) {
			mHandler.sendEmptyMessage(cmd);
		}

		public void sendMessage(Message msg) {
			mHandler.sendMessage(msg);
		}

		public void sendMessage(int cmd, long delay) {
			mHandler.sendEmptyMessageDelayed(cmd, delay);
		}
		
		public void spawnGetMenuTask() {
			spawn(new GetMenuTask(getApplicationContext(), mSpawn));
		}

		public void spawnGetSlideTask() {
			spawn(new GetSlideTask(getApplicationContext(), mSpawn));
		}
		public void spawnVersionTask() {
			spawn(new GetVersionTask(getApplicationContext(), mSpawn));
		}
		public void spawnItemTypeTask() {
			spawn(new ItemTypeTask(getApplicationContext(), mSpawn));
		}
		public void spawnStartUpTask() {
			spawn(new GetStartUpTask(getApplicationContext(), mSpawn));
		}
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		mQueue = new LinkedBlockingQueue<Runnable>();
		// Core and max are both 8 and the queue is unbounded, so at most eight tasks run at once
		// and the rest wait; the ten-second keep-alive applies only above core size and has no
		// effect here.
		mPool = new ThreadPoolExecutor(8, 8, 10, TimeUnit.SECONDS, mQueue);
		mSpawn = new Spawn();
	}

	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try{
			if (intent != null) {
				if (intent.getAction() != null) {
					if (intent.getAction().equals(GET_MENU_LIST)) {
						mSpawn.spawnGetMenuTask();
					} else if (intent.getAction().equals(GET_SLIDE_LIST)) {
						mSpawn.spawnGetSlideTask();
					} else if (intent.getAction().equals(GET_VERSION)) {
						mSpawn.spawnVersionTask();
					} else if (intent.getAction().equals(GET_ITEMTYPE)) {
						mSpawn.spawnItemTypeTask();
					}else if (intent.getAction().equals(GET_STARTUP)) {
						mSpawn.spawnStartUpTask();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void startTask(Task t) {
		try{
		// With an unbounded queue, execute rejects only after shutdown in onDestroy; the task is
		// then dropped with a stack trace.
		mPool.execute(t);
		}catch(RejectedExecutionException e){
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown lets queued tasks finish but makes later execute calls throw, which startTask
		// catches.
		mPool.shutdown();
	}

	
	private void incrementCount() {
		mCounter.incrementAndGet();
	}

	
	private int decrementCount() {
		return mCounter.decrementAndGet();
	}
}
