package net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fixed number of worker threads that run picture downloads.
 */
public class ThreadPool {
	private ExecutorService mExecutor;

	public ThreadPool(int n) {
		mExecutor = Executors.newFixedThreadPool(n);
	}

	/**
	 * Downloads saveImg's url on a worker and writes it as Config.ALBUM_PATH + fileName.
	 */
	public void execute(final SaveImg saveImg, final String fileName) {
		mExecutor.execute(new Runnable() {
			public void run() {
				saveImg.save(fileName);
			}
		});
	}
}
