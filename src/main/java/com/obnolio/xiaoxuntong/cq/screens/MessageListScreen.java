/*
 * Drives one chat conversation: it lists the messages of MessageManager's current topic and lets
 * the user compose text, voice and picture messages. Each outgoing message becomes a local
 * database row plus an encoded MessageEnvelope that is queued on the engine. Pulling at the top of
 * the list first loads older rows from the local store; when none remain, it asks the server for
 * history, and the reply comes back through handleMessage to saveSyncedMessage or
 * saveIncomingMessage. Recording, voice playback and image preview are small state machines kept
 * in fields such as recorder, mediaPlayer, playingMessageId and capturedPath. onCreateView must
 * run before everything else, since it sets messageManager, contactManager, database and every
 * view the other methods touch.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.ChatMessage;
import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageEnvelope;
import com.obnolio.protocol.MessageHistoryRequest;
import com.obnolio.protocol.MessageResults;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.ArrayRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.ConversationMessage;
import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;
import com.obnolio.xiaoxuntong.chat.message.IdListMessage;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.ComposeManager;
import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextInfo;
import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextItem;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;
import com.obnolio.xiaoxuntong.chat.message.SyncSession;
import com.obnolio.xiaoxuntong.chat.message.SyncSessionStore;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.ImageLoader;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;
import com.obnolio.xiaoxuntong.cq.widget.LoadMoreListener;
import com.obnolio.xiaoxuntong.cq.widget.MSEditText;
import com.obnolio.xiaoxuntong.cq.widget.MsgPullListView;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;
import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The list view gets this object as its refresh listener in onCreateView, which is how onLoadMore
 * is reached.
 */
public class MessageListScreen extends BaseFragment implements LoadMoreListener {
    public static final String CLASS_NAME = MessageListScreen.class.getCanonicalName();

    private TextView recordingTip;
    MSEditText inputEdit;
    Button recordButton;
    PhotoView photoView;
    private ImageView sendModeIcon;
    private ImageView switchIcon;
    RelativeLayout previewBg;
    private RelativeLayout recordingPanel;
    RelativeLayout previewPanel;
    private RelativeLayout recordTransBg;
    private LinearLayout recordIconPanel;
    private ImageView voiceLevelIcon;
    private ImageView recordCancelIcon;
    private TextView previewTimeText;
    private TextView previewPlayText;
    private Button previewPlayButton;
    private Button previewStopButton;
    private Button previewLeftButton;
    private Button previewRightButton;
    private Button sendButton;
    private ImageView speakerModeIcon;

    /**
     * True only between a successful startRecording and the next stopRecording.
     */
    boolean isRecording;
    /**
     * Wall-clock start of the current recording in milliseconds. updateRecordingLevel measures
     * elapsed time against it, and it is zeroed after the automatic stop at the time cap.
     */
    long recordStartTime;
    /**
     * msgId of the voice message mediaPlayer is playing. -1 means none; playAudio sets it,
     * stopPlayback resets it, and onPause and onBack test it against -1.
     */
    long playingMessageId;
    /**
     * Path of the temporary recording, set in startRecording and read by sendRecordedAudio and
     * playRecordPreview. Being static, it is shared by every instance of this screen.
     */
    private static String recordFilePath = null;
    private SharedPreferences prefs;
    /**
     * Length of the last recording in whole seconds, -1 until stopRecording first runs. It is
     * shown in the preview panel and sent as the voice envelope's length.
     */
    private int recordSeconds = -1;
    /**
     * 0 for text input, 1 for voice input, as stored by setActionMode.
     */
    int actionMode;

    MessageManager messageManager;
    MessageAdapter messageAdapter;
    ContactCache contactManager;
    int screenWidth;
    int screenHeight;
    AlertDialog alertDialog;
    boolean recordPending = false;
    /**
     * When true, sendRecordedAudio builds no message and only deletes the temp file.
     * startRecording resets it to false.
     */
    boolean recordCancelled;
    Context context;
    String[] quickMessages;
    private MediaRecorder recorder = null;
    private File recordFile;
    GridView actionGrid;
    MsgPullListView messageListView;
    SQLiteDatabase database;
    TopBar topBar;
    private int mRefreshState;
    private boolean isRefreshing = false;
    private long refreshStartTime = 0;
    private long refreshEndTime = 0;
    private View emptyView = null;
    private PopupWindow actionPopup = null;
    boolean isCameraPending = false;
    /**
     * Pixel side of list-article thumbnails. The 70 is replaced in onCreateView by the
     * msg_richtext_image_thumb_normal_dimen resource.
     */
    private int thumbSize = 70;
    PopupWindow savePopup = null;
    private View savePopupView = null;
    /**
     * Path of the image shown in photoView. saveImageToGallery derives the saved file's name from
     * it.
     */
    String picPath = "";
    private final int ignoredZero = 0;
    /**
     * After 50,000 ms of recording the tip switches to a countdown. At timeoutMillis + 10,000 =
     * 60,000 ms the recording stops by itself.
     */
    private final int timeoutMillis = 50000;
    /**
     * Message last chosen for deletion in the context menu. handleDeleteResult compares server
     * results against its groupId, so it must be set before a delete reply arrives.
     */
    private MessageItem selectedMessage;
    private Uri captureImageUri;
    MediaPlayer mediaPlayer = null;
    private MediaPlayer previewPlayer = null;
    /**
     * Filled by syncCloudMessages. saveSyncedMessage reads its type and ids to pick the target
     * topic, so it relies on that call having run first.
     */
    private SyncSession sessionInfo;
    Bitmap previewBitmap;
    private int[] actionIconIds = new int[]{StringRes.picture, StringRes.photo,
            StringRes.expressions, StringRes.template};
    /**
     * File the camera app is asked to write. onPause saves it to preferences under "path" and
     * onCreateView restores it, so onActivityResult can still find the photo when the view has
     * been rebuilt.
     */
    private String capturedPath = null;
    public Handler messageHandler = new MessageListImageHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.notice("LXC", "MessgeListScreen onCreate");
        // The engine may have no activity yet, so the window is only configured when one exists.
        // ADJUST_RESIZE keeps the input bar above the keyboard, and STATE_HIDDEN keeps the
        // keyboard closed on entry.
        if (engine.getActivity() != null) {
            engine.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onCreate(savedInstanceState);
        // Created before any view exists, so cancelStatusChecks always has a list to walk.
        checkStatusList = new ArrayList<DelayedRefreshTask>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.notice("LXC", "MessgeListScreen onCreateView");
        // The refresh state starts over each time the view is rebuilt.
        mRefreshState = 0;
        contactManager = ContactCache.getInstance();
        context = container.getContext();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Replaces the default thumbnail size with the dimension resource in pixels; the
        // list-style rich-text bindings use it.
        thumbSize = context.getResources().getDimensionPixelSize(DimenRes.msg_richtext_image_thumb_normal_dimen);

        messageManager = MessageManager.getInstance();
        // The current topic gets flushPending before the adapter reads it, the same call refresh
        // makes after each redraw.
        if (messageManager.getCurrentTopic() != null) {
            messageManager.getCurrentTopic().flushPending();
        }
        database = DatabaseHelper.getDatabase();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        View v = inflater.inflate(LayoutRes.message_list, container, false);
        TextView additional;

        topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
        topBar.setMode(1);
        // Kind 100 is a one-to-one topic, titled with the contact's address. Other kinds show
        // their display name plus a member count, for example "(12人)" for 12 ids.
        if (messageManager.getCurrentTopic().kind == 100) {
            ContactInfo contact = ContactCache.getInstance().findContactById(messageManager.getCurrentTopic().messageId);
            topBar.getTilte().setText(contact.getAddress());
        } else {
            String title = messageManager.getCurrentTopic().getDisplayName(v.getContext());
            additional = (TextView) v.findViewById(ResourceIds.title_additional);
            topBar.getTilte().setText(title);
            additional.setText("(" + messageManager.getCurrentTopic().getIdCount() + "人)");
            additional.setVisibility(View.VISIBLE);
        }
        topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_topic_detail);
        topBar.getRightBtn().setText(StringRes.detail);
        topBar.getRightBtn().setOnClickListener(new MessageListTopicClickListener(this));
        topBar.getLeftBtn().setOnClickListener(new ClearInputListener(this));

        speakerModeIcon = (ImageView) v.findViewById(ResourceIds.speaker_mode_iv);

        quickMessages = context.getResources().getStringArray(ArrayRes.quick_message_list);
        messageListView = (MsgPullListView) v.findViewById(ResourceIds.msg_content_list);
        // Items are sorted before the adapter is built. setSelection with the adapter's count then
        // jumps to the last row.
        messageManager.getCurrentTopic().sortItems();
        messageAdapter = new MessageAdapter(this, container.getContext());
        messageListView.setAdapter(messageAdapter);
        messageListView.setSelection(messageAdapter.getCount());
        messageListView.setOnTouchListener(new MessageListHideKeyboardTouchListener(this));

        switchIcon = (ImageView) v.findViewById(ResourceIds.msg_switch_btn);
        switchIcon.setOnClickListener(new MessageListModeClickListener(this));
        sendModeIcon = (ImageView) v.findViewById(ResourceIds.msg_action_btn);
        sendModeIcon.setOnClickListener(new MessageListEmojiClickListener(this));
        sendButton = (Button) v.findViewById(ResourceIds.msg_send_btn);
        recordButton = (Button) v.findViewById(ResourceIds.msg_record_btn);
        inputEdit = (MSEditText) v.findViewById(ResourceIds.msg_send_edit);
        // Only the teacher build sets a 500-character LengthFilter and hint here; other builds get
        // no filter from this code.
        if (engine != null && engine.isTeacherVersion()) {
            inputEdit.setHint("输入上限500字");
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(500);
            inputEdit.setFilters(filters);
        }
        inputEdit.setOnTouchListener(new MessageListKeyboardTouchListener(this));
        MessageListVoiceListener listener = new MessageListVoiceListener(this);
        inputEdit.addTextChangedListener(new MessageListTextWatcher(this));
        inputEdit.setListener(listener);
        actionGrid = (GridView) v.findViewById(ResourceIds.msg_action_grid);
        actionGrid.setAdapter(new AppPanelAdapter(this, context));

        recordingPanel = (RelativeLayout) v.findViewById(ResourceIds.audio_recording_panel);
        recordTransBg = (RelativeLayout) v.findViewById(ResourceIds.audio_record_trans_bg);
        voiceLevelIcon = (ImageView) v.findViewById(ResourceIds.audio_voice_level);
        recordIconPanel = (LinearLayout) v.findViewById(ResourceIds.audio_record_icon);
        recordingTip = (TextView) v.findViewById(ResourceIds.audio_recording_tip);
        recordCancelIcon = (ImageView) v.findViewById(ResourceIds.audio_record_cancel_icon);
        // The recording overlay and its cancel icon start hidden. startRecording reveals the
        // panel, and showRecordingTip resets the icons.
        recordIconPanel.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);

        recordTransBg.setVisibility(View.GONE);
        recordCancelIcon.setVisibility(View.GONE);

        previewPanel = (RelativeLayout) v.findViewById(ResourceIds.audio_record_preview_panel);
        previewBg = (RelativeLayout) v.findViewById(ResourceIds.audio_record_preview_bg);
        previewTimeText = (TextView) v.findViewById(ResourceIds.audio_record_preview_time_text);
        previewPlayText = (TextView) v.findViewById(ResourceIds.audio_record_preview_play_text);
        previewPlayButton = (Button) v.findViewById(ResourceIds.audio_record_preview_play_btn);
        previewStopButton = (Button) v.findViewById(ResourceIds.audio_record_preview_stop_btn);

        previewLeftButton = (Button) v.findViewById(ResourceIds.audio_record_preview_left_btn);
        previewRightButton = (Button) v.findViewById(ResourceIds.audio_record_preview_right_btn);

        // The voice preview panel stays hidden until showPreviewPanel runs after a recording.
        previewPanel.setVisibility(View.GONE);
        previewBg.setVisibility(View.GONE);

        messageListView.setOnRefreshListener(this);
        messageListView.setOnCreateContextMenuListener(new MessageListContextMenuListener(this));
        messageListView.setOnItemLongClickListener(new MessageListItemLongClickListener(this));
        photoView = (PhotoView) v.findViewById(ResourceIds.msg_show_pic);
        photoView.setVisibility(View.GONE);
        photoView.setOnPhotoTapListener(new MessageListPhotoTapListener(this));
        photoView.setOnLongClickListener(new MessageListLongClickListener(this));

        // The screen always opens in text mode, which also wires the send button.
        setActionMode(0);
        // A non-negative unread count overrides the jump to the end above: the list is positioned
        // at index unreadCount instead.
        if (messageManager.getCurrentTopic().unreadCount >= 0) {
            messageListView.setSelection(messageManager.getCurrentTopic().unreadCount);
        }

        prefs = v.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        // Restores the camera target saved by onPause, so a photo taken while the view was gone
        // can still be sent.
        capturedPath = prefs.getString("path", null);
        Log.notice("LXC", "photoPath: " + capturedPath);

        // refreshTask runs on a new background thread each time; onNewMessagesLoaded starts it the
        // same way.
        new Thread(refreshTask).start();
        messageListView.setVisibility(View.VISIBLE);
        Log.notice("LXC", "MessgeListScreen onCreateView finish");
        return v;
    }

    @Override
    public void checkCurState() {
        // If the current topic can no longer be found by its id in the manager, the screen
        // switches the engine to state 2.
        ChatTopic t = messageManager.getCurrentTopic();
        ChatTopic t2 = messageManager.getTopicById(t.topicId);
        if (t2 == null) {
            engine.switchState(2, false);
        }
    }

    public void prepareSendPicture(final String filePath) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread in onActivityResult. The send task runs 500 ms
        // later.
        new Handler().postDelayed(new MessagePrepareSendPicTask(this, filePath), 500L);
    }

    public void setActionMode(final int mode) {
        // Only 0 and 1 change views; any other value is still stored in actionMode without
        // altering the layout.
        switch (mode) {
            case 0: {
                showTextInput();
                break;
            }
            case 1: {
                showAudioInput();
                break;
            }
        }
        this.actionMode = mode;
    }

    public void showTextInput() {
        sendButton.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        switchIcon.setImageResource(DrawableResources.msg_send_switch_text);
        // A fresh send listener is attached on every switch back to text mode.
        sendButton.setOnClickListener(new MessageListSendClickListener(this));
    }

    public void showAudioInput() {
        sendButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        switchIcon.setImageResource(DrawableResources.msg_send_switch_audio);
        // Press-to-talk handling lives in VoiceTouchListener, attached anew each time voice mode
        // is chosen; long-clicks are enabled on the button alongside it.
        VoiceTouchListener listener = new VoiceTouchListener(this);
        recordButton.setOnTouchListener(listener);
        recordButton.setLongClickable(true);
    }

    public void showRecordingTip() {
        // Returns the overlay to its normal recording look: the level icons are shown, the cancel
        // icon is hidden and the tip has a transparent background.
        recordIconPanel.setVisibility(View.VISIBLE);
        recordCancelIcon.setVisibility(View.GONE);
        recordingTip.setText(StringRes.recording);
        recordingTip.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showPreviewPanel() {
        previewPanel.setVisibility(View.VISIBLE);
        previewBg.setVisibility(View.VISIBLE);
        // For example, recordSeconds 12 shows "12秒". The play button is visible and the stop
        // button hidden until playRecordPreview swaps them.
        previewTimeText.setText(recordSeconds + "秒");
        previewPlayButton.setVisibility(View.VISIBLE);
        previewStopButton.setVisibility(View.GONE);
        previewPlayText.setText("试  听");
        // The left, right and play buttons get new listeners each time the panel opens.
        previewPlayButton.setOnClickListener(new MessageListToolsClickListener(this));
        previewRightButton.setOnClickListener(new MessageListResetClickListener(this));
        previewLeftButton.setOnClickListener(new MessageListHideClickListener(this));
        previewBg.setOnTouchListener(new MessageListConsumeTouchListener(this));
    }

    public void sendRecordedAudio() {
        // Reads the static path set by startRecording, so a recording must have been made first.
        recordFile = new File(recordFilePath);
        if (recordCancelled == false) {
            // hasRecipients shows its own toast. Returning here skips the delete step at the end.
            if (!hasRecipients()) {
                return;
            }
            long userId = UserDirectoryManager.getInstance().getSession().getUserId();
            MessageItem msg = new MessageItem();
            msg.senderId = userId;
            msg.sendDate = new Date(System.currentTimeMillis());
            String dirPath = recordFile.getParentFile() + File.separator;
            // Name pattern is userId_timestamp.3gp in the recording's folder, for example user 42
            // at 1000 ms gives "42_1000.3gp". The file is renamed to that name plus "_", while
            // msg.text keeps the name without it; sendMessage appends the "_" again when reading.
            String fileName = dirPath + userId + "_" + msg.sendDate.getTime() + ".3gp";
            recordFile.renameTo(new File(fileName.concat("_")));
            msg.text = fileName;
            // Type 4 is voice. retries carries the duration in seconds, and flags 100 is the value
            // playNextAudio filters on.
            msg.msgType = 4;
            msg.fileName = userId + "_" + msg.sendDate.getTime() + ".3gp";
            msg.retries = recordSeconds;
            msg.flags = 100;
            sendMessage(msg);
        }

        // After a successful renameTo the old path no longer exists, so this delete succeeds, and
        // recordFile is cleared, only when the recording was cancelled or the rename failed.
        if (recordFile.delete()) {
            Log.notice("peng", "temp audio file delete");
            recordFile = null;
        }
    }

    public void hidePhotoView() {
        // Recycling frees the bitmap's pixel memory, so previewBitmap must not be drawn after
        // this.
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        photoView.setVisibility(View.GONE);
        // Restores the left button's ClearInputListener, the same listener onCreateView installs.
        topBar.getLeftBtn().setOnClickListener(new ClearInputListener(this));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Log.notice("LXC", "MessageListScreen onActivityResult");
        // Code 100 comes from openCamera and 200 from openGallery. A resultCode of -1 equals
        // Activity.RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == -1) {
                Log.notice("LXC", "onActivityResult photoPath : " + capturedPath);
                // The camera wrote to the EXTRA_OUTPUT file, so the stored capturedPath is used
                // rather than intent data, which the camera result may not carry.
                prepareSendPicture(capturedPath);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.notice("peng", "get capture cancel");
            } else {
                Log.debug("peng", "get capture error");
            }
        } else if (requestCode == 200) {
            if (resultCode == -1) {
                Uri uri = intent.getData();
                // A null path from resolveImagePath produces an error dialog and sends nothing.
                String picPath = engine.resolveImagePath(uri);
                if (picPath == null) {
                    new AlertDialog.Builder(context).setTitle(StringRes.tip).setMessage(StringRes.pic_error).setPositiveButton(StringRes.confirm, null).show();
                } else {
                    // Suffix is the text after the last dot: "IMG.JPG" gives "JPG", which passes
                    // the case-insensitive check. With no dot, lastIndexOf returns -1, so the
                    // whole path becomes the suffix and is rejected.
                    String suffix = picPath.substring(picPath.lastIndexOf(".") + 1);
                    Log.notice("peng", "suffix : " + suffix);
                    if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("webp")) {
                        prepareSendPicture(picPath);
                    } else {
                        new AlertDialog.Builder(context).setMessage(StringRes.suffix_error).setPositiveButton(StringRes.yes, null).show();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.notice("peng", "get pic cancel");
            } else {
                Log.debug("peng", "get pic error");
            }
        }
    }

    final void startRecording() {
        recordingPanel.setVisibility(View.VISIBLE);
        recordTransBg.setVisibility(View.VISIBLE);
        recordTransBg.setOnTouchListener(new MessageListEmptyTouchListener(this));
        // The temp name is fixed, so each recording overwrites the previous temp file.
        recordFilePath = UserDirectoryManager.getInstance().getAudioDir() + "temp" + ".3gp";
        this.recorder = new MediaRecorder();
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source, then output format, then file and encoder, then
        // prepare. AMR narrowband is used for both container and encoder.
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        this.recorder.setOutputFile(recordFilePath);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            this.recorder.prepare();
        } catch (IOException e) {
            Log.debug("peng", "prepare() failed");
            this.recorder.release();
            this.recorder = null;
            recordingPanel.setVisibility(View.GONE);
            recordTransBg.setVisibility(View.GONE);
            return;
        }
        // start() runs only when prepare() succeeded.
        this.recorder.start();
        this.isRecording = true;
        this.recordStartTime = System.currentTimeMillis();
        this.recordCancelled = false;
        // Start time and flags are set before the first level update, which compares elapsed time
        // against recordStartTime.
        recordButton.setText(StringRes.record_sound_tips_1);
        // The first level update; it keeps scheduling amplitudeTask on uiHandler until recorder is
        // null or the time cap is reached.
        updateRecordingLevel();
    }

    private int maxAmplitude = -1;

    final void updateRecordingLevel() {
        // Polling ends once stopRecording has nulled recorder.
        if (recorder != null) {
            // getMaxAmplitude reports the peak since the previous call, scaled down by
            // amplitudeDivisor 600.
            int curVolume = recorder.getMaxAmplitude() / amplitudeDivisor;

            int level = 0;
            if (curVolume > 1) {
                // Logarithmic scale: a peak of 1200 gives 2, so 0.301 × 21 = 6. A peak of 1800
                // gives 3, so 0.477 × 21 = 10. Values of 1 or less keep level 0.
                level = (int) (Math.log10(curVolume) * 21);
            }

            // Buckets are level / 3: 6 → 2 → amp2 and 10 → 3 → amp3. A full peak of 32767 gives 54
            // → 36 → 12, which falls to the default amp7. Buckets 0 and 1 both use amp1.
            switch (level / 3) {
                case 0:
                    voiceLevelIcon.setImageResource(DrawableResources.amp1);
                    break;
                case 1:
                    voiceLevelIcon.setImageResource(DrawableResources.amp1);
                    break;
                case 2:
                    voiceLevelIcon.setImageResource(DrawableResources.amp2);
                    break;
                case 3:
                    voiceLevelIcon.setImageResource(DrawableResources.amp3);
                    break;
                case 4:
                    voiceLevelIcon.setImageResource(DrawableResources.amp4);
                    break;
                case 5:
                    voiceLevelIcon.setImageResource(DrawableResources.amp5);
                    break;
                case 6:
                    voiceLevelIcon.setImageResource(DrawableResources.amp6);
                    break;
                case 7:
                    voiceLevelIcon.setImageResource(DrawableResources.amp7);
                    break;
                default:
                    voiceLevelIcon.setImageResource(DrawableResources.amp7);
                    break;
            }

            // Countdown once 50 s have passed: at 53,400 ms elapsed, 53,400 / 1000 = 53, so 60 −
            // 53 = 7 seconds are shown.
            if (System.currentTimeMillis() - recordStartTime >= timeoutMillis) {
                long leftTime = (60 - (System.currentTimeMillis() - recordStartTime) / 1000);
                Log.notice("peng", "record times" + leftTime);
                recordingTip.setText("" + context.getText(StringRes.record_sound_tips_2) + leftTime + context.getString(StringRes.second));
            }

            // At 60,000 ms the recording is stopped and the preview opens without the user
            // releasing the button. recordStartTime is zeroed afterwards.
            if (System.currentTimeMillis() - recordStartTime >= timeoutMillis + 10000) {
                Log.notice("peng", "record times up");
                this.stopRecording();
                this.showPreviewPanel();
                recordStartTime = 0;
                recordButton.setBackgroundResource(DrawableResources.voice_rcd_btn_nor_v2);
            } else {
                // 定时轮询  
                uiHandler.postDelayed(amplitudeTask, amplitudeInterval);
            }
        }
    }

    /**
     * Milliseconds between amplitude polls.
     */
    private int amplitudeInterval = 100;
    /**
     * Divisor that scales the raw amplitude before the log10 mapping.
     */
    private int amplitudeDivisor = 600;

    private Runnable amplitudeTask = new MessageListPollTask(this);

    final void stopRecording() {
        // Expects recorder to be non-null, that is, startRecording got past prepare().
        recordingPanel.setVisibility(View.GONE);
        recordTransBg.setVisibility(View.GONE);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example after a very short press. It is caught so reset and release still run.
            this.recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.reset();
        recorder.release();
        recorder = null;
        this.isRecording = false;
        recordButton.setText(StringRes.record_sound_tips_3);
        // The elapsed milliseconds are cast to int and then divided: 12,345 ms gives 12 seconds.
        this.recordSeconds = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
    }

    final void stopPlayback() {
        // Only when a player exists is it torn down and the message marked level 2, which differs
        // from the level 0 playNextAudio looks for. playingMessageId is reset to -1 in every case.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            messageManager.getMessage(playingMessageId).level = 2;
            this.refresh(true);
        }
        playingMessageId = -1;
        Log.notice("LXC", "stop playing");
    }

    final void playRecordPreview() {
        // A new preview player is created on every call.
        previewPlayer = new MediaPlayer();
        try {
            File file = new File(recordFilePath);
            // A missing temp file shows a toast and plays nothing.
            if (!file.exists()) {
                Toast.makeText(engine.getActivity(), getString(StringRes.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            previewPlayer.setDataSource(recordFilePath);
            previewPlayer.prepare();
            previewPlayer.start();
            // The completion listener is attached after start; the stop button is wired below so
            // playback can be cut short.
            previewPlayer.setOnCompletionListener(new MessageListPlaybackCompletionListener(this));
            previewPlayButton.setVisibility(View.GONE);
            previewStopButton.setVisibility(View.VISIBLE);
            previewPlayText.setText("停  止");
            previewStopButton.setOnClickListener(new MessageListStopClickListener(this));
            this.refresh(true);
        } catch (IOException e) {
            e.printStackTrace();
            Log.debug("peng", "prepare() failed");
        }
        Log.notice("LXC", "stop playing");
    }

    final void stopRecordPreview() {
        // Safe to call when no preview is playing: it only logs then.
        if (previewPlayer != null) {
            try {
                previewPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            previewPlayer.reset();
            previewPlayer.release();
            previewPlayer = null;
            this.refresh(true);
        }
        Log.notice("LXC", "stop playing");
    }

    /**
     * Receives the delayed what = 0 message from onLoadMore, whose obj holds the number of newly
     * loaded messages.
     */
    private Handler refreshHandler = new MessageListCallbackHandler(this);

    @Override
    public void onLoadMore() {
        Log.notice("dcc", "onRefresh()");
        refreshStartTime = System.currentTimeMillis();
        // Transcript mode is turned off so the list does not jump to the bottom while older rows
        // are added above.
        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        // Local history is tried first; the return value is how many messages were added.
        int newMessages = messageManager.loadHistoryMessages(messageManager.getCurrentTopic());
        if (newMessages > 0) {
            refreshEndTime = System.currentTimeMillis();
            long interval = (refreshEndTime - refreshStartTime);
            Message m = new Message();
            m.what = 0;
            m.obj = newMessages;
            // Keeps the pull indicator up for at least about 500 ms. A load that took 120 ms is
            // reported after a further 380 ms delay.
            if (interval < 500) {
                refreshHandler.sendMessageDelayed(m, 500 - interval);
            } else {
                onNewMessagesLoaded(newMessages);
            }
        } else {
            // Nothing more is stored locally, so history is requested from the server instead.
            syncCloudMessages();
        }
    }

    public void loadPreviewImages() {
        MessageManager msgm = MessageManager.getInstance();
        List<MessageItem> msgs = msgm.getCurrentTopic().items;
        for (MessageItem msg : msgs) {
            // Only picture messages without a thumbnail are touched. The path passed through
            // CqUtils.appendUnderscore is written back into msg.tag.
            if (msg.msgType == 2 && msg.thumbnail == null) {
                msg.tag = CqUtils.appendUnderscore(msg.tag);
                if (new File(msg.tag).exists()) {
                    // A thumbnail is decoded only when the local file exists, bounded by the
                    // preview_image_dimen size.
                    msg.thumbnail = BitmapUtils.decodeBitmap(msg.tag, (int) getResources().getDimension(DimenRes.preview_image_dimen));
                }
                Log.log("mPicPrivewAddr:" + msg.tag);
                Log.log("mPicPrivewUrl:" + msg.label);
                // When no local thumbnail could be made and a remote label exists, one
                // DownloadThread per message is started; these run concurrently.
                if (msg.thumbnail == null && msg.label != null && !"".equals(msg.label)) {
                    DownloadThread download = new DownloadThread(this, msg.tag, msg.label, msg.msgType, msg.msgId);
                    download.start();
                }
            }
        }
        // The redraw is posted to uiHandler, so it runs on the thread that created this screen
        // rather than on the caller's thread.
        uiHandler.post(new MessageListRefreshTask(this));
    }

    void playAudio(long msgId, String addr) {
        // The id is stored before the file check, so a missing file still leaves playingMessageId
        // set.
        playingMessageId = msgId;
        // An existing player is stopped and reset for reuse; otherwise a new one is made.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
        } else mediaPlayer = new MediaPlayer();
        try {
            Log.debug("peng", "prepare() audio");
            Log.log("fileName=" + addr);
            String path = CqUtils.appendUnderscore(addr);
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(engine.getActivity(), getString(StringRes.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener receives msgId, the message that just played.
            mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this, msgId));
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));

            MessageItem msg = messageManager.getMessage(msgId);
            // Level 1 marks the message as playing; refresh(true) redraws without moving the list.
            msg.level = 1;

            this.refresh(true);
        } catch (IOException e) {
            e.printStackTrace();
            Log.debug("peng", "prepare() failed");
        }
        Log.notice("LXC", "stop playing");
    }

    void playNextAudio(long msgId) {
        MessageItem msg = messageManager.getMessage(msgId);
        if (msg == null) {
            return;
        }
        Iterator<MessageItem> it = messageManager.getCurrentTopic().items.iterator();
        while (it.hasNext()) {
            MessageItem item = it.next();
            // In list order, the first message dated after the finished one with level 0 and flags
            // 100 is played next. If none qualifies, playback simply ends.
            if (item.sendDate.after(msg.sendDate)
                    && item.level == 0
                    && item.flags == 100) {
                this.stopPlayback();
                playAudio(item.msgId, item.text);
                return;
            }
        }
    }

    public void setSpeakerOn(final boolean isSpeaker) {
        AudioManager audio = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        // Speaker output uses MODE_NORMAL. Earpiece output uses MODE_IN_COMMUNICATION on API 11
        // and later, and MODE_IN_CALL on older systems.
        if (isSpeaker) {
            audio.setSpeakerphoneOn(true);
            audio.setMode(AudioManager.MODE_NORMAL);
        } else {
            audio.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= 11) {
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audio.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    private Uri createImageUri() {
        File imageFile = createImageFile();
        if (imageFile == null) {
            return null;
        }
        // capturedPath is recorded here, before the camera starts, because onActivityResult relies
        // on it.
        capturedPath = imageFile.getAbsolutePath();
        return Uri.fromFile(imageFile);
    }

    private File createImageFile() {
        File imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        File imageFile = null;

        // Returns null when the folder cannot be created; openCamera turns that into a toast.
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            Log.debug("MyCameraApp", "failed to create directory");
            return null;
        }

        // Names have one-second resolution, as IMG_ plus yyyyMMdd_HHmmss plus .jpg, so two
        // captures within the same second share a name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        imageFile = new File(imageDir.getPath() + File.separator + imageFileName + ".jpg");

        return imageFile;
    }

    final void openCamera() {
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(engine.getActivity(), getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureImageUri = createImageUri();
            if (captureImageUri == null) {
                Toast.makeText(engine.getActivity(), getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImageUri);
            // Request code 100 matches the camera branch in onActivityResult. The popup and action
            // grid are closed after the launch.
            engine.startActivityForResult(intent, 100);
            if (actionPopup != null)
                actionPopup.dismiss();
            if (actionGrid != null && actionGrid.isShown()) {
                actionGrid.setVisibility(View.GONE);
            }
        }
    }

    final void openGallery() {
        if (!CqUtils.isSdCardMounted()) {
            Toast.makeText(engine.getActivity(), getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Any image type is requested through ACTION_GET_CONTENT; code 200 matches the gallery
            // branch in onActivityResult.
            engine.startActivityForResult(intent, 200);
            if (actionPopup != null)
                actionPopup.dismiss();
            if (actionGrid != null && actionGrid.isShown()) {
                actionGrid.setVisibility(View.GONE);
            }
        }
    }

    final void saveImageToGallery() {
        // Images are saved into the camera folder under external storage; the folder is created
        // when missing.
        String filePath = Environment.getExternalStorageDirectory() + "/dcim/Camera/";
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(engine.getActivity(), getString(StringRes.tip_sdcard_cannot_use), Toast.LENGTH_SHORT).show();
        } else {
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long availableSpace = StorageUtil.getAvailableBytes(new File(filePath));
            // 5,242,880 bytes is 5 × 1024 × 1024. Below that, nothing is saved.
            if (availableSpace < 5242880L) {
                Toast.makeText(engine.getActivity(), StringRes.tip_sdcard_nomore_space_for_save_image, Toast.LENGTH_SHORT).show();
            } else {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) photoView.getDrawable();
                String picName = CqUtils.getFileNameFromPath(picPath);
                // The extension is cut at the first dot and replaced with .jpg, so "a.b.png"
                // becomes "a.jpg". A name with no dot stays unchanged.
                if (picName.indexOf(".") >= 0) {
                    picName = picName.substring(0, picName.indexOf(".")) + ".jpg";
                }
                // Nothing is written unless the photo view holds a BitmapDrawable with a bitmap;
                // the cast above assumes that drawable type.
                if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    String picFullName = filePath + picName;
                    // An existing file is never overwritten; only a toast appears.
                    if (new File(picFullName).exists()) {
                        Toast.makeText(engine.getActivity(), StringRes.tip_file_exist, Toast.LENGTH_SHORT).show();
                    } else {
                        BitmapUtils.saveBitmap(bitmapDrawable.getBitmap(), picFullName, 90);
                        // The media scanner broadcast makes the new JPEG, written at quality 90,
                        // visible to other apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(picFullName)));
                        engine.getActivity().sendBroadcast(intent);
                        Toast.makeText(engine.getActivity(), getString(StringRes.tip_save_image_path, filePath), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    final void hideActionGrid() {
        // Also closes the keyboard, whether or not the grid was showing.
        if (actionGrid.isShown()) {
            actionGrid.setVisibility(View.GONE);
        }
        hiddenKeyboard();
    }

    final boolean hasRecipients() {
        int count;
        // Kinds 0 and 1 count the cached group's contacts, and kind 200 counts the ids that
        // resolve to a known contact. Every other kind, including one-to-one 100, counts as 1.
        if (messageManager.getCurrentTopic().kind == 0
                || messageManager.getCurrentTopic().kind == 1) {
            ConversationMessage group = (ConversationMessage) messageManager.getCurrentTopic();
            ContactGroup cg = contactManager.getGroup(group.messageId, (byte) group.kind);
            count = cg.contacts.size();
        } else if (messageManager.getCurrentTopic().kind == 200) {
            IdListMessage idlist = (IdListMessage) messageManager.getCurrentTopic();
            if (idlist.topicIds != null && idlist.topicIds.length > 0) {
                count = 0;
                // For example, topicIds {5, 6, 7} with only 6 in the contact cache gives count 1,
                // so sending is allowed.
                for (long id : idlist.topicIds) {
                    if (contactManager.findContactById(id) != null) {
                        count++;
                    }
                }
            } else {
                count = 0;
            }
        } else {
            count = 1;
        }
        // With no recipients a toast is shown and the caller must not send.
        if (count <= 0) {
            Toast.makeText(context, "对话没有接收者， 您不能发送消息。", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Gets an empty what = 0 message from onResume when a pending composed message exists.
     */
    private Handler playbackHandler = new MessageSendHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        String msg = ComposeManager.getInstance().getPendingMessage();
        // A non-empty pending message from ComposeManager triggers message 0 on playbackHandler.
        if (msg != null && !"".equals(msg)) {
            playbackHandler.sendEmptyMessage(0);
        }
        // The speaker icon is visible only when speaker mode is off.
        if (this.isSpeakerMode()) {
            if (speakerModeIcon != null) {
                speakerModeIcon.setVisibility(View.GONE);
            }
        } else {
            if (speakerModeIcon != null) {
                speakerModeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        // Playback is stopped whenever the id is not -1.
        if (playingMessageId != -1) {
            this.stopPlayback();
        }
        // commit() writes the preferences before onPause returns, so the camera path survives if
        // the process is ended while the camera is open.
        if (capturedPath != null) {
            SharedPreferences.Editor editor = prefs.edit();
            Log.notice("LXC", "onPause: save " + capturedPath);
            editor.putString("path", capturedPath);
            editor.commit();
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        Log.notice("dcc", "MessageList onDetach");
        // Dismisses a showing dialog before the fragment detaches from its activity.
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        super.onDetach();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void refresh(boolean keepPosition) {
        // Sorting before notifyDataSetChanged keeps adapter positions in the topic's order.
        messageManager.getCurrentTopic().sortItems();
        messageAdapter.notifyDataSetChanged();
        // false jumps to the last row; true only disables transcript mode so the list stays where
        // it is.
        if (!keepPosition) {
            messageListView.setSelection(messageAdapter.getCount());
        } else {
            messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        }
        messageManager.getCurrentTopic().flushPending();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int position = -1;
        // The context-menu position includes header rows such as the pull header, so they are
        // subtracted to index the topic's items.
        position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - messageListView.getHeaderViewsCount();
        final MessageItem msg = messageManager.getCurrentTopic().items.get(position);
        // Ids: 1 deletes, 2 copies, 3 marks a favourite and switches to state 59, 4 toggles
        // speaker mode.
        if (item.getItemId() == 0x00000001) {
            selectedMessage = msg;
            requestDeleteMessage(messageManager.getCurrentTopic(), msg);
        } else if (item.getItemId() == 0x00000002) {
            if (msg.msgType == 2) {
                // Pictures are copied as "PIC" plus a path: tag when text has the "preview#full"
                // form with a '#', otherwise text.
                copyToClipboard(CqUtils.appendUnderscore(msg.text.contains("#") ? "PIC" + msg.tag : "PIC" + msg.text));
            } else {
                copyToClipboard(msg.text);
            }
        } else if (item.getItemId() == 0x00000003) {
            FavoriteManager.getInstance().setListener(msg);
            FavoriteManager.getInstance().setType((byte) 1);
            engine.switchState(59);
        } else if (item.getItemId() == 0x00000004) {
            if (isSpeakerMode()) {
                setSpeakerMode(false);
            } else {
                setSpeakerMode(true);
            }
        }
        // Every choice ends with refresh(false), which also scrolls to the last row.
        this.refresh(false);
        return super.onContextItemSelected(item);
    }

    List<DelayedRefreshTask> checkStatusList;

    public void sendMessage(final MessageItem item) {
        // One-element array holding the local msgId that becomes the envelope's clientMessageID.
        long[] clientIds = new long[1];
        // A topicId of -1 means the topic has no row yet. It is inserted and listed first, so the
        // message below gets a real topicId.
        if (messageManager.getCurrentTopic().topicId == -1) {
            messageManager.getCurrentTopic().topicId = MessageManager.insertTopic(database, messageManager.getCurrentTopic());
            messageManager.addTopicToList(messageManager.getCurrentTopic());
        }
        long[] ids;
        // Group kinds 0 and 1 send to one id, the group's messageId, but record one ReplyTarget
        // per contact, each starting at replyType 0.
        if (messageManager.getCurrentTopic().kind == 0 || messageManager.getCurrentTopic().kind == 1) {
            ConversationMessage group = (ConversationMessage) messageManager.getCurrentTopic();
            ids = new long[1];
            ids[0] = group.messageId;
            item.topicId = group.topicId;
            boolean appOnly = false;
            // Only kind 1 with message type 8 filters recipients: null entries, teachers and
            // offline children are skipped.
            if (messageManager.getCurrentTopic().kind == 1 && item.msgType == 8) {
                appOnly = true;
            }
            ContactGroup cg = contactManager.getGroup(group.messageId, (byte) group.kind);
            for (ContactInfo c : cg.contacts) {
                if (appOnly && (c == null || c instanceof TeacherContact
                        || (c instanceof ChildContact && !c.isOnline()))) {
                    continue;
                }
                ReplyTarget replyTarget = new ReplyTarget();
                replyTarget.contactId = c.getId();
                replyTarget.replyType = 0;
                item.attachments.add(replyTarget);
            }
            // The row is inserted before msgId is read, so clientIds takes the id left on the item
            // by insertMessage.
            MessageManager.insertMessage(database, item);
            clientIds[0] = item.msgId;
            messageManager.openTopicMessage(group, item, false);
        } else if (messageManager.getCurrentTopic().kind == 200) {
            IdListMessage idlist = (IdListMessage) messageManager.getCurrentTopic();
            ids = idlist.topicIds;
            boolean appOnly = false;
            if (item.msgType == 8) {
                appOnly = true;
            }
            item.topicId = idlist.topicId;
            List<Long> existContactIds = new ArrayList<Long>();
            for (int i = 0; i < ids.length; i++) {
                ContactInfo c = ContactCache.getInstance().findContactById(ids[i]);
                if (!appOnly || c == null || !(c instanceof TeacherContact)
                        && (!(c instanceof ChildContact) || c.isOnline())) {
                    ReplyTarget replyTarget = new ReplyTarget();
                    replyTarget.contactId = ids[i];
                    replyTarget.replyType = 0;
                    item.attachments.add(replyTarget);
                    existContactIds.add(Long.valueOf(ids[i]));
                }
            }
            // ids is rebuilt from the kept ids: {5, 6, 7} where 6 is a teacher and the type is 8
            // gives {5, 7}. If none are kept, ids becomes null.
            if (existContactIds.size() > 0) {
                ids = new long[existContactIds.size()];
                for (int i = 0; i < existContactIds.size(); i++) {
                    ids[i] = existContactIds.get(i);
                }
            } else {
                ids = null;
            }
            existContactIds.clear();
            MessageManager.insertMessage(database, item);
            clientIds[0] = item.msgId;
            messageManager.openTopicMessage(idlist, item, false);
        } else if (messageManager.getCurrentTopic().kind == 100) {
            ChatTopic topic = messageManager.getCurrentTopic();
            ids = new long[1];
            ids[0] = topic.messageId;
            item.topicId = topic.topicId;
            ReplyTarget replyTarget = new ReplyTarget();
            replyTarget.contactId = ids[0];
            replyTarget.replyType = 0;
            item.attachments.add(replyTarget);
            ContactInfo c = ContactCache.getInstance().findContactById(ids[0]);
            if (c != null && c instanceof ChildContact && c.isOnline() && item.msgType == 1) {
                item.position = 1;
            } else {
                item.position = -1;
            }
            MessageManager.insertMessage(database, item);
            clientIds[0] = item.msgId;
            messageManager.openTopicMessage(topic, item, false);
        } else {
            // For any other kind there are no receiver ids, and the message is not stored here.
            ids = null;
        }
        // The new row is shown at the bottom before anything is sent.
        this.refresh(false);

        MessageEnvelope envelope = new MessageEnvelope();
        envelope.command = Commands.MESSAGE_SEND;
        // receiverType is 1 for kind 0, 2 for kind 1, and 0 for every other kind.
        if (messageManager.getCurrentTopic().kind == 0) {
            envelope.receiverType = 1;
        } else if (messageManager.getCurrentTopic().kind == 1) {
            envelope.receiverType = 2;
        } else {
            envelope.receiverType = 0;
        }
        envelope.receiverIDs = ids;
        envelope.clientMessageID = clientIds[0];
        envelope.contentType = (byte) item.msgType;
        // Text-like types 1 and 8 use msgtype 1 when position is not -1, else 2.
        if (item.msgType == 1 || item.msgType == 8) {
            if (item.position != -1) {
                envelope.msgtype = 1;
            } else {
                envelope.msgtype = 2;
            }
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            envelope.content = item.text.getBytes();
        } else if (item.msgType == 2 || item.msgType == 4) {
            // Picture and voice bodies are the whole file. If reading fails, content stays null
            // and the exception is only printed.
            byte[] temp = null;
            try {
                //所有的消息发送附件都会加上'_'，所以这里提到可以统一加上'_'
                File file = new File(item.text.concat("_"));
                FileInputStream fis = new FileInputStream(file);
                temp = new byte[fis.available()];
                fis.read(temp);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            envelope.content = temp;
            // Suffix is the text after the last dot: ".../42_1000.3gp" gives "3gp".
            envelope.suffix = item.text.substring(item.text.lastIndexOf(".") + 1, item.text.length());
            if (item.msgType == 4) {
                // Voice messages also carry their duration in seconds, taken from retries.
                envelope.length = item.retries;
            }
            envelope.msgtype = 2;
        }
        // If the engine accepts the request, a DelayedRefreshTask is posted for 50,000 ms later.
        // If it refuses, every pending target (0) becomes 2 at once, the same change
        // markSendFailed makes.
        if (engine.enqueue(new ServiceRequest(0, item.msgId, envelope.encode()))) {
            uiHandler.postDelayed(new DelayedRefreshTask(this, item.msgId), 50000L);
        } else {
            for (ReplyTarget t : item.attachments) {
                if (t.replyType == 0) {
                    t.replyType = 2;
                }
            }
        }
    }

    public void markSendFailed(final long msgId) {
        // Only targets still at 0 are changed to 2; other reply types are left alone, and unknown
        // ids do nothing.
        if (messageManager != null) {
            MessageItem msg = messageManager.getMessage(msgId);
            if (msg != null) {
                for (ReplyTarget t : msg.attachments) {
                    if (t.replyType == 0) {
                        t.replyType = 2;
                    }
                }
            }
        }
    }

    public void sendPicture(String filePath) {
        try {
            // Pictures are re-encoded, not sent as picked. The file is decoded with a bound of
            // 512, saved at quality 90 as userId_time.webp in the picture folder (for example
            // 42_1000.webp), and the bitmap is recycled once saved.
            if (hasRecipients()) {
                Date date = new Date(System.currentTimeMillis());
                StringBuffer buffer = new StringBuffer();
                buffer.append(UserDirectoryManager.getInstance().getSession().getUserId()).append("_").append(date.getTime())
                        .append(".webp");
                String fileName = buffer.toString();
                String imageDir = UserDirectoryManager.getInstance().getPicDir();
                Bitmap bitmap = BitmapUtils.decodeBitmap(filePath, 512);
                BitmapUtils.saveBitmap(bitmap, imageDir, fileName, 90);
                bitmap.recycle();
                MessageItem msg = new MessageItem();
                msg.senderId = UserDirectoryManager.getInstance().getSession().getUserId();
                msg.sendDate = date;
                msg.text = imageDir + fileName;
                // tag and note are both derived from the same saved path, since an outgoing
                // picture has a single file.
                msg.tag = CqUtils.appendUnderscore(msg.text);
                msg.note = CqUtils.appendUnderscore(msg.text);
                msg.msgType = 2;
                msg.fileName = fileName;
                msg.flags = 100;
                sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception here is only printed, so a failed decode or save sends nothing and
            // shows no message.
            e.printStackTrace();
        }
    }

    public boolean hasClipboardText() {
        // Uses the text-only android.text.ClipboardManager.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasText();
    }

    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects text to be present; hasClipboardText checks that.
        return clipboard.getText().toString();
    }

    public void copyToClipboard(final String content) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    public void requestDeleteMessage(ChatTopic topic, MessageItem msg) {
        Log.notice("dcc", "requestDeleteMessage() MessageListScreen");
        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        // The first ReplyTarget decides the state, so the message must have at least one. Own
        // messages still at 0 are still sending and cannot be deleted.
        if (msg.senderId == userId && msg.attachments.get(0).replyType == 0) {
            Toast.makeText(context, "消息正在发送，请稍候", Toast.LENGTH_SHORT).show();
        } else {
            // An own message that failed (2) is removed locally at once, and the server request
            // below is still sent when online.
            if (msg.senderId == userId && msg.attachments.get(0).replyType == 2) {
                messageManager.deleteMessage(messageManager.getCurrentTopic(), msg);
                this.refresh(false);
                Toast.makeText(context, StringRes.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
            }
            if (this.checkNetConnected()) {
                long[] msgIds = new long[1];
                // groupId holds the server message id, which the save methods copy from messageID.
                // Own messages go in originateMessageIDs, others in terminateMessageIDs.
                msgIds[0] = msg.groupId;
                MessageResults results = new MessageResults();
                results.command = Commands.MESSAGE_DELETE;
                if (msg.senderId == userId) {
                    results.originateMessageIDs = msgIds;
                } else {
                    results.terminateMessageIDs = msgIds;
                }
                byte[] body = results.encode();
                if (body != null) {
                    // Request type 1 with id 0, the same form syncCloudMessages uses.
                    ServiceRequest request = new ServiceRequest(1, 0L, body);
                    engine.enqueue(request);
                }
            }
        }
    }

    public void doSyncCloudMessage(final MessageHistoryRequest pro) {
        Log.notice("dcc", "doSyncCloudMessage");
        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        int size = 0;
        // Messages are routed by sender: own ones to saveSyncedMessage, others to
        // saveIncomingMessage.
        if (pro.messages != null && pro.messages.length > 0) {
            size = pro.messages.length;
            for (int i = 0; i < pro.messages.length; i++) {
                if (pro.messages[i].sender == userId) {
                    saveSyncedMessage(pro.messages[i]); // 漫游保存自己发的消息
                } else {
                    saveIncomingMessage(pro.messages[i]);
                }
            }
        }
        // Always called, with the number of messages the server returned, even when duplicates
        // were skipped by the save methods.
        onNewMessagesLoaded(size);
    }

    public void saveSyncedMessage(ChatMessage message) {
        ContactInfo c;
        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        // Duplicate check: a row with the same server id, sender and local user means the message
        // is already stored.
        String whereClause = "message_originate_id = ? and message_sender_id = ?  and userId=? ";
        String[] whereArgs = {String.valueOf(message.messageID), String.valueOf(message.sender), String.valueOf(userId)};
        Cursor cursor = database.rawQuery("select * from message_table where " + whereClause, whereArgs);
        // Only a new message is built and stored; the cursor is closed at the end in both cases.
        if (cursor.getCount() == 0) {
            MessageItem msg = new MessageItem();
            msg.sendDate = message.date;
            msg.senderId = message.sender;
            // reply is a nullable Boolean: true gives state 1, false gives 2, and null gives 0.
            if (message.reply != null) {
                if (message.reply) {
                    msg.state = 1; //from replied
                } else {
                    msg.state = 2; // from not replied
                }
            } else {
                msg.state = 0; // not from replied
            }
            // Types 1, 32 and 8 are UTF-8 text, 2 is a picture and 4 is voice; any other type
            // leaves text unset.
            if (message.contentType == 1) {
                msg.msgType = 1;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.contentType == 32) {
                msg.msgType = 32;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.contentType == 2) {
                msg.msgType = 2;
                try {
                    msg.summary = new String(message.content, "UTF-8");
                    // Picture content has the form "preview#full": "p#f" gives label "p" and hint
                    // "f". With no '#' or a leading '#', both take the whole string.
                    int index = msg.summary.indexOf("#");
                    if (index > 0) {
                        msg.label = msg.summary.substring(0, index);
                        msg.hint = msg.summary.substring(index + 1);
                    } else {
                        msg.label = msg.summary;
                        msg.hint = msg.summary;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.log("mPicPrivewUrl=" + msg.label);
                Log.log("mPicUrl=" + msg.hint);
                msg.tag = CqUtils.getBackupFileName(msg.label);
                msg.note = CqUtils.getBackupFileName(msg.hint);
                // text is "tag#note" when the two backup names differ (compared ignoring case),
                // else just tag. loadPreviewImages and the copy menu rely on that form.
                if (!msg.tag.equalsIgnoreCase(msg.note)) {
                    msg.text = msg.tag + "#" + msg.note;
                } else {
                    msg.text = msg.tag;
                }
            } else if (message.contentType == 4) {
                msg.msgType = 4;
                try {
                    msg.summary = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For voice, summary keeps the remote address and text the local cache name. Level
                // 0 marks it unplayed, and retries holds the length.
                msg.text = CqUtils.getCacheFileName(msg.summary);
                msg.level = 0;
                msg.retries = message.length;
            } else if (message.contentType == 8) {
                msg.msgType = 8;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ChatTopic topic = null;
            // Type 0 with at most one id is one-to-one. Its kind 100 topic is created with the
            // contact's address when missing, and the single target gets replyType 1.
            if (sessionInfo.getType() == 0 && sessionInfo.getIds().length <= 1) {
                long receiverId = sessionInfo.getIds()[0];
                // p2p
                topic = messageManager.getTopicByReceiverAndType(receiverId, (short) 100);
                if (topic == null) {
                    topic = new ChatTopic(receiverId, (short) 100);
                    c = contactManager.findContactById(receiverId);
                    topic.setContent(c.getAddress());
                    topic.createdDate = message.date;
                    topic.lastTime = message.date;
                    topic.topicId = MessageManager.insertTopic(DatabaseHelper.getDatabase(), topic);
                }
                long[] idlists = new long[1];
                idlists[0] = topic.messageId;
                msg.topicId = topic.topicId;
                ReplyTarget replyTarget = new ReplyTarget();
                replyTarget.contactId = idlists[0];
                replyTarget.replyType = 1;
                msg.attachments.add(replyTarget);
            } else if (sessionInfo.getType() == 0 && sessionInfo.getIds().length > 1) {
                // Type 0 with several ids reuses the session's topic or creates an IdListMessage
                // named after the first id found in the cache, plus "等...".
                topic = messageManager.getTopicById(sessionInfo.getTopicId());
                long[] idlists = new long[sessionInfo.getIds().length];
                for (int i = 0; i < sessionInfo.getIds().length; i++) {
                    idlists[i] = sessionInfo.getIds()[i];
                }
                // group
                if (topic == null) {
                    topic = new IdListMessage(-1L, idlists);
                    c = null;
                    for (int i = 0; i < idlists.length; i++) {
                        c = contactManager.findContactById(idlists[i]);
                        if (c != null) {
                            break;
                        }
                    }
                    topic.setContent(c.getAddress() + "等...");
                    topic.createdDate = message.date;
                    topic.lastTime = message.date;
                    topic.topicId = MessageManager.insertTopic(DatabaseHelper.getDatabase(), topic);
                }
                msg.topicId = topic.topicId;
                for (int i = 0; i < idlists.length; i++) {
                    ReplyTarget replyTarget = new ReplyTarget();
                    replyTarget.contactId = idlists[i];
                    replyTarget.replyType = 1;
                    msg.attachments.add(replyTarget);
                }
            } else if (sessionInfo.getType() == 1 || sessionInfo.getType() == 2) {
                // group
                ConversationMessage group = (ConversationMessage) MessageManager.getInstance().getCurrentTopic();
                // Types 1 and 2 take the group from the current topic, which must then be a
                // ConversationMessage, with one target per cached contact.
                ContactGroup cg = contactManager.getGroup(group.messageId, group.kind);
                topic = MessageManager.getInstance().getTopicByReceiverAndType(cg.groupId, cg.groupType);
                if (topic == null) {
                    topic = new ConversationMessage(cg.groupId, cg.groupType);
                    topic.setContent(cg.groupName);
                    topic.createdDate = message.date;
                    topic.lastTime = message.date;
                    topic.topicId = MessageManager.insertTopic(DatabaseHelper.getDatabase(), topic);
                }
                long[] idlists = new long[1];
                idlists[0] = group.messageId;
                msg.topicId = group.topicId;
                for (ContactInfo contact : contactManager.getGroup(group.messageId, (byte) group.kind).contacts) {
                    ReplyTarget replyTarget = new ReplyTarget();
                    replyTarget.contactId = contact.getId();
                    replyTarget.replyType = 1;
                    msg.attachments.add(replyTarget);
                }
            }
            // groupId keeps the server id for later deletes; topicId is set from the resolved
            // topic, replacing the value assigned in the branches above.
            msg.groupId = message.messageID;
            msg.topicId = topic.topicId;
            MessageManager.insertMessage(database, msg);
            messageManager.openTopicMessage(topic, msg, false);
            // Downloads start after the insert, so the item carries the msgId left by
            // insertMessage: voice downloads from summary to text, and picture previews from label
            // to tag.
            if (message.contentType == 4) {
                DownloadThread download = new DownloadThread(this, msg.text, msg.summary, message.contentType, msg.msgId);
                download.start();
            }
            if (message.contentType == 2) {
                DownloadThread download = new DownloadThread(this, msg.tag, msg.label, message.contentType, msg.msgId);
                download.start();
            }
        }
        cursor.close();
    }

    public void saveIncomingMessage(ChatMessage message) {
        ContactInfo c;

        long userId = UserDirectoryManager.getInstance().getSession().getUserId();
        String whereClause = "message_originate_id = ? and message_sender_id = ?  and userId=? ";
        String[] whereArgs = {String.valueOf(message.messageID), String.valueOf(message.sender), String.valueOf(userId)};
        Cursor cursor = database.rawQuery("select * from message_table where " + whereClause, whereArgs);
        if (cursor.getCount() == 0) {
            // Messages from senders not in the contact cache are dropped; the cursor is closed
            // before the early return.
            c = contactManager.findContactById(message.sender);
            if (c == null) {
                Log.notice("lxc", "unkown mesg sender!!!");
                cursor.close();
                return;
            }
            MessageItem msg = new MessageItem();
            msg.sendDate = message.date;
            msg.senderId = message.sender;
            if (message.reply != null) {
                if (message.reply) {
                    msg.state = 1; //from replied
                } else {
                    msg.state = 2; // from not replied
                }
            } else {
                msg.state = 0; // not from replied
            }
            if (message.contentType == 1) {
                msg.msgType = 1;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.contentType == 32) {
                msg.msgType = 32;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.contentType == 2) {
                msg.msgType = 2;
                try {
                    msg.summary = new String(message.content, "UTF-8");
                    int index = msg.summary.indexOf("#");
                    if (index > 0) {
                        msg.label = msg.summary.substring(0, index);
                        msg.hint = msg.summary.substring(index + 1);
                    } else {
                        msg.label = msg.summary;
                        msg.hint = msg.summary;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.log("mPicPrivewUrl=" + msg.label);
                msg.tag = CqUtils.getBackupFileName(msg.label);
                msg.note = CqUtils.getBackupFileName(msg.hint);
                if (!msg.tag.equalsIgnoreCase(msg.note)) {
                    msg.text = msg.tag + "#" + msg.note;
                } else {
                    msg.text = msg.tag;
                }
            } else if (message.contentType == 4) {
                msg.msgType = 4;
                try {
                    msg.summary = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                msg.text = CqUtils.getCacheFileName(msg.summary);
                msg.level = 0;
                msg.retries = message.length;
            } else if (message.contentType == 8) {
                msg.msgType = 8;
                try {
                    msg.text = new String(message.content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // p2p
            ChatTopic topic = messageManager.getTopicByReceiverAndType(msg.senderId, (short) 100);
            if (topic == null) {
                topic = new ChatTopic(msg.senderId, (short) 100);
                c = contactManager.findContactById(msg.senderId);
                topic.setContent(c.getAddress());
                topic.createdDate = message.date;
                topic.lastTime = message.date;
                topic.topicId = MessageManager.insertTopic(database, topic);
            }
            msg.groupId = message.messageID;
            msg.topicId = topic.topicId;
            MessageManager.insertMessage(database, msg);
            messageManager.openTopicMessage(topic, msg, false);
            if (message.contentType == 4) {
                DownloadThread download = new DownloadThread(this, msg.text, msg.summary, message.contentType, msg.msgId);
                download.start();
            }
            if (message.contentType == 2) {
                DownloadThread download = new DownloadThread(this, msg.tag, msg.label, message.contentType, msg.msgId);
                download.start();
            }
        }
        cursor.close();
    }

    public void syncCloudMessages() {
        Log.notice("dcc", "syncCloudMessage() MessageListScreen");
        UserDirectoryManager.getInstance().getSession().getUserId();

        // The session that matches the user and current topic is stored in sessionInfo for
        // saveSyncedMessage.
        this.sessionInfo = SyncSessionStore.getInstance().findSessionByTopic(
                UserDirectoryManager.getInstance().getSession().getUserId(),
                messageManager.getCurrentTopic().topicId);
        // With no session there is nothing to fetch, so the refresh is completed at once with
        // zero.
        if (sessionInfo == null) {
            onNewMessagesLoaded(0);
            return;
        }
        MessageHistoryRequest pro = new MessageHistoryRequest();
        pro.command = Commands.MESSAGE_HISTORY;
        pro.sessionIndex = sessionInfo.getIndex();
        pro.sessionType = sessionInfo.getType();
        // Asks for up to 10 messages, in descending order, relative to the date of the first item
        // in the list. An empty topic leaves the date unset.
        pro.isAscending = false;
        if (messageManager.getCurrentTopic().items.size() > 0) {
            pro.date = messageManager.getCurrentTopic().items.get(0).sendDate;
        }
        pro.length = 10;
        byte[] proBytes = pro.encode();
        if (proBytes != null) {
            ServiceRequest request = new ServiceRequest(1, 0L, proBytes);
            engine.enqueue(request);
        }
    }

    @Override
    public void handleMessage(Bundle data) {
        Log.notice("dcc", "MessageListScreen handleMessage");
        // The packet is read from the "pack" key, and dispatch depends on its class.
        Packet p = (Packet) data.get("pack");
        if (p instanceof MessageHistoryRequest) {
            MessageHistoryRequest pro = (MessageHistoryRequest) p;
            Log.notice("dcc", "SyncCloudMessageProtocol handleMessage pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            doSyncCloudMessage(pro);
        } else if (p instanceof MessageResults) {
            MessageResults pro = (MessageResults) p;
            Log.notice("dcc", "DeleteMessageProtocol handleMessage pro.errorCode=" + (int) pro.errorCode + ", pro.errorInfo=" + pro.errorInfo);
            handleDeleteResult(pro);
        }
    }

    private void handleDeleteResult(MessageResults pro) {
        Log.notice("dcc", "dealDeleteMsgResult");
        if (pro.originateResults != null) {
            // Each entry is checked: success needs the id to match selectedMessage.groupId and a
            // status of 0 or 3. Any other entry shows the failure toast.
            for (Map.Entry<Long, Byte> entry : pro.originateResults.entrySet()) {
                long id = (long) entry.getKey();
                byte status = (byte) entry.getValue();
                if ((selectedMessage.groupId == id) && (status == 0 || status == 3)) {
                    messageManager.deleteMessage(messageManager.getCurrentTopic(), selectedMessage);
                    refresh(false);
                    Toast.makeText(context, StringRes.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, StringRes.tip_delete_msg_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (pro.terminateResults != null) {
            for (Map.Entry<Long, Byte> entry : pro.terminateResults.entrySet()) {
                long id = (long) entry.getKey();
                byte status = (byte) entry.getValue();
                if ((selectedMessage.groupId == id) && (status == 0 || status == 3)) {
                    messageManager.deleteMessage(messageManager.getCurrentTopic(), selectedMessage);
                    refresh(false);
                    Toast.makeText(context, StringRes.tip_delete_msg_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, StringRes.tip_delete_msg_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Created when this object is constructed, so posted tasks run on that thread's Looper.
     */
    final Handler uiHandler = new Handler();

    void onNewMessagesLoaded(int newMessages) {
        // Ends the pull indicator, re-sorts the topic's items and the topic list, and redraws.
        isRefreshing = true;
        messageListView.completeRefresh();
        messageManager.getCurrentTopic().sortItems();
        messageManager.sortTopics();
        messageAdapter.notifyDataSetChanged();
        if (newMessages > 0) {
            // The toast shows the count when positive, otherwise the "nothing new" text.
            NewDataToast.makeText(engine.getActivity(), getString(StringRes.new_data_toast_message, newMessages), false).show();
        } else {
            NewDataToast.makeText(engine.getActivity(), getString(StringRes.new_data_toast_none), false).show();
        }
        Log.notice("dcc", "count");
        new Thread(refreshTask).start();
    }

    public void cancelStatusChecks() {
        try {
            Log.notice("dcc", "chkMsgStatusList.size()=" + checkStatusList.size());
            // Removes any pending DelayedRefreshTask in checkStatusList from uiHandler. Any
            // exception is printed and otherwise ignored.
            for (DelayedRefreshTask task : checkStatusList) {
                uiHandler.removeCallbacks(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable refreshTask = new MessageListUpdateTask(this);

    @Override
    public void onBack() {
        // Playback is stopped first. The back press then closes the photo preview if it is
        // showing; otherwise it clears the input and leaves to state 2.
        if (playingMessageId != -1) this.stopPlayback();
        if (photoView != null && photoView.getVisibility() == View.VISIBLE) {
            this.hidePhotoView();
        } else {
            inputEdit.setText(""); // empty input
            engine.switchState(2, false);
        }
        // The top bar is made visible again in either case.
        if (topBar != null && topBar.getVisibility() != View.VISIBLE) {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    public void setSpeakerMode(final boolean mode) {
        if (mode) {
            // The speaker choice is kept on the session through markAdShown and clearAdShown;
            // isSpeakerMode reads it back via isAdShown.
            UserDirectoryManager.getInstance().getSession().markAdShown();
            if (speakerModeIcon != null) {
                speakerModeIcon.setVisibility(View.GONE);
            }
        } else {
            UserDirectoryManager.getInstance().getSession().clearAdShown();
            if (speakerModeIcon != null) {
                speakerModeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isSpeakerMode() {
        return UserDirectoryManager.getInstance().getSession().isAdShown();
    }

    public void showSavePopup() {
        // The popup is built once and reused afterwards; an existing one is only shown when not
        // already showing.
        if (savePopup != null) {
            if (!savePopup.isShowing()) {
                savePopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } else {
            savePopupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.save_image_pop_window, null);
            Button comfimBtn = (Button) savePopupView.findViewById(ResourceIds.save_btn);
            comfimBtn.setOnClickListener(new MessageListConfirmDismissClickListener(this));
            Button cancelBtn = (Button) savePopupView.findViewById(ResourceIds.cancel_btn);
            cancelBtn.setOnClickListener(new MessageListDismissClickListener(this));
            savePopup = new PopupWindow(engine.getActivity());
            savePopup.setFocusable(true);
            // An empty BitmapDrawable background lets PopupWindow dismiss on outside touches and
            // the back key.
            savePopup.setBackgroundDrawable(new BitmapDrawable());
            savePopup.setContentView(savePopupView);
            savePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            savePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            savePopup.setAnimationStyle(Style.popuStyle);
            savePopup.showAtLocation(engine.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    final void bindRichText(View v, ViewGroup layoutRichMessage, LayoutInflater inflater, PubAccountRichTextInfo richTextInfo, Date msgDate) {
        // Only "news" content is drawn. Templates 1 and 2 are single articles, 3 is a single
        // image, 4 and 5 are lists, and 6 is a list with a large first entry; other values draw
        // nothing.
        if (richTextInfo != null && "news".equals(richTextInfo.msgType)) {
            if (richTextInfo.template == 1) {
                bindSingleArticle(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            } else if (richTextInfo.template == 2) {
                bindSingleArticle(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            } else if (richTextInfo.template == 3) {
                bindSingleImage(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            } else if (richTextInfo.template == 4) {
                bindArticleList(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            } else if (richTextInfo.template == 5) {
                bindArticleList(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            } else if (richTextInfo.template == 6) {
                bindArticleListWithFirst(v, layoutRichMessage, inflater, richTextInfo, msgDate);
            }
        }
    }

    /**
     * 图文加载—单篇文章的样式
     */
    private void bindSingleArticle(View v, ViewGroup layoutRichMessage, LayoutInflater inflater,
                                   PubAccountRichTextInfo richTextInfo, Date msgDate) {
        // Existing child views are cleared first, because list rows reuse layoutRichMessage.
        layoutRichMessage.removeAllViews();
        if (richTextInfo != null) {
            View singleArticleItem = null;
            // Template picks the layout; only 1 and 2 are routed here, so the view is always
            // inflated.
            if (richTextInfo.template == 1) {
                singleArticleItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_single_item_t1, null);
            } else if (richTextInfo.template == 2) {
                singleArticleItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_single_item_t2, null);
            }
            // Reads the first article, so articles must not be empty.
            PubAccountRichTextItem richTextItem = richTextInfo.articles.get(0);
            TextView titleView = (TextView) singleArticleItem.findViewById(ResourceIds.title_tv);
            titleView.setText(richTextItem.title);

            TextView timeView = (TextView) singleArticleItem.findViewById(ResourceIds.time_tv);
            timeView.setText(DateFormatter.formatRelative(msgDate));

            TextView contentView = (TextView) singleArticleItem.findViewById(ResourceIds.content_tv);
            contentView.setText(richTextItem.description);

            ImageView thumbView = (ImageView) singleArticleItem.findViewById(ResourceIds.image_thumb_iv);
            // A new ImageLoader is made for each bind; the picture loads with image_default_2x as
            // placeholder.
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.loadImage(richTextItem.picUrl, thumbView, DrawableResources.image_default_2x);

            // Clicking opens the article's url, and a long press gets the whole message row v.
            singleArticleItem.setOnClickListener(new PubArticleClickListener(this, richTextItem.url));
            singleArticleItem.setOnLongClickListener(new PubArticleLongClickListener(this, v));

            layoutRichMessage.addView(singleArticleItem);
        }
    }

    /**
     * 图文加载—单篇纯图片样式
     */
    private void bindSingleImage(View v, ViewGroup layoutRichMessage, LayoutInflater inflater,
                                 PubAccountRichTextInfo richTextInfo, Date msgDate) {
        layoutRichMessage.removeAllViews();
        if (richTextInfo != null) {

            // Single-image template: only the picture, with no title or text, filling the message
            // area.
            View singleImageItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_single_image_t1, null);
            PubAccountRichTextItem richTextItem = richTextInfo.articles.get(0);
            ImageView thumbView = (ImageView) singleImageItem.findViewById(ResourceIds.image_thumb_iv);
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.loadImage(richTextItem.picUrl, thumbView, DrawableResources.image_default_2x);

            singleImageItem.setOnClickListener(new PubArticleClickListener(this, richTextItem.url));
            singleImageItem.setOnLongClickListener(new PubArticleLongClickListener(this, v));

            layoutRichMessage.addView(singleImageItem);
        }
    }

    /**
     * 图文加载—列表样式
     */
    private void bindArticleList(View v, ViewGroup layoutRichMessage, LayoutInflater inflater,
                                 PubAccountRichTextInfo richTextInfo, Date msgDate) {
        layoutRichMessage.removeAllViews();

        // articles must hold at least articleCount entries. Templates 4 and 5 choose the row
        // layout.
        for (int i = 0; i < richTextInfo.articleCount; i++) {
            View articleListItem = null;
            if (richTextInfo.template == 4) {
                articleListItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_item_t2, null);
            } else if (richTextInfo.template == 5) {
                articleListItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_item_t3, null);
            }

            PubAccountRichTextItem richTextItem = richTextInfo.articles.get(i);

            TextView titleView = (TextView) articleListItem.findViewById(ResourceIds.title_tv);
            titleView.setText(richTextItem.title);

            TextView contentView = (TextView) articleListItem.findViewById(ResourceIds.content_tv);
            contentView.setText(richTextItem.description);

            //加载缩略图
            ImageView thumbView = (ImageView) articleListItem.findViewById(ResourceIds.image_thumb_iv);
            ImageLoader imageLoader = new ImageLoader(context);
            // List rows load thumbnails at thumbSize by thumbSize pixels with image_default as
            // placeholder.
            imageLoader.loadImage(richTextItem.picUrl, thumbView, thumbSize, thumbSize, DrawableResources.image_default);

            // With articleCount 3, row 0 gets the first-item background, row 2 the last-item one,
            // and row 1 keeps its layout's own. With articleCount 1, the single row counts as
            // last.
            if (i == richTextInfo.articleCount - 1) {
                articleListItem.setBackgroundResource(DrawableResources.preference_last_item);
            } else if (i == 0) {
                articleListItem.setBackgroundResource(DrawableResources.preference_first_item);
            }

            articleListItem.setOnClickListener(new PubArticleClickListener(this, richTextItem.url));
            articleListItem.setOnLongClickListener(new PubArticleLongClickListener(this, v));

            layoutRichMessage.addView(articleListItem);
        }
    }

    /**
     * 图文加载—列表样式，有大图样式
     */
    private void bindArticleListWithFirst(View v, ViewGroup layoutRichMessage, LayoutInflater inflater,
                                          PubAccountRichTextInfo richTextInfo, Date msgDate) {
        layoutRichMessage.removeAllViews();

        for (int i = 0; i < richTextInfo.articleCount; i++) {
            View articleListItem = null;
            // Row 0 uses the large layout and every later row the normal one.
            if (i == 0) {
                articleListItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_first_item, null);
            } else {
                articleListItem = inflater.inflate(LayoutRes.message_pubacc_rich_text_item, null);
            }

            PubAccountRichTextItem richTextItem = richTextInfo.articles.get(i);

            TextView titleView = (TextView) articleListItem.findViewById(ResourceIds.title_tv);
            titleView.setText(richTextItem.title);

            TextView contentView = (TextView) articleListItem.findViewById(ResourceIds.content_tv);
            contentView.setText(richTextItem.description);

            //加载缩略图
            ImageView thumbView = (ImageView) articleListItem.findViewById(ResourceIds.image_thumb_iv);
            ImageLoader imageLoader = new ImageLoader(context);
            // The first picture loads at its natural size with the 2x placeholder; the others use
            // thumbSize.
            if (i == 0) {
                imageLoader.loadImage(richTextItem.picUrl, thumbView, DrawableResources.image_default_2x);
            } else {
                imageLoader.loadImage(richTextItem.picUrl, thumbView, thumbSize, thumbSize, DrawableResources.image_default);
            }

            // Only the last row gets a custom background here; the first row keeps its large
            // layout's own.
            if (i == richTextInfo.articleCount - 1) {
                articleListItem.setBackgroundResource(DrawableResources.preference_last_item);
            }

            articleListItem.setOnClickListener(new PubArticleClickListener(this, richTextItem.url));
            articleListItem.setOnLongClickListener(new PubArticleLongClickListener(this, v));

            layoutRichMessage.addView(articleListItem);
        }
    }
}
