/*
 * Shows an upgrade prompt built from either an UpgradeResponse, which is optional, or an
 * UpgradeInfo, which is mandatory when upgradeType is 1. The OK button calls startUpdate, which
 * starts and binds a download service. UpgradeServiceConnection then starts the download, and
 * progress flows through DialogProgressCallback to ProgressHandler, which rewrites progressButton.
 * A "finish" report dismisses the dialog. These helpers hold the dialog and share its
 * package-private fields context, progressButton, handler, callback, downloadService and
 * serviceBound.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolio.model.UpgradeInfo;
import com.obnolio.protocol.UpgradeResponse;
import com.obnolio.xiaoxuntong.drawable.AppSession;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.service.DefaultDownloadService;
import com.obnolio.xiaoxuntong.cq.service.DownloadBinder;
import com.obnolio.xiaoxuntong.cq.service.DownloadServiceParent;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

public class UpgradeDialog extends Dialog  {
	private View dialogView;
	private LayoutInflater inflater;
	private TextView versionText;
	Context context;
	private Button okButton;
	private Button cancelButton;
	private View firstAdjustView;
	private View secondAdjustView;
	
	private UpgradeInfo updateEntity;
	private UpgradeResponse updateInfo;
	
	/**
	 * True only via the UpgradeInfo constructor; mandatory behavior additionally needs
	 * updateEntity.upgradeType == 1.
	 */
	private boolean forceUpdate = false;
	Button progressButton;
	private LinearLayout buttonLayout;
	
	/**
	 * Written by UpgradeServiceConnection; downloadService stays null until the service connects.
	 */
	boolean serviceBound;
	ServiceConnection serviceConnection = new UpgradeServiceConnection(this);
	DownloadBinder downloadService;
	/**
	 * These helpers are built during field initialization, before the constructor body runs. The
	 * no-argument Handler binds to the looper of the constructing thread, so progress text is
	 * updated there.
	 */
	ProgressCallback callback = new DialogProgressCallback(this);
	Handler handler = new ProgressHandler(this);
	/**
	 * Optional-upgrade path: only updateInfo is set and forceUpdate stays false, so initViews
	 * takes the cancelable branch.
	 */
	public UpgradeDialog(Context context, UpgradeResponse info) {
		super(context);
		this.context = context;
		getContext().setTheme(Style.dialog_no_black);
		inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(LayoutRes.widget_version_dailog, null);
		updateInfo = info;
		forceUpdate = false;
		// initViews reads forceUpdate and the info fields, so it must run after they are assigned.
		initViews();
		bindListeners();
	}
	
	public UpgradeDialog(Context context, UpgradeInfo entity){
		super(context);
		this.context = context;
		getContext().setTheme(Style.dialog_no_black);
		inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(LayoutRes.widget_version_dailog, null);
		updateEntity = entity;
		forceUpdate = true;
		initViews();
		bindListeners();
	}

	private void initViews() {
		okButton = (Button) dialogView.findViewById(ResourceIds.btn_ok);
		cancelButton = (Button) dialogView.findViewById(ResourceIds.btn_cancel);
		buttonLayout = (LinearLayout) dialogView.findViewById(ResourceIds.function_btn_layout);
		progressButton = (Button) dialogView.findViewById(ResourceIds.tv_progress);
		progressButton.setVisibility(View.GONE);
		versionText = (TextView) dialogView.findViewById(ResourceIds.version_update_context);
        firstAdjustView = dialogView.findViewById(ResourceIds.adjust_view_1);
        secondAdjustView = dialogView.findViewById(ResourceIds.adjust_view_2);
        
        // Mandatory upgrade: the dialog cannot be cancelled, cancel is hidden, and OK becomes a
        // centered wrap-content button with weight 0 between the two adjust views.
        if(forceUpdate && updateEntity!=null && updateEntity.upgradeType==1){
        	setCancelable(false);
        	setCanceledOnTouchOutside(false);
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)okButton.getLayoutParams();
        	lp.weight = 0;
        	lp.gravity = Gravity.CENTER_HORIZONTAL;
        	lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        	okButton.setLayoutParams(lp);
			cancelButton.setVisibility(View.GONE);
			firstAdjustView.setVisibility(View.VISIBLE);
	        secondAdjustView.setVisibility(View.VISIBLE);
        }else{
        	// Otherwise a touch outside still does not close the dialog, but the cancel button is
        	// shown.
        	setCanceledOnTouchOutside(false);
        	cancelButton.setVisibility(View.VISIBLE);
			firstAdjustView.setVisibility(View.GONE);
	        secondAdjustView.setVisibility(View.GONE);
        }
        // Text comes from whichever source the constructor set; if neither is set, the layout's
        // text stays.
        if(updateInfo!=null){
        	versionText.setText(updateInfo.upgradeText);
        }else if(updateEntity!=null){
        	versionText.setText(updateEntity.upgradeText);
        }
	}
	
	private void bindListeners(){
		okButton.setOnClickListener(new UpdateClickListener(this));
		cancelButton.setOnClickListener(new SkipClickListener(this));
	}
	
	public void startUpdate(){
		// With storage mounted, the button row gives way to the progress button and the service
		// class is chosen by app edition.
		if(CqUtils.isSdCardMounted()){
			buttonLayout.setVisibility(View.GONE);
			progressButton.setVisibility(View.VISIBLE);
			
			Intent intent = null;
			if(AppSession.getInstance().isTeacherVersion()){
				intent = new Intent(context, DefaultDownloadService.class);
			}else{
				intent = new Intent(context, DownloadServiceParent.class);
			}
			if(updateInfo!=null){
				intent.putExtra("version", updateInfo.lastVesionNum);	
				intent.putExtra("upgradeURL", updateInfo.upgradeURL);
			}else if(updateEntity!=null){
				intent.putExtra("version", updateEntity.lastVesionNum);	
				intent.putExtra("upgradeURL", updateEntity.upgradeURL);
			}
			// startService makes it a started service that does not rely on the binding to stay
			// alive. Binding with BIND_AUTO_CREATE leads to UpgradeServiceConnection, which starts
			// the download.
			context.startService(intent);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}else{
			// without external storage the package is opened in a browser instead
			Uri url = null;
			if(updateInfo!=null){
				url = Uri.parse(updateInfo.upgradeURL);
			}else if(updateEntity!=null){
				url = Uri.parse(updateEntity.upgradeURL);
			}
			Intent webIntent = new Intent(Intent.ACTION_VIEW, url);
			context.startActivity(webIntent);
			// The dialog closes right after the browser launches, since no progress reports will
			// follow.
			dismiss();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(dialogView);
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window width is 85% of the display width, so 1080 px gives 918 px.
		lp.width=(int)(0.85*display.getWidth());
		getWindow().setAttributes(lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a mandatory upgrade, keys other than Back get default handling only; the dialog and
		// the download stay.
		if(forceUpdate && updateEntity!=null && updateEntity.upgradeType==1 && keyCode!=KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		// Any other key stops a running download and clears its notification before the key is handled.
		if(downloadService!=null){
			downloadService.stopDownload();
			downloadService.cancelNotification();
		}
		// For a mandatory upgrade, Back ends the whole process. Otherwise keys dismiss the dialog and
		// get default handling.
		if(forceUpdate && updateEntity!=null && updateEntity.upgradeType==1 && keyCode==KeyEvent.KEYCODE_BACK){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			dismiss();
			return super.onKeyDown(keyCode, event);
		}
		// Reached only on the mandatory Back path after killProcess; the key is reported as
		// handled.
		return true;
	}
}
