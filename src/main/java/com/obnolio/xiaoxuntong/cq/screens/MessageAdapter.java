/*
 * Feeds the messages of the chat page's current topic into a list, using two row layouts: left
 * rows for other senders and right rows for messages whose senderId equals the session user's id.
 * getView reuses a recycled row only when its holder was built for the same side. It then binds
 * the avatar, the time bar and the quick-reply button, a body chosen by msgType, and finally a
 * send-state icon or a quick-reply marker. Every lookup reads
 * chatPage.messageManager.getCurrentTopic().items directly, so that list and the count reported
 * here must change together. Each bind creates new click listeners that capture this adapter, the
 * item and its position.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TypedContact;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;
import com.obnolio.xiaoxuntong.chat.message.PubAccountRichTextInfo;
import com.obnolio.xiaoxuntong.cq.screens.base.ChatItemHolder;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.widget.RoundCornerImageView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {
	/**
	 * The owning screen. It is package-private so the row listeners can reach its managers,
	 * engine, context, quickMessages and dialog through adapter.chatPage.
	 */
	final MessageListScreen chatPage;
	private LayoutInflater inflater;

	/** This is the constructor of MessageAdapter */
	public MessageAdapter(MessageListScreen chat, Context context) {
		this.chatPage = chat;
		inflater = LayoutInflater.from(context);
	}

	/** GetCount method: return the count of message list */
	@Override
	public int getCount() {
		// getCurrentTopic() must not return null while the list is shown.
		return chatPage.messageManager.getCurrentTopic().items.size();
	}

	/** GetItem method */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/** GetItemId method */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** ViewTypeCount method: return the count of message item view type */
	@Override
	public int getViewTypeCount() {
		// Must stay 2, matching the only values getItemViewType returns (0 and 1); a list needs
		// every type below this count.
		return 2;
	}

	/** GetItemViewType: return left or right message box type by message item */
	@Override
	public int getItemViewType(int position) {
		MessageItem item = chatPage.messageManager.getCurrentTopic().items.get(position);
		// 1 selects the right (own) layout and 0 the left layout; the same test decides the avatar
		// source and the state-icon logic below.
		return item.senderId == UserDirectoryManager.getInstance().getSession().getUserId() ? 1 : 0;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ChatItemHolder holder;
		Bitmap avatar = null;
		int type = getItemViewType(position);
		MessageItem lastItem = null;
		final MessageItem item = chatPage.messageManager.getCurrentTopic().items.get(position);

		// Position 0 has no predecessor, so lastItem stays null and its time bar depends only on
		// the pending-own-message test.
		if (position > 0) {
			lastItem = chatPage.messageManager.getCurrentTopic().items.get(position - 1);
		}

		// holder.position stores the view type the row was inflated for, not a list index. A
		// recycled row of the other side is discarded and inflated again rather than rebound,
		// because the two layouts use different view ids.
		if (view == null || (view != null && ((ChatItemHolder) view.getTag()).position != type)) {
			holder = new ChatItemHolder(chatPage);
			switch (type) {
			// left message box
			case 0:
				view = inflater.inflate(LayoutRes.message_box_left, null);
				holder.position = 0;
				holder.avatar = (ImageView) view.findViewById(ResourceIds.message_avatar);
				holder.name = (TextView) view.findViewById(ResourceIds.message_content);
				holder.container = (RelativeLayout) view.findViewById(ResourceIds.message_content_layout);
				holder.badge = (ImageView) view.findViewById(ResourceIds.show_pic);
				holder.roundAvatar = (RoundCornerImageView) view.findViewById(ResourceIds.show_round_pic);
				holder.icon = (ImageView) view.findViewById(ResourceIds.message_state);
				holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.message_time_area);
				holder.summary = (TextView) view.findViewById(ResourceIds.message_receive_time);
				holder.button = (Button) view.findViewById(ResourceIds.quick_reply_message_btn);
				holder.timeText = (TextView) view.findViewById(ResourceIds.message_auido_len);
				holder.statusIcon = (ImageView) view.findViewById(ResourceIds.replied_iv);
				holder.contentLayout = (RelativeLayout) view.findViewById(ResourceIds.message_content_rl);
				holder.footer = (LinearLayout) view.findViewById(ResourceIds.message_rich_text_ll);
				// Font size is applied only when a row is inflated, so a reused row keeps the size
				// it was built with.
				GeneralSettings.getInstance().applyFontSize(chatPage.engine.getActivity(), holder.name);
				break;
			// right message box
			case 1:
				view = inflater.inflate(LayoutRes.message_box_right, null);
				holder.position = 1;
				holder.avatar = (ImageView) view.findViewById(ResourceIds.message_avatar_me);
				holder.name = (TextView) view.findViewById(ResourceIds.message_content_me);
				holder.container = (RelativeLayout) view.findViewById(ResourceIds.message_content_layout_me);
				holder.badge = (ImageView) view.findViewById(ResourceIds.show_pic_me);
				holder.roundAvatar = (RoundCornerImageView) view.findViewById(ResourceIds.show_round_pic_me);
				holder.icon = (ImageView) view.findViewById(ResourceIds.message_state_me);
				holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.message_time_area_me);
				holder.summary = (TextView) view.findViewById(ResourceIds.message_receive_time_me);
				// The button, duration text and reply icon use the same ids in both layouts, so
				// both layouts must contain them; every holder field is dereferenced later without
				// a null check.
				holder.button = (Button) view.findViewById(ResourceIds.quick_reply_message_btn);
				holder.timeText = (TextView) view.findViewById(ResourceIds.message_auido_len);
				holder.statusIcon = (ImageView) view.findViewById(ResourceIds.replied_iv);
				holder.contentLayout = (RelativeLayout) view.findViewById(ResourceIds.message_content_rl_me);
				holder.footer = (LinearLayout) view.findViewById(ResourceIds.message_rich_text_ll_me);
				GeneralSettings.getInstance().applyFontSize(chatPage.engine.getActivity(), holder.name);
				break;
			default:
				break;
			}
			// The tag must always be a ChatItemHolder, because the reuse test above casts it.
			view.setTag(holder);
		} else {
			holder = (ChatItemHolder) view.getTag();
		}

		// bind avatar
		if (type == 0) {
			// The sender must be found: resolveAvatar is called on the result without a null
			// check.
			ContactInfo contactInfo = chatPage.contactManager.findContactById(item.senderId);
			// A new listener is set on every bind, which replaces the one left by a recycled row's
			// previous item.
			holder.avatar.setOnClickListener(new DeleteMessageClickListener(this, contactInfo));
			avatar = contactInfo.resolveAvatar();
		}
		else
			if (type == 1){
				holder.avatar.setOnClickListener(new MeAvatarClickListener(this));
				avatar = UserDirectoryManager.getInstance().getSession().getAvatarBitmap();
			}
		// With no bitmap, a sender that is a TypedContact gets the pub_account image and any other
		// sender gets the default avatar.
		if (avatar != null)
			holder.avatar.setImageBitmap(avatar);
		else {
			if (chatPage.contactManager.findContactById(item.senderId) instanceof TypedContact)
				holder.avatar.setImageResource(DrawableResources.pub_account);
			else
				holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
		}

		holder.button.setText(StringRes.select_quick_message);
		holder.button.setOnClickListener(new QuickReplyClickListener(this, item, position));

		// hide the message time within 2 minutes of the previous message and for own messages still pending
		if (lastItem != null && item.sendDate.getTime() - lastItem.sendDate.getTime() < 1000 * 60 * 2
				|| (item.senderId == UserDirectoryManager.getInstance().getSession().getUserId() && item.attachments.get(0).replyType == 0)) {
			// && binds tighter than ||, so the bar hides when the message is under 2 minutes
			// (120000 ms) after the previous one, or when it is the user's own message whose first
			// attachment has replyType 0. For example, 10:00:00 then 10:01:30 is 90000 ms, so the
			// bar hides. The second test needs at least one attachment.
			holder.bottomBar.setVisibility(View.GONE);
		}
		else{
			holder.bottomBar.setVisibility(View.VISIBLE);
			holder.summary.setText(DateFormatter.formatRelative(item.sendDate));
		}
			

		// These are reset on every bind so a recycled row does not keep another item's visibility.
		holder.avatar.setVisibility(View.VISIBLE);
		holder.timeText.setVisibility(View.GONE);
		holder.container.setVisibility(View.VISIBLE);
		
		// For example, a message sent at time T with state 2 shows the button until T plus 72
		// hours. INVISIBLE keeps its space. Right rows hide it again at the state-icon step, so
		// only left rows keep it.
		if (item.state == 2 && new Date().before(DateFormatter.addDays(item.sendDate, 3))) {
			holder.button.setVisibility(View.VISIBLE);
		}
		else{
			holder.button.setVisibility(View.INVISIBLE);
		}

		// voice message
		if (item.msgType == 4) {
			holder.name.setVisibility(View.GONE);
			holder.roundAvatar.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.footer.setVisibility(View.GONE);
			// A voice message counts as playable when flags is 100 or summary is empty; any other
			// message gets the broken-voice badge. summary must not be null.
			if (item.flags == 100 || item.summary.equalsIgnoreCase(""))
			{
				holder.timeText.setVisibility(View.VISIBLE);
				// item.retries fills the audio_len format string as the displayed duration.
				holder.timeText.setText(String.format(chatPage.context.getString(StringRes.audio_len), item.retries));
				holder.badge.setVisibility(View.VISIBLE);
				if (getItemViewType(position) == 1)
					holder.icon.setVisibility(View.GONE);
				// Levels 0 and 2 stop and clear the holder's animation, then show the static third
				// frame. Level 1 starts the looping animation. Any other level leaves the badge
				// image as it was. The holder outlives the item, so clearing here stops a reused
				// row from holding another item's animation.
				if (item.level == 0) {
					if (holder.animation != null) {
						holder.animation.stop();
						holder.animation = null;
					}
					if (type == 0)
						holder.badge.setImageResource(DrawableResources.msg_audio_play_frame3);
					else
						holder.badge.setImageResource(DrawableResources.msg_audio_play_me_frame3);
				}
				if (item.level == 1) {
					if (type == 0)
						holder.badge.setImageResource(AnimRes.msg_audio_playing_anim);
					else
						holder.badge.setImageResource(AnimRes.msg_audio_playing_me_anim);

					// The animation resources must inflate to an AnimationDrawable for this cast
					// to succeed.
					holder.animation = (AnimationDrawable) holder.badge.getDrawable();
					holder.animation.setOneShot(false);
					// stop() before start() restarts the frames, because start() has no effect on
					// a drawable that is already running.
					holder.animation.stop();
					holder.animation.start();
				}
				if (item.level == 2) {
					if (holder.animation != null) {
						holder.animation.stop();
						holder.animation = null;
					}
					if (type == 0)
						holder.badge.setImageResource(DrawableResources.msg_audio_play_frame3);
					else
						holder.badge.setImageResource(DrawableResources.msg_audio_play_me_frame3);
				}
			}
			else {
				holder.badge.setVisibility(View.VISIBLE);

				if (type == 1)
					holder.badge.setImageResource(DrawableResources.msg_voice_msg_out_break);
				else
					holder.badge.setImageResource(DrawableResources.msg_voice_msg_in_break);
				
			}
		} 
		// image
		else if (item.msgType == 2) {
			holder.name.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
			holder.roundAvatar.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.footer.setVisibility(View.GONE);
			
			if (getItemViewType(position) == 1)
				holder.icon.setVisibility(View.GONE);
			
			// Unlike the voice test, the image test reads label: a non-empty label with flags not
			// 100 shows the broken thumbnail. Otherwise the row shows the loaded thumbnail, or the
			// default image when it is null.
			if (item.flags != 100 && !item.label.equalsIgnoreCase(""))
			{
				holder.roundAvatar.setImageResource(DrawableResources.msg_thumb_break);
			}
			else
			{
				if (item.thumbnail == null) {
					holder.roundAvatar.setImageResource(DrawableResources.image_default);
				} else {
					holder.roundAvatar.setImageBitmap(item.thumbnail);
				}
			}
		} 
		// text
		else if (item.msgType == 1) {
			holder.badge.setVisibility(View.GONE);
			holder.roundAvatar.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.footer.setVisibility(View.GONE);
			if (getItemViewType(position) == 1)
				holder.icon.setVisibility(View.GONE);
			// The raw text goes through chatPage.getMessageContent before it is displayed.
			holder.name.setText(chatPage.getMessageContent(item.text));
		}
		// rich text
		else if (item.msgType == 32) {
			// Rich text replaces the normal content area with the footer. item.text is parsed as
			// JSON into PubAccountRichTextInfo, and chatPage.bindRichText fills the footer.
			holder.contentLayout.setVisibility(View.GONE);
			holder.footer.setVisibility(View.VISIBLE);
			Gson gson = new Gson();
			Type listType = new RichTextTypeToken(this).getType();
			PubAccountRichTextInfo pubAccountRichTextInfo = (PubAccountRichTextInfo) gson.fromJson(item.text, listType);
			chatPage.bindRichText(view, holder.footer, inflater, pubAccountRichTextInfo, item.sendDate);
		}
		//flower
		else if (item.msgType == 8) {
			holder.badge.setVisibility(View.VISIBLE);
			holder.roundAvatar.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.footer.setVisibility(View.GONE);
			String strNote = "";
			// Own flower rows list the distinct class strings of online ChildContact members,
			// joined by "、". For example, with ids [a,b,c], where a and b are online with "X" and
			// "Y" and c is offline: i=0 gives "X、", i=1 gives "X、Y、", and c is skipped. The
			// trailing "、" is then stripped, giving "X、Y".
			if (getItemViewType(position) == 1){
				String cns = "";
				long[] ids = chatPage.messageManager.getCurrentTopic().getIds();
				for (int i = 0; ids != null && i < ids.length; i++) {
					ContactInfo contact = ContactCache.getInstance().findContactById(ids[i]);
					if (contact instanceof ChildContact && contact.isOnline()) {
						String cnTmp = ((ChildContact) contact).getClassInfo();
						// A class string already contained in cns is skipped, so each class
						// appears once.
						if (!cns.contains(cnTmp)) {
							cns = i == ids.length - 1 ? cns + cnTmp : cns + cnTmp + "、";
						}
					}
				}
				// The separator is omitted only after the final id, so a qualifying last id adds
				// no trailing mark; otherwise the last separator must be removed here.
				if(cns.length()>0&&cns.lastIndexOf("、") == cns.length() - 1)
					cns = cns.substring(0, cns.length() - 1);
				strNote = String.format(chatPage.context.getString(StringRes.send_flower), cns);
			}
			else{
				long[] ids = chatPage.messageManager.getCurrentTopic().getIds();
				// Received flower rows take the first topic id's contact. getIds() must be
				// non-empty, and that contact must be in ContactCache.
				String cn = ContactCache.getInstance().findContactById(ids[0]).getPinyin();
				String userName = UserDirectoryManager.getInstance().getSession().getUserName();
				strNote = cn + String.format(chatPage.context.getString(StringRes.get_flower), userName);
			}
			holder.name.setText(strNote);
			holder.badge.setImageResource(DrawableResources.msg_icon_flower);
			if(getItemViewType(position) == 1)
				holder.icon.setVisibility(View.GONE);
		}

		// bind message state icon
		if (getItemViewType(position) == 1) {
			holder.button.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			if (chatPage.messageManager.getCurrentTopic().kind == 100) {
				if (item.attachments.get(0).replyType == 0) {
					holder.icon.setImageResource(DrawableResources.msg_state_sending);
					holder.icon.setVisibility(View.GONE);
				}
				else if (item.attachments.get(0).replyType == 2) {
					holder.icon.setImageResource(DrawableResources.msg_send_fail);
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setOnClickListener(new ResendMessageListener(chatPage, item));
				}
				else if (item.attachments.get(0).replyType == 1
						|| item.attachments.get(0).replyType == 3) {
					holder.icon.setVisibility(View.GONE);
				}
				else if (item.attachments.get(0).replyType == 4) {
					holder.icon.setVisibility(View.GONE);
				}
			} 
			else {
				if(item.attachments.get(0).replyType == 1
				   || item.attachments.get(0).replyType == 3
				       || item.attachments.get(0).replyType == 4
				           || item.attachments.get(0).replyType == 5){
					holder.icon.setImageResource(DrawableResources.msg_send_success);
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setOnClickListener(new DeleteMessageListener(chatPage, item));
				}else{
					if (item.attachments.get(0).replyType == 0) {
						holder.icon.setImageResource(DrawableResources.msg_state_sending);
						holder.icon.setVisibility(View.GONE);
					}
					else if (item.attachments.get(0).replyType == 2) {
						holder.icon.setImageResource(DrawableResources.msg_send_fail);
						holder.icon.setVisibility(View.VISIBLE);
						holder.icon.setOnClickListener(new ResendMessageListener(chatPage, item));
					}
					else {
						holder.icon.setVisibility(View.GONE);
					}
				}
			}

		} else if (getItemViewType(position) == 0) {
			// show which quick reply was sent for this message
			if(item.state == 1){
				// QuickReplyItemListener sets state 1 and stores the chosen text in fileName. The
				// text is matched against the first three quickMessages entries to pick one of
				// three markers, and any other text hides the marker; quickMessages needs at least
				// three entries.
				holder.statusIcon.setVisibility(View.VISIBLE);
				if(chatPage.quickMessages[0].equals(item.fileName)){
					holder.statusIcon.setImageResource(DrawableResources.reply_type_1);
				}else if(chatPage.quickMessages[1].equals(item.fileName)){
					holder.statusIcon.setImageResource(DrawableResources.reply_type_2);
				}else if(chatPage.quickMessages[2].equals(item.fileName)){
					holder.statusIcon.setImageResource(DrawableResources.reply_type_3);
				}else
					holder.statusIcon.setVisibility(View.GONE);
			}
			else{
				holder.statusIcon.setVisibility(View.GONE);
			}
		}

		// bind message item click event listener
				holder.container.setOnClickListener(new MessageRowClickListener(chatPage, position+1));
		// The row click listener above is given position + 1, not position. The long-click
		// listener gets the whole row view, on which it calls performLongClick.
		holder.container.setOnLongClickListener(new ContentLongClickListener(this, view));

		return view;
	}
}
