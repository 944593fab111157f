package com.renritro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;
import com.renritro.activity.util.NetUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

/**
 * What every test shares: the shop server stand-in, a fresh start for the app's static state (a
 * phone starts the app in a new process), and the host's parts that Robolectric leaves to us.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = { ShadowLocalActivityManager.class, ShadowLegacyServiceIntent.class })
public abstract class AppTest {
	static ShopServer server;

	@Before
	public void freshProcess() throws Exception {
		if (server == null) {
			server = new ShopServer().start();
		}
		ReflectionHelpers.setStaticField(NetUtil.class, "instance", null);
		Env.Menu_List.clear();
		Env.Slide_List.clear();
		Env.ItemType_list.clear();
		Env.SYS_VERSION = Env.HOME_VERSION = Env.LOCAL_HOME_VERSION = "";
		Env.LOCAL_MENU_HOME_VERSION = Env.LOCAL_SLIDE_HOME_VERSION = Env.LOCAL_SYS_VERSION = Env.FIRST_CHECK = "";
		Env.mContext = null;
		// Config resolves the album folder once; each test has its own external storage.
		Config.ALBUM_PATH = Environment.getExternalStorageDirectory() + "/goodshop/";
		delete(new File(Config.ALBUM_PATH));
		new File(Config.ALBUM_PATH).mkdirs();
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds: AsyncTasks, timers and the pools use real threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				idle();
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** As Android does for startService(new Intent(action)): builds the service and starts it. */
	static DiscountService runService(String action) throws InterruptedException {
		ServiceController<DiscountService> c = Robolectric.buildService(DiscountService.class, new Intent(action)).create();
		c.startCommand(0, 1);
		idle();
		final ThreadPoolExecutor pool = ReflectionHelpers.getField(c.get(), "mPool");
		// A new worker holds its task unlocked before it runs, so the counts agree only after one has completed.
		await(() -> pool.getCompletedTaskCount() > 0 && pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == pool.getTaskCount());
		return c.get();
	}

	/** Counts the broadcasts of one action that reach the app. */
	static int[] countBroadcasts(String action) {
		final int[] count = new int[1];
		app().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				count[0]++;
			}
		}, new IntentFilter(action));
		return count;
	}

	static String read(String fileName) throws Exception {
		return new FileService(app()).read(fileName);
	}

	/** Back twice within 4 s: the first shows the toast, the second ends the app. */
	static void assertBackTwiceEnds(Activity activity) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		final Integer[] exit = { null };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(activity.isFinishing());
			try {
				activity.dispatchKeyEvent(back);
			} catch (SecurityException e) {
				// the app asked to end the process
			}
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(activity.isFinishing());
		assertEquals(Integer.valueOf(0), exit[0]);
	}

	/** The child activity that a group last showed. */
	static Activity child(Activity group) {
		return ((android.app.ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Binds a list's row to an item whose picture is still loading, then to one whose picture is
	 * stored, then to another that loads: the late picture of the first does not land on the row,
	 * and the last bind clears the stored one.
	 */
	static void assertRowShowsItsOwnPicture(ListView list, Adapter adapter, int imageId, Consumer<String> setPic) throws Exception {
		View row = list.getChildAt(list.getHeaderViewsCount());
		ImageView image = (ImageView) row.findViewById(imageId);
		String late = "http://www.goodshop.example/img/T1.png?late";
		setPic.accept(late);
		adapter.getView(0, row, list);
		String stored = "T2.png?stored";
		Files.copy(new File("stubs/server/img/T2.png").toPath(), new File(Config.ALBUM_PATH + stored + "_" + stored).toPath());
		setPic.accept("http://www.goodshop.example/img/" + stored);
		adapter.getView(0, row, list);
		Drawable shown = image.getDrawable();
		assertNotNull(shown);
		Map<String, ?> held = ReflectionHelpers.getField(ReflectionHelpers.getField(adapter, "asyncImageLoader"), "imageCache");
		await(() -> held.containsKey(late));
		assertSame(shown, image.getDrawable());

		setPic.accept("http://www.goodshop.example/img/T3.png?loading");
		adapter.getView(0, row, list);
		assertNull(image.getDrawable());
	}

	/** The intents the app started, in order, as a host sees them. */
	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}
}
