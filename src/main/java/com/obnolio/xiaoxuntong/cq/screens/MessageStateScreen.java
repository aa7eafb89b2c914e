/*
 * Shows the delivery state of MessageManager's last message as an expandable list with two groups,
 * pending and finished recipients. onCreateView reads that message and sets up the top bar and
 * popup sizes. When the network is connected, it shows progress and enqueues a MESSAGE_STATUS
 * request through the engine. handleMessage takes the reply, writes each recipient's state into
 * MessageManager and binds the list, and buildGroups splits the message's attachments into the two
 * lists the adapter reads. showStatusPopup, called from grid item clicks, shows a reply text in
 * one popup window that is created once and reused.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.MessageStatus;
import com.obnolio.protocol.MessageStatusResponse;
import com.obnolio.protocol.Packet;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.chat.message.ReplyTarget;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

public class MessageStateScreen extends BaseFragment {

	public static final String TAG = MessageStateScreen.class.getCanonicalName();

	/**
	 * View context taken in onCreateView; buildGroups reads its strings from it, so buildGroups
	 * must not run before onCreateView.
	 */
	private Context context;
	private MessageManager messageManager;
	private ContactCache contactManager;
	private ExpandableListView listView;
	/**
	 * The message whose states are shown, taken from MessageManager's last message in
	 * onCreateView; its attachments are the recipients.
	 */
	private MessageItem group;
	private MessageStateAdapter adapter;
	/**
	 * The adapter and listeners index these two lists together: position 0 holds pending
	 * recipients and position 1 finished ones.
	 */
	List<String> groupTitles;
	List<List<ReplyTarget>> childLists;
	ImageView arrowView = null;
	/**
	 * Created by the first showStatusPopup call and reused after that; PopupCancelListener
	 * dismisses it.
	 */
	PopupWindow statusPopup = null;
	private View popupView = null;
	/**
	 * Popup width and vertical offset in pixels, read from dimension resources in onCreateView.
	 */
	private int popupWidth = 0;
	private int popupOffset = 0;

	/**
	 * Without a network connection nothing is requested, and because bindList runs only from
	 * handleMessage, the list then stays unbound.
	 */
	private void loadStatus() {
		if (checkNetConnected()) {
			showInProgress(StringRes.msg_mass_status_loading, true, true);
			requestMessageState2();
		}
	}
	
	/**
	 * A new adapter starts with every group collapsed, so getCount here counts only the group rows
	 * (2 after buildGroups), and the loop expands them all. The arrow listeners are attached after
	 * the loop, so on a first bind these expansions fire no listener.
	 */
	private void bindList() {
		buildGroups();
		adapter = new MessageStateAdapter(this, engine.getActivity());
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
		listView.setOnGroupCollapseListener(new ArrowCollapseListener(this));
		listView.setOnGroupExpandListener(new ArrowExpandListener(this));
		listView.setOnGroupClickListener(new GroupClickListener(this));
		listView.setOnChildClickListener(new ChildClickListener(this));
	}

	/**
	 * Sorts attachments by replyType: 0, 1 and 3 go to the first list, 4 and 5 to the second, and
	 * any other value, such as 2, to neither. Each title appends the list size, so 3 pending
	 * targets give the sending label, then "(", 3, the person label and ")".
	 */
	private void buildGroups() {
		groupTitles = new ArrayList<String>();
		childLists = new ArrayList<List<ReplyTarget>>();
		List<ReplyTarget> list1 = new ArrayList<ReplyTarget>();
		List<ReplyTarget> list2 = new ArrayList<ReplyTarget>();
		for (ReplyTarget item : group.attachments) {
			if (item.replyType == 0 || item.replyType == 1 || item.replyType == 3) {
				list1.add(item);
			}
			if (item.replyType == 4 || item.replyType == 5) {
				list2.add(item);
			}
		}
		childLists.add(list1);
		childLists.add(list2);
		groupTitles.add(new StringBuilder(context.getString(StringRes.sending)).append("(").append(list1.size()).append(context.getString(StringRes.person)).append(")").toString());
		groupTitles.add(new StringBuilder(context.getString(StringRes.send_finish)).append("(").append(list2.size()).append(context.getString(StringRes.person)).append(")").toString());
	}
	
	/**
	 * Builds a MESSAGE_STATUS packet carrying the last message's groupId and enqueues its bytes as
	 * a service request; if encode returns null, nothing is enqueued.
	 */
	private void requestMessageState2() {
		MessageStatusResponse pro = null;
		Log.notice("dev_b","requestMessageState() msgId=" + messageManager.getLastMessage().groupId);
		pro = new MessageStatusResponse();
		pro.command = Commands.MESSAGE_STATUS;
		pro.messageID = messageManager.getLastMessage().groupId;
		byte[] buffer = pro.encode();
		if (buffer != null) {
			engine.enqueue(new ServiceRequest(1, 0, buffer));
		}
	}

	public void showStatusPopup(View v, String status, int position) {
		Log.notice("dev_b", "showStatusPopupWindow"+status+", pos="+position);
		// Positions whose remainder by 4 is 0 or 1 open to the right: for example, position 5
		// gives 1 and opens right, and position 6 gives 2 and opens left.
		boolean isRightShowLocation = ((position % 4) <=1 ? true : false);
		Log.notice("dev_b", "isRightShowLocation"+isRightShowLocation);
		int xoff = 0 ;
		// showAsDropDown places the popup below the anchor, so subtracting the anchor's height and
		// adding popupOffset raises it to the anchor's top edge, shifted by the offset.
		int offsetY = -v.getHeight();
		int yoff = offsetY + popupOffset;
		if (statusPopup != null) {
			// A click while the popup is open returns at once and leaves the shown text unchanged.
			if (statusPopup.isShowing()) {
				Log.notice("dev_b", "statusPopupWindow.isShowing()");
				return;
			} else {
				Log.notice("dev_b", "statusPopupWindow not Showing");
				TextView tipTv = (TextView) popupView.findViewById(ResourceIds.tip_tv);
				tipTv.setText(status);
				if (isRightShowLocation) {
					popupView.setBackgroundResource(DrawableResources.msg_dailog_press);
					xoff = v.getHeight();
					statusPopup.showAsDropDown(v, xoff, yoff);
				} else {
					popupView.setBackgroundResource(DrawableResources.msg_dailog_me_press);
					xoff = -popupWidth;
					statusPopup.showAsDropDown(v, xoff, yoff);
				}
				return;
			}
		} else {
			popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.msg_status_pop_window, null);
			if (isRightShowLocation) {
				popupView.setBackgroundResource(DrawableResources.msg_dailog_press);
			} else {
				popupView.setBackgroundResource(DrawableResources.msg_dailog_me_press);
			}
			
			TextView tipTv = (TextView) popupView.findViewById(ResourceIds.tip_tv);
			tipTv.setText(status);
			((Button) popupView.findViewById(ResourceIds.cancel_btn)).setOnClickListener(new PopupCancelListener(this));
			statusPopup = new PopupWindow(engine.getActivity());
			// Focusable with a background drawable set, which lets taps outside the popup or the
			// back key dismiss it.
			statusPopup.setFocusable(true);
			statusPopup.setBackgroundDrawable(new BitmapDrawable());
			statusPopup.setContentView(popupView);
			statusPopup.setWidth(popupWidth);
			statusPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			statusPopup.setAnimationStyle(Style.popWindowScaleInOutStyle);

			Log.notice("dev_b", "view.getRight()="+v.getRight()+"view.getHeight()="+v.getHeight()+"popWindowWidth="+popupWidth);
			if (isRightShowLocation) {
				xoff = v.getHeight();
				statusPopup.showAsDropDown(v, xoff, yoff);
			} else {
				xoff = -popupWidth;
				statusPopup.showAsDropDown(v, xoff, yoff);
			}
			
		}
	}
	
	@Override
	public void showInProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
		String message = getString(resId);
		showInProgress(message, cancelable, canceledOnTouchOutside);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleMessage(Bundle bundle) {
		Log.notice("dev_b", "MessageStateScreen handleMessage");
		Packet response = (Packet) bundle.get("pack");
		cancelInProgress();
		if (response instanceof MessageStatusResponse) {
			MessageStatusResponse pro = (MessageStatusResponse) response;
			Log.notice("dev_b", "pro.errorCode="+pro.errorCode+", pro.errorInfo="+pro.errorInfo);
			// Maps each recipient's status to a stored reply type: not received gives 3, received
			// with a reply flag of true gives 5 plus the reply content, and received otherwise
			// gives 4. isReply is a boxed value, so it is checked for null first.
			if (pro.errorCode == 0) {
				MessageStatus[] msgStatuses = pro.status;
				if (msgStatuses != null && msgStatuses.length > 0) {
					Log.notice("dev_b", "msgStatuses.length="+msgStatuses.length);
					for (int i = 0; i < msgStatuses.length; i++) {
						if (msgStatuses[i].isReceived == false) {
							messageManager.updateMessageState(group.msgId,msgStatuses[i].receiver, (short) 3);
							
						} else if (msgStatuses[i].isReceived == true) {
							if ((msgStatuses[i].isReply != null) && msgStatuses[i].isReply) {
								messageManager.updateMessageStateWithReply(
										group.msgId, msgStatuses[i].receiver, (short) 5, msgStatuses[i].content);
							} else {
								messageManager.updateMessageState(
										group.msgId, msgStatuses[i].receiver, (short) 4);
							}
						}
					}
				}
				// Binds the list even when the reply carries no statuses.
				bindList();
			} else {
				// On a non-zero error code, the server's error text is shown in a toast and the
				// list is not bound.
				Toast.makeText(engine.getActivity(), pro.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.group_message_state, container, false);
		context = view.getContext();
		
		messageManager = MessageManager.getInstance();
		contactManager = ContactCache.getInstance();
		// The screen needs MessageManager's last message to be set before it opens; that message's
		// attachment count fills the title.
		group = messageManager.getLastMessage();
		
		TopBar topBar = (TopBar) view.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(
				context.getText(StringRes.msg_state) + "("
						+ group.attachments.size() + "人" + ")");
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new MessageStateBackClickListener(this));
		
		popupWidth = getResources().getDimensionPixelSize(DimenRes.msg_mass_status_pop_window_width);
		popupOffset = getResources().getDimensionPixelSize(DimenRes.msg_mass_status_offset);
		
		listView = (ExpandableListView) view.findViewById(ResourceIds.message_state_list);
        // 绑定数据
        loadStatus();
		return view;
	}
	
	@Override
	public void refresh(boolean fromGui) {
		// buildGroups replaces both lists, and the adapter reads the screen's fields on every
		// call, so notifying it is enough to show the new lists. Before the first bind the adapter
		// is null, so only the lists are rebuilt.
		buildGroups();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
