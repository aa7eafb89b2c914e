/*
 * Feeds the favorite detail screen's list with one row, which always shows the manager's current
 * message whatever the position. The row type picks a left or right bubble layout from the
 * message's user flag. A ChatItemHolder stored as the view tag keeps the child views, so recycled
 * rows skip the lookups. getView then sets the time and shows or hides views by content type. The
 * cases are audio length with a playback animation, an image thumbnail with on-demand download,
 * text with a copy menu on long press, or a flower notice.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.cq.screens.base.ChatItemHolder;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.DateFormatter;
import com.obnolio.xiaoxuntong.cq.widget.RoundCornerImageView;

import java.io.File;

public class MessageListAdapter extends BaseAdapter
{
	public MessageListAdapter(FavoriteDetailScreen screen, Context context) {
		this.screen=screen;
		inflater = LayoutInflater.from(context);
	}

	final FavoriteDetailScreen screen;
	private LayoutInflater inflater;

	@Override
	public int getCount()
	{
		// The list holds exactly one row. getView never uses getItem or getItemId and reads the
		// current message directly.
		return 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// There are two layouts, left and right, so a recycled view is only reused for the same
		// side.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// A user flag of 0 selects type 1, the right-hand layout; any other flag selects the left
		// one.
		return screen.messageManager.getCurrentMessage().getUserFlag() == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		FavoriteMessage favoriteMsg = screen.messageManager.getCurrentMessage();
		ChatItemHolder holder = null;
		int type = getItemViewType(position);
		// Avatars are set only when a row is first inflated, so a recycled row keeps the avatar it
		// was built with.
		if (convertView == null)
		{
			holder = new ChatItemHolder(screen);
			switch (type)
			{
			case 0:
				view = inflater.inflate(LayoutRes.message_box_left, null);
				holder.avatar = (ImageView) view.findViewById(ResourceIds.message_avatar);
				holder.name = (TextView) view.findViewById(ResourceIds.message_content);
				holder.container = (RelativeLayout) view.findViewById(ResourceIds.message_content_layout);

				holder.badge = (ImageView) view.findViewById(ResourceIds.show_pic);
				holder.roundAvatar = (RoundCornerImageView) view.findViewById(ResourceIds.show_round_pic);

				holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.message_time_area);
				holder.summary = (TextView) view.findViewById(ResourceIds.message_receive_time);
				holder.timeText = (TextView) view.findViewById(ResourceIds.message_auido_len);

				
				Bitmap avatar = favoriteMsg.getAvatarBitmap();
				if (avatar != null)
					holder.avatar.setImageBitmap(avatar);
				else
					holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
				break;
			case 1:
				view = inflater.inflate(LayoutRes.message_box_right, null);
				holder.avatar = (ImageView) view.findViewById(ResourceIds.message_avatar_me);
				holder.name = (TextView) view.findViewById(ResourceIds.message_content_me);
				holder.container = (RelativeLayout) view.findViewById(ResourceIds.message_content_layout_me);

				holder.badge = (ImageView) view.findViewById(ResourceIds.show_pic_me);
				holder.roundAvatar = (RoundCornerImageView) view.findViewById(ResourceIds.show_round_pic_me);

				// Only the right layout looks up icon, and the code below touches icon only when
				// the type is 1.
				holder.icon = (ImageView) view.findViewById(ResourceIds.message_state_me);

				holder.bottomBar = (LinearLayout) view.findViewById(ResourceIds.message_time_area_me);
				holder.summary = (TextView) view.findViewById(ResourceIds.message_receive_time_me);
				holder.timeText = (TextView) view.findViewById(ResourceIds.message_auido_len);

				Bitmap head = UserDirectoryManager.getInstance().getSession().getAvatarBitmap();
				if (head != null)
					holder.avatar.setImageBitmap(head);
				else
					holder.avatar.setImageResource(DrawableResources.avatar_default_mid);
				break;
			}
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (ChatItemHolder) view.getTag();
		}

		// Settings common to all content types come first. Each branch below then shows or hides
		// its own views, since a recycled row may still carry visibility from an earlier bind.
		holder.summary.setText(DateFormatter.formatRelative(favoriteMsg.getTime()));

		holder.avatar.setVisibility(View.VISIBLE);
		holder.timeText.setVisibility(View.GONE);
		holder.container.setVisibility(View.VISIBLE);
		// audio message
		if (favoriteMsg.getContentType() == 4)
		{
			holder.name.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(String.format(view.getContext().getString(StringRes.audio_len), favoriteMsg.getAudioLength()));

			holder.badge.setVisibility(View.VISIBLE);
			if (getItemViewType(position)==1)
				holder.icon.setVisibility(View.GONE);

			// State 1 loads the side's animated drawable and loops it. Calling stop before start
			// makes it run again even if it was already running.
			if (favoriteMsg.state == 1)
			{
				if (type == 0)
					holder.badge.setImageResource(AnimRes.msg_audio_playing_anim);
				else
					holder.badge.setImageResource(AnimRes.msg_audio_playing_me_anim);

				holder.animation = (AnimationDrawable) holder.badge.getDrawable();
				holder.animation.setOneShot(false);
				holder.animation.stop();
				holder.animation.start();
			}
			// State 2 stops any animation the holder still keeps and shows the side's static
			// frame. Other states leave the badge image unchanged.
			if (favoriteMsg.state == 2)
			{
				if (holder.animation != null)
				{
					holder.animation.stop();
					holder.animation = null;
				}

				if (type == 0)
					holder.badge.setImageResource(DrawableResources.msg_audio_play_frame3);
				else
					holder.badge.setImageResource(DrawableResources.msg_audio_play_me_frame3);
			}
		}
		// image message
		else if (favoriteMsg.getContentType() == 2)
		{
			holder.name.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);

			
			holder.roundAvatar.setVisibility(View.VISIBLE);
			
			if (type==1)
				holder.icon.setVisibility(View.GONE);
			
			// appendUnderscore is applied to the stored path on every bind, and the result is
			// written back into the message.
			favoriteMsg.setLocalPath(CqUtils.appendUnderscore(favoriteMsg.getLocalPath()));
			
			
			// A missing file with a non-empty URL starts a download to a path derived from the
			// thumb URL, reporting with handler code 1. With no URL, a toast is shown instead.
			// Either way the default image shows for now.
			if (new File(favoriteMsg.getLocalPath()).exists() == false)
			{
					if(favoriteMsg.getUrl() != null && !favoriteMsg.getUrl().equalsIgnoreCase("")){
						favoriteMsg.setLocalPath(CqUtils.getBackupFileName(favoriteMsg.getThumbUrl()));
						new FileDownloadThread(screen, favoriteMsg.getLocalPath(), favoriteMsg.getUrl(), 1, screen.handler).start();
					}
					else
					{
						Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.sdcard_cannot_find_media_file_tip), Toast.LENGTH_SHORT).show();
					}
					holder.roundAvatar.setImageResource(DrawableResources.image_default);
					
			}
			else
			{
					// The existing file is decoded with a size bound of 128, and the default image
					// is used if decoding fails.
					Bitmap bitmap = BitmapUtils.decodeBitmap(favoriteMsg.getLocalPath(), 128);
					if (bitmap == null)
					{
						holder.roundAvatar.setImageResource(DrawableResources.image_default);
					}
					else
						holder.roundAvatar.setImageBitmap(bitmap);
	
			}
		}
		// text message
		else if (favoriteMsg.getContentType() == 1)
		{
			holder.badge.setVisibility(View.GONE);
			holder.roundAvatar.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(screen.getMessageContent(favoriteMsg.getContent()));
			if (type==1)
				holder.icon.setVisibility(View.GONE);
			// A new long-click listener is attached on each bind, so it copies the message
			// currently shown.
			holder.name.setOnLongClickListener(new MessageLongClickListener(this, favoriteMsg));
		
		}
		// flower message
		else if (favoriteMsg.getContentType() == 8)
		{
			holder.badge.setVisibility(View.VISIBLE);
			holder.roundAvatar.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			// The right side shows the fixed sent-flower text. The left side uses the message's
			// avatar field followed by the formatted received-flower string with the session user
			// name.
			if (getItemViewType(position) == 1)
				holder.name.setText(screen.context.getString(StringRes.send_a_flower));
			else
			{
				// The kept message's display name: the cached contact's, else the one stored with it.
				String text = favoriteMsg.getAvatar();
				String sName=UserDirectoryManager.getInstance().getSession().getUserName();
					
				text += String.format(screen.context.getString(StringRes.get_flower), sName);
				holder.name.setText(text);

			}
			holder.badge.setImageResource(DrawableResources.msg_icon_flower);
			if (getItemViewType(position)==1)
				holder.icon.setVisibility(View.GONE);
		}

		return view;
	}
}
