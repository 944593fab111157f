package com.renritro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does, with Robolectric as the host and the shop server stand-in
 * behind it: the launcher's First, the services and activities it starts, the main tabs and the
 * screen behind each tab. Each screen is saved as target/screens/NN-name.png and its texts are
 * printed. It asserts nothing, and the default test run leaves it out (README: the start command).
 */
public class AppStart extends AppTest {
	private int screen;

	@Test
	public void start() throws Exception {
		First first = StartTest.launch();
		show(first, "splash");
		await(() -> shadowOf(app()).peekNextStartedActivity() != null);
		runStartedServices();
		renritroActivity main = Robolectric.buildActivity(renritroActivity.class, nextStarted()).setup().get();
		for (String tag : new String[] { "home", "category", "like", "setting" }) {
			// As TabHost.addTab does, where Robolectric's TabHost leaves the indicator: into the TabWidget.
			View indicator = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
			main.getTabHost().removeView(indicator);
			main.getTabHost().getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		main.getTabHost().getTabWidget().setCurrentTab(main.getTabHost().getCurrentTab());
		show(main, "tabs");
		for (String tag : new String[] { "home", "category", "like", "setting" }) {
			main.getTabHost().setCurrentTabByTag(tag);
			Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
			Activity tab = controller.get();
			shadowOf(tab).setParent(main);
			controller.setup();
			runStartedServices();
			Thread.sleep(1500); // the pictures load on their own threads
			idle();
			show(tab, tag);
		}
	}

	/** Builds and starts each service that the app asked for, as Android does. */
	private void runStartedServices() throws Exception {
		for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null;) {
			runService(service.getAction());
		}
	}

	private void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = app().getResources().getDisplayMetrics().widthPixels;
		int height = app().getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(String.format("target/screens/%02d-%s.png", ++screen, name));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + " (" + file + "):" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
