/*
 * Shows the members of the contact cache's last group as a letter-indexed list with a side letter
 * bar, a floating letter hint and a button to open the group's conversation. onCreateView builds
 * the pieces that the helper classes read through package-private fields. LetterChangedListener
 * uses adapter, memberList, overlayText, handler and hideOverlayTask, and OverlayHider hides
 * overlayText. The click listeners read contactGroup and context. The hint is a separate window
 * added to the WindowManager here and removed in onDestroyView.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.widget.MyLetterListView;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class GroupMemberListScreen extends BaseFragment
{
    public static final String TAG = GroupMemberListScreen.class
            .getCanonicalName();

    ListView memberList;

    ContactAlphaAdapter adapter;

    private Button sendButton;

    TextView overlayText;

    Context context;

    /**
     * Singleton contact cache; its last group supplies the title, the adapter's rows and the data
     * the click listeners act on.
     */
    ContactCache contactGroup;

    private MyLetterListView letterListView;
    /**
     * Bound to the thread running onCreateView; used to hide the hint after a delay.
     */
    Handler handler;
    OverlayHider hideOverlayTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle saved)
    {
        // Taken from the container, so a null container throws here.
        context = container.getContext();
        contactGroup = ContactCache.getInstance();
        View root = inflater.inflate(LayoutRes.contact_group_member_list,
                container, false);
        TopBar bar = (TopBar) root.findViewById(ResourceIds.top_bar);
        bar.setMode(1);
        // The title is the group name followed by "(", the member count, the person string and
        // ")", e.g. a 12-member group gets "(12" then that string then ")".
        bar.getTilte().setText(contactGroup.getLastGroup().groupName + "("
                + contactGroup.getLastGroup().contacts.size()
                + root.getContext().getString(StringRes.person) + ")");
        sendButton = (Button) root
                .findViewById(ResourceIds.send_group_msg_btn);
        bar.getRightBtn().setVisibility(View.GONE);
        bar.getLeftBtn().setOnClickListener(new GroupMemberListBackClickListener(this));

        letterListView = (MyLetterListView) root
                .findViewById(ResourceIds.letter_list_view);
        letterListView
                .setOnTouchingLetterChangedListener(new LetterChangedListener(
                        this));

        memberList = (ListView) root
                .findViewById(ResourceIds.contact_group_member_list);

        // Inflated without a parent because it is attached to the window manager, not to root.
        overlayText = (TextView) inflater.inflate(LayoutRes.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);

        // floating letter hint; neither focusable nor touchable
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        try
        {
            // If adding the window fails, the error is printed and view creation continues.
            windowManager.addView(overlayText, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Must exist before the letter bar delivers touches, since LetterChangedListener posts
        // hideOverlayTask to it.
        handler = new Handler();
        hideOverlayTask = new OverlayHider(this);

        // The adapter is built before setLetter because the bar's letters come from
        // adapter.getSections().
        adapter = new ContactAlphaAdapter(this, container.getContext());
        letterListView.setLetter(adapter.getSections());
        memberList.setAdapter(adapter);

        sendButton.setOnClickListener(new SendGroupMsgClickListener(this));

        memberList.setOnItemClickListener(new MemberItemClickListener(this));
        return root;
    }

    @Override
    public void onDestroyView()
    {
        // The hint window is not part of root, so it stays on screen unless removed here; removal
        // errors, such as when it was never added, are printed and ignored.
        super.onDestroyView();

        if (overlayText != null)
        {
            try
            {
                ((WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE)).removeView(overlayText);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        if (overlayText != null)
        {
            // Only hides the hint; the window itself is removed in onDestroyView.
            overlayText.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(boolean flag)
    {
    }

    @Override
    public void handleMessage(Bundle args)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

}
