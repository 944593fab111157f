/*
 * Shows the settings tab, whose rows either clear cached files or open AboutActivity pages.
 * onCreate takes the user's name and picture from the Config login records, falling back to the
 * third-party record when the regular one has no name. It wires one click listener per row. The
 * cache row runs its deletions on a background thread behind a progress dialog. dispatchKeyEvent
 * intercepts the back key so the app exits only on a second press.
 */
package com.renritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renritro.activity.config.Config;
import com.renritro.activity.constant.Env;
import com.renritro.activity.view.SelectPicPopupWindow;

import java.io.File;

public class SettingActivity extends Activity {
    ProgressDialog dialog;
    public String ietitle;
    /**
     * Device key from Env, appended as the deviceid query parameter to every page URL opened from
     * this screen.
     */
    private String mKey;
    SelectPicPopupWindow menuWindow;
    String username = "";
    String pic = "";
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab4);
        this.mKey = Env.getKey(this);
        this.username = Config.userLoginList.getUsername();
        // A null name on the regular login record means the third-party record is used for both
        // name and picture.
        if (this.username == null) {
            this.username = Config.userLoginThirdList.getUsername();
            this.pic = Config.userLoginThirdList.getPic();
        } else {
            this.username = Config.userLoginList.getUsername();
            this.pic = Config.userLoginList.getPic();
        }
        RelativeLayout huanchun = (RelativeLayout) findViewById(R.id.huanchun);
        huanchun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new ProgressDialog(SettingActivity.this);
                dialog.setTitle("正在清除缓存文件");
                dialog.setMessage("请稍后...");
                dialog.show();
                // Deleting files off the UI thread keeps the screen responsive while the dialog
                // shows.
                new Thread() {
                    @Override
                    public void run() {
                        File home = new File(getFilesDir(), Config.HOME_VERSION_FILE);
                        if (home.exists()) {
                            home.delete();
                        }
                        File slide = new File(getFilesDir(), Config.GET_SLIDE_FILE);
                        if (slide.exists()) {
                            slide.delete();
                        }
                        File bean = new File(getFilesDir(), Config.GET_MENU_FILE);
                        if (bean.exists()) {
                            bean.delete();
                        }
                        try {
                            File temp = new File(Config.ALBUM_PATH + "startup/");
                            // If the directory is missing, listFiles returns null and the loop
                            // throws; the empty catch then skips to the next step. HOME_VERSION is
                            // reset only when at least one entry is listed.
                            File[] fa = temp.listFiles();
                            for (int i = 0; i < fa.length; i++) {
                                fa[i].delete();
                                Config.HOME_VERSION = "0.1";
                            }
                            Thread.sleep(100L);
                        } catch (Exception e) {
                        }
                        try {
                            File dir = new File(Config.ALBUM_PATH);
                            File[] files = dir.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                String fname = files[i].getName();
                                // Only names beginning with "T" are deleted: "T12.jpg" goes,
                                // "a.jpg" stays, yet HOME_VERSION is reset for every entry either
                                // way.
                                if (fname.indexOf("T") == 0) {
                                    files[i].delete();
                                }
                                Config.HOME_VERSION = "0.1";
                            }
                            Thread.sleep(100L);
                        } catch (Exception e) {
                        }
                        // Reached whether or not either try block threw, so the dialog always
                        // closes.
                        dialog.dismiss();
                    }
                }.start();
            }
        });
        RelativeLayout about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                intent.putExtra("title", "优品折扣");
                // All three rows open the same activity with the same title; only the URL differs.
                intent.putExtra("url", "http://m.shop.example/w/about?deviceid=" + mKey);
                startActivity(intent);
            }
        });
        RelativeLayout helpus = (RelativeLayout) findViewById(R.id.help);
        helpus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                intent.putExtra("title", "优品折扣");
                intent.putExtra("url", "http://m.shop.example/help?deviceid=" + mKey);
                startActivity(intent);
            }
        });
        RelativeLayout denglu = (RelativeLayout) findViewById(R.id.denglu);
        denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                intent.putExtra("title", "优品折扣");
                intent.putExtra("url", "http://www.shop.example?deviceid=" + mKey);
                startActivity(intent);
            }
        });
    }

    // Pressing back twice within 4 seconds exits the app
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // This acts on the back key's key-down, never on the release. The repeats of a held key
            // are no second press.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                // With the hint at t, a press at t+3000 exits because 3000 ≤ 4000, while a press
                // at t+5000 shows the hint again and restarts the window.
                if (System.currentTimeMillis() - this.exitTime > 4000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    this.exitTime = System.currentTimeMillis();
                    return true;
                }
                if (event.getRepeatCount() == 0) {
                    finish();
                    System.exit(0);
                }
                // Consuming the event stops the default back handling from finishing this activity
                // alone.
                return true;
            }
        } catch (Exception e) {
        }
        // Other keys, and back key releases, take the normal dispatch path.
        return super.dispatchKeyEvent(event);
    }
}
