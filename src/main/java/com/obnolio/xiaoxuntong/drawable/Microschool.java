/*
 * Activity that fronts the app and passes its work to the AppSession singleton. Lifecycle
 * callbacks call the engine's start, resume, pause and stop, while back presses and activity
 * results go to the current screen. finish only moves the task to the background. onCreate picks
 * the version from manifest metadata and, unless the matching message service is already running,
 * switches to state 0; otherwise it replays any saved state number.
 */
package com.obnolio.xiaoxuntong.drawable;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.obnolio.model.UpgradeInfo;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.AdvertisementDialog;
import com.obnolio.xiaoxuntong.cq.widget.UpgradeDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用入口
 * 
 */
public class Microschool extends FragmentActivity {
	public static final String TAG = Microschool.class.getCanonicalName();
	private UpgradeDialog upgradeDialog;
	private AppSession engine;
	private AdvertisementDialog downloadDialog;

	public Microschool() {
		// The session is created and fetched in the constructor, before any lifecycle callback
		// uses engine; a null instance is only logged.
		AppSession.init(this);
		/** 引擎管理类 **/
		engine = AppSession.getInstance();
		if (engine == null) {
			Log.debug("XXT", "engine null");
		}
	}

	/**
	 * 应用程序背景设置
	 */
	public void applyBackground() {
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.drawable.screen_background_light);
	}

	/***
	 * 显示更新信息
	 * 
	 * @param bundle
	 */

	public void showUpgradeDialog(Bundle bundle) {
		Log.notice("dcc", "showAutoCheckUpdateDialog");
		// The bundle's "pack" entry can hold any Packet; only an UpgradeInfo whose bUpgrade flag
		// is true opens a dialog.
		Packet p = (Packet) bundle.get("pack");
		if (p instanceof UpgradeInfo) {
			UpgradeInfo protocol = (UpgradeInfo) p;
			Log.notice("dcc",
					"showAutoCheckUpdateDialog protocol.lastVesionNum="
							+ protocol.lastVesionNum);
			Log.notice("dcc",
					"showAutoCheckUpdateDialog protocol.upgradeURL="
							+ protocol.upgradeURL);
			if (protocol.bUpgrade) {
				Log.notice("dcc", "showAutoCheckUpdateDialog myVersionDialog="
						+ upgradeDialog);
				if (upgradeDialog == null) {
					upgradeDialog = new UpgradeDialog(engine.getActivity(),
							protocol);
					upgradeDialog.show();
				} else {
					// A dialog still on screen is dismissed before being replaced, so a stale
					// upgrade prompt does not stay behind the new one.
					if (upgradeDialog.isShowing()) {
						upgradeDialog.dismiss();
						upgradeDialog = null;
					}
					upgradeDialog = new UpgradeDialog(engine.getActivity(),
							protocol);
					upgradeDialog.show();
				}

			}
		}
	}

	public boolean isServiceRunning(String className) {
		// Integer.MAX_VALUE removes the result limit; the method returns true on the first running
		// service whose class name matches exactly.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (service.service.getClassName().equals(className)) {
				Log.info("peng", service.service.getClassName());
				return true;
			}
		}
		return false;
	}

	/***
	 *先判断是否存在download dialog，存在则判断是否正在显示。不是正在显示，则显示
	 * 若不存在，new一个dialog显示出来
	 * @param b
	 */
	public void showDownloadDialog(Bundle b) {
		String imgName = b.getString("fileName");
		String backName = b.getString("url");
		// Unlike the upgrade dialog, an existing download dialog is reused, so a later call with
		// another file name or url still shows the first content.
		if(downloadDialog == null){
			downloadDialog = new AdvertisementDialog(this, imgName, backName);
			downloadDialog.show();
		}else{
			if(!downloadDialog.isShowing()){
				downloadDialog.show();
			}
		}
	}

	/**
	 * 不结束活动，而是让应用程序进入后台
	 */
	public void finish() {
		// Calls to finish never destroy this activity; the task is sent to the background instead.
		moveTaskToBack(true);
	}

	/**
	 * 将结果转交给当前界面
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		engine.getCurrentScreen().onActivityResult(requestCode, resultCode,
				data);
	}

	/**
	 * 后退事件监听
	 */
	public void onBackPressed() {
		// A current screen handles the back press itself; the session goes back only when there is
		// none, and nothing happens when engine is null.
		if (engine != null) {
			if (engine.getCurrentScreen() != null) {
				engine.getCurrentScreen().onBack();
			} else {
				engine.goBack();
			}
		}
	}

	/**
	 * 建立活动
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.notice("XXT", "activity onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutRes.main);

		// 0x01010001 is kept unless the "version" metadata equals "parent", ignoring case, which
		// selects 0x02010001; isTeacherVersion below depends on this choice.
		engine.setVersion(0x01010001);

		ActivityInfo ai = null;
		try {
			ai = this.getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (ai != null) {
			String version = ai.metaData.getString("version");
			Log.notice("XXT", "version=" + version);
			if (version.equalsIgnoreCase("parent"))
				engine.setVersion(0x02010001);

			String customer = ai.metaData.getString("customer");
			Log.notice("XXT", "customer=" + customer);
			engine.setExtra(customer);
		}
		// Which service class is checked depends on the version; if that service is not running,
		// state 0 is entered and any saved state is skipped.
		if (engine.isTeacherVersion()) {
			if (!isServiceRunning("com.obnolio.xiaoxuntong.cq.service.MessageServiceCompat")) {
				engine.switchState(0, false);
				return;
			}
		} else {
			if (!isServiceRunning("com.obnolio.xiaoxuntong.cq.service.MessageServiceParent")) {
				engine.switchState(0, false);
				return;
			}
		}
		//若应用程序由于内存不足被系统杀死 该方法正常回收，加入到Bundle数据结构中；跟没被回收的显示一样
		if (savedInstanceState != null) {
			int state = savedInstanceState.getInt("STATE");
			Log.notice("XXT", "resume last state: " + state);
			engine.switchState(state, false);
		}
	}

	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	/**
	 * 应用程序结束
	 */
	protected void onDestroy() {
		Log.notice("XXT", "onDestroy");
		super.onDestroy();
	}

	/**
	 * 应用程序暂停
	 */
	protected void onPause() {
		Log.notice("XXT", "onPause");
		engine.pause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 应用程序继续
	 */
	protected void onResume() {
		Log.notice("XXT", "onResume");
		engine.resume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 记录应用程序退出的状态：被销毁 ；便于重启
	 */

	protected void onSaveInstanceState(Bundle outState) {
		Log.notice("XXT", "call onSaveInstanceState");
		// The current state number is stored under STATE so that onCreate can hand it back to
		// switchState after re-creation.
		outState.putInt("STATE", engine.getCurrentState());
		Log.notice("XXT", "save state: " + engine.getCurrentState());
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		Log.notice("XXT", "onStart");
		engine.start();
		super.onStart();
	}

	protected void onStop() {
		Log.notice("XXT", "onStop");
		engine.stop();
		super.onStop();
	}

	/**
	 * 窗口状态改变
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only focus gain is forwarded, and only when a current screen exists.
		if (hasFocus && engine.getCurrentScreen() != null)
			engine.getCurrentScreen().onWindowFocusChange();
	}
}
