/*
 * Shows an advertisement image in a dialog sized to most of the screen and records the date on
 * which the ad was dealt with. The constructor inflates the layout, decodes the image and hands
 * the close and image taps to CloseClickListener and AdClickListener, which reach back into
 * linkUrl, userSession and saveAdTime2. The close tap, the image tap and the back key each store
 * today's date as yyyyMMdd on the directory session and save it to the database.
 */
package com.obnolio.xiaoxuntong.cq.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obnolio.xiaoxuntong.drawable.AppSession;
import com.obnolio.xiaoxuntong.drawable.R;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.util.Date;

/**
 * 广告对话框，关闭时保存本次显示广告的日期
 * 
 *
 */
public class AdvertisementDialog extends Dialog implements DialogInterface.OnDismissListener {

    private Context context = null;
    private View contentView;
    private LayoutInflater inflater;
    private ImageView bodyImageView;
    private ImageView closeImageView;
    private String imagePath = null;
    /**
     * Package-private so AdClickListener can read the link and the session when the image is
     * tapped.
     */
    String linkUrl = null;
    AppSession userSession;

    public AdvertisementDialog(Context context, String imagePath, String adLinkUrl) {
        super(context);
        this.context = context;
        getContext().setTheme(R.style.dialog_no_black);
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.advertisement_dailog, null);
       
        this.imagePath = imagePath;
        this.linkUrl = adLinkUrl;
        userSession = AppSession.getInstance(); 
        // Must run before bindClickListeners, which sets listeners on the two image views this
        // call looks up; in the reverse order those fields would still be null and the listener
        // calls would throw.
        loadAdImage();
        bindClickListeners();
     
    }

    private void loadAdImage() {
        Bitmap bitmap = BitmapUtils.decodeBitmap(imagePath, 512);
        bodyImageView = (ImageView) contentView.findViewById(R.id.body_iv);
        // A null decode leaves the view showing whatever the layout itself supplies.
        if (bitmap != null)
            bodyImageView.setImageBitmap(bitmap);
        closeImageView = (ImageView) contentView.findViewById(R.id.close_btn_iv);
    }
    
    private void bindClickListeners() {
    	closeImageView.setOnClickListener(new CloseClickListener(this));
    	bodyImageView.setOnClickListener(new AdClickListener(this));
    }

    /**
     * The session used here comes from UserDirectoryManager, not the AppSession held in
     * userSession.
     */
    final void saveAdTime2() {
        Log.notice("XXT", "saveAdTime() ");
        String savedDateString = CqUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
        UserDirectoryManager.getInstance().getSession().setAdTime(savedDateString);;
        UserDirectoryManager.getInstance().getSession().saveToDatabase(DatabaseHelper.getDatabase(), false);
    }

    /**
     * 监听手机的后退键
     */
    @Override
    public void onBackPressed() {
        // Dialog's default handling cancels the dialog when it is cancelable; the date is stored
        // afterwards either way.
        super.onBackPressed();
        Log.notice("XXT", "onBackPressed() ");
        saveAdTime2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Window window = getWindow(); // 得到对话框窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        // Example: on a 1080 by 1920 display the window becomes 864 by 1440 pixels, and the int
        // cast drops any fraction.
        wl.width = (int)(0.8 * display.getWidth()); // 设置宽度
        wl.height = (int)(0.75 * display.getHeight());
        window.setAttributes(wl);
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        // Only logs the date and stores nothing, so recording the date depends on the two
        // listeners and onBackPressed.
        String dateStr = CqUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
        Log.notice("XXT", "onDismiss... time=" + dateStr);
     
    }
}
