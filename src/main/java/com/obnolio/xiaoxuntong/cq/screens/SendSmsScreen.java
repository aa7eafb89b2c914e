/*
 * Compose screen for a typed message. It reads the message type from ComposeManager to choose a
 * title and a four-character prefix for the text. The top bar gets a cancel button and a restyled
 * send button, and send is enabled only while the text is non-empty. The soft keyboard is toggled
 * when the fragment attaches. hiddenKeyboard asks the input method manager to hide it, waits up to
 * 300 ms for its result through IMMResult, and posts that result code to the screen's handler.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ComposeManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.MSEditText;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SendSmsScreen extends BaseFragment {
    public static final String TAG = SendSmsScreen.class.getCanonicalName();

    private final int maxLength = 500;
    TextView wordCountTip; // 输入字数

    TextView multiSendTip; // 群发tip

    MSEditText inputContent;
    TopBar topBar;
    /**
     * Shared with IMMResult, which posts the keyboard-hide result code to it as the message's what
     * value.
     */
    Handler handler = new SendSmsHandler(this);

    public void updateSendButton() {
        // Whitespace-only text such as a single space still enables sending; isTextNotBlank is the
        // check that treats it as empty.
        if (inputContent.getText().toString().equalsIgnoreCase("")) {
            topBar.getRightBtn().setEnabled(false);
        } else {
            topBar.getRightBtn().setEnabled(true);
        }
    }

    /**
     * Returns false for empty or whitespace-only text, since a trimmed value of "" counts as
     * blank, and true for anything else.
     */
    final boolean isTextNotBlank(EditText editText) {
        String text = editText.getText().toString();
        if (null == text || "".equals(text) || "".equals(text.trim()))
            return false;
        return true;
    }

    public boolean hasClipboardText() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.hasText();
    }

    public String getClipboardText() {
        // Uses the text-only android.text.ClipboardManager, so only plain text is read.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence csq = cm.getText();
        return csq.toString();
    }

    @Override
    public void onAttach(Activity activity) {
        // show the keyboard automatically when enter the screen
        super.onAttach(activity);
        InputMethodManager inputMethodManager = (InputMethodManager) engine.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_send_sms, container, false);

        topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        topBar.getLeftBtn().setOnClickListener(new SendSmsHideKeyboardListener(this));
        topBar.getLeftBtn().setBackgroundResource(DrawableResources.title_btn_cancel);
        topBar.getLeftBtn().setText(StringRes.cancel);
        topBar.getRightBtn().setOnClickListener(new SendSmsClickListener(this));
        topBar.getRightBtn().setText(StringRes.btn_send);
        topBar.getRightBtn().setTextColor(getResources().getColor(ColorRes.white));

        int textsize = getResources().getDimensionPixelSize(DimenRes.title_btn_send_sms_text_size);
        topBar.getRightBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        topBar.getRightBtn().setBackgroundResource(DrawableResources.default_btn_blue_standard);
        // The cast requires the right button's parent to be a RelativeLayout, and setLayoutParams
        // must follow the changes for the new width and height to take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getRightBtn().getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = getResources().getDimensionPixelSize(DimenRes.title_btn_send_sms_height);
        int padding_rl = getResources().getDimensionPixelSize(DimenRes.title_btn_send_sms_padding);
        topBar.getRightBtn().setLayoutParams(params);
        topBar.getRightBtn().setPadding(padding_rl, 0, padding_rl, 0);

        inputContent = (MSEditText) view.findViewById(ResourceIds.input_content_tv);
        wordCountTip = (TextView) view.findViewById(ResourceIds.word_cnt_tip);
        multiSendTip = (TextView) view.findViewById(ResourceIds.multi_send_tip);

        // Message types 0 to 3 each set a title and a bracketed prefix, while any other type
        // leaves the title and text as the layout gives them.
        if (ComposeManager.getInstance().getMessageType() == 1) {// 短信
            topBar.getTilte().setText(StringRes.title_msg_sms);
            inputContent.setText("【短信】");
        } else if (ComposeManager.getInstance().getMessageType() == 0) {// 作业
            topBar.getTilte().setText(StringRes.title_msg_homework);
            inputContent.setText("【作业】");
        } else if (ComposeManager.getInstance().getMessageType() == 2) {// 成绩
            topBar.getTilte().setText(StringRes.title_msg_score);
            inputContent.setText("【成绩】");
        } else if (ComposeManager.getInstance().getMessageType() == 3) {
            topBar.getTilte().setText(StringRes.title_msg_comment);
            inputContent.setText("【评语】");
        }

        // Each prefix is four characters long, so position 4 puts the cursor just after it; this
        // needs one of the four branches above to have run.
        inputContent.setSelection(4);
        Resources res = getResources();
        // The initial count is the prefix length, for example 4 right after the text is prefilled.
        wordCountTip.setText(res.getString(StringRes.text_input_word_count, inputContent.getText().length()));
        SendSmsInsertListener insertListener = new SendSmsInsertListener(this);
        this.inputContent.setListener(insertListener);
        this.inputContent.addTextChangedListener(new SendSmsWordCountWatcher(this));
        updateSendButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when onCreateView has not run, so focus is requested only once the view exists.
        if (this.inputContent != null) {
            this.inputContent.requestFocus();
        }
    }

    /**
     * Passes the input method manager's hide result back and turns it into a handler message. With
     * a null handler, ResultReceiver calls onReceiveResult directly on the sending thread, so
     * resultCode can change while waitForResult polls.
     */
    static class IMMResult extends ResultReceiver {
        final SendSmsScreen screen;
        /**
         * A value of -1 means no result has arrived yet.
         */
        public int resultCode = -1;
        /**
         * Timeout in milliseconds, counted in 100 ms sleeps.
         */
        public final int timeout = 3 * 100;

        public IMMResult(SendSmsScreen screen) {
            super(null);
            this.screen = screen;
        }

        /**
         * Blocks the calling thread in 100 ms steps until a result arrives or 300 ms pass, and
         * returns the code, which stays -1 if none came.
         */
        public int waitForResult() {
            int time = 0;
            try {
                while (resultCode == -1 && time < timeout) {
                    Thread.sleep(100);
                    time += 100;
                }
            } catch (InterruptedException ex) {
                Log.notice("dcc", ex.getMessage());
            }

            // A timeout leaves time at exactly 300 and sends -1 at once; a result at about 150 ms
            // ends the loop at 200, and that code is sent 300 ms later. An interruption also
            // leaves time below 300 and takes the delayed branch.
            if (time == timeout) {
                screen.handler.sendEmptyMessage(resultCode);
            } else {
                screen.handler.sendEmptyMessageDelayed(resultCode, 3 * 100);
            }

            return resultCode;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
        }
    }

    @Override
    public void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) engine.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            IMMResult result = new IMMResult(this);
            // Any exception here is ignored, and the keyboard stays as it was. With no current
            // focus, the window's decor view supplies the token.
            View focus = engine.getActivity().getCurrentFocus();
            if (focus == null) {
                focus = engine.getActivity().getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, result);
            // The wait runs on the caller's thread, so calling hiddenKeyboard holds that thread
            // for up to 300 ms.
            result.waitForResult();
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh(boolean offset) {
    }

    /**
     * Only logs; the offset and object are not used.
     */
    @Override
    public void refresh(boolean offset, Object object) {
        Log.notice("dcc", "refreshed ");
    }

    @Override
    public void handleMessage(Bundle message) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
