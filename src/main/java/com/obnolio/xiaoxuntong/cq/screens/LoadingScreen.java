/*
 * Shows loading progress as a bar, a percent label and a tip text. setProgress and setTip store
 * their value and update the widgets only once onCreateView has found them, so callers may set
 * them before the view exists. The stored tip is applied again when the view is created and on
 * resume. Going back stops loading, and both going back and any network state change write a
 * per-user interrupted flag to preferences and reset the sync count.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;

public class LoadingScreen extends BaseFragment {
    public static final String className = LoadingScreen.class.getCanonicalName();
    private int progress;
    private ProgressBar progressBar;
    private TextView tipView;
    private TextView percentView;
    private String tip;

    // Remembers for the current user that loading was interrupted.
    private void markLoadingIntercepted() {
        SharedPreferences.Editor edit = this.engine.getActivity().getSharedPreferences("loading_intercepted_Preferences", Context.MODE_PRIVATE).edit();
        // The key is the user id followed by "_loading_intercepted", so user 1001 gives
        // "1001_loading_intercepted". commit writes the flag synchronously before the sync counter
        // is cleared.
        edit.putBoolean(new StringBuilder(String.valueOf(UserDirectoryManager.getInstance().getSession().getUserId())).append("_loading_intercepted").toString(), true);
        edit.commit();
        SyncSessionStore.getInstance().syncCount = 0;
    }

    /**
     * The value is kept even without a view. The percent label changes only when the progress bar
     * exists; for example, 42 shows "42%".
     */
    public void setProgress(int i) {
        this.progress = i;
        if (this.progressBar != null) {
            this.progressBar.setProgress(i);
            if (this.percentView != null) {
                this.percentView.setText(new StringBuilder(String.valueOf(i)).append("%").toString());
            }
        }
    }

    public void setTip(String str) {
        this.tip = str;
        if (this.tipView != null) {
            this.tipView.setText(str);
        }
    }

    public void handleMessage(Bundle bundle) {
    }

    /**
     * The flag is written whatever z is, so both losing and regaining the network count as an
     * interruption.
     */
    public void netStateChange(boolean z) {
        Log.notice("dcc", "is net available " + z);
        markLoadingIntercepted();
    }

    public void onActivityResult(int i, int i2, Intent intent) {
    }

    /**
     * Loading is stopped first, then the flag is written, then the engine navigates back.
     */
    public void onBack() {
        Log.notice("dcc", "loading intercetped.");
        this.engine.stopLoading();
        markLoadingIntercepted();
        this.engine.goBack();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.notice("dcc", "LoadingScreen onCreateView");
        View inflate = layoutInflater.inflate(LayoutRes.loading, viewGroup, false);
        this.progressBar = (ProgressBar) inflate.findViewById(ResourceIds.loading_progress_bar);
        // percentView is not yet assigned at this call, so only the bar is reset to 0.
        setProgress(0);
        this.tipView = (TextView) inflate.findViewById(ResourceIds.loading_tip);
        this.percentView = (TextView) inflate.findViewById(ResourceIds.loading_percent_tv);
        // Applies a tip that was set before the view existed, when setTip could only store it.
        if (this.tip != null) {
            this.tipView.setText(this.tip);
        }
        return inflate;
    }

    public void onResume() {
        super.onResume();
        Log.notice("dcc", "LoadingScreen onResume");
        if (this.tip != null) {
            this.tipView.setText(this.tip);
        }
    }

    public void refresh(boolean z) {
    }
}
