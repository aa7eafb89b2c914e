/*
 * Routes taps on the myself screen's menu rows to engine states, telling rows apart by the tapped
 * view's id; each row gets its own listener instance. The info row switches to a different state
 * for teacher and parent builds. The personal-page row first checks external storage and free
 * space, then fills the shared ForumListState with the signed-in user before switching. The admin
 * row stores an attachment describing a web login page on the engine before switching.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.contact.UserInfo;
import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.chat.message.Attachment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;

class MenuClickListener implements View.OnClickListener {
	
	final MyselfScreen screen;
	
	MenuClickListener(MyselfScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.setting_my_info_btn) {
			Log.notice("setting", "R.id.setting_my_info_btn");
			if(screen.engine.isTeacherVersion()){
				screen.engine.switchState(13);
			}else{
				screen.engine.switchState(91);
			}
		}
		if (v.getId() == ResourceIds.setting_class_info_btn) {
			Log.notice("setting", "setting_class_info_btn");
			screen.engine.switchState(40);
		}
		if(v.getId()== ResourceIds.setting_child_info_btn){
			Log.notice("setting", "setting_child_info_btn");
			screen.engine.switchState(27);
		}
		if (v.getId() == ResourceIds.setting_my_page_btn) {
			Log.notice("setting", "setting_my_page_btn");
			
			// External storage must be mounted and must hold enough free bytes; if either check
			// fails, a toast is shown and the current state is left as it is.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				long free = StorageUtil.getAvailableBytes(Environment.getExternalStorageDirectory());
				// 至少需要 20MB 的可用空间
				if (free < 20971520L) {
					Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_nomore_space_personal),
							Toast.LENGTH_SHORT).show();
				} else {
					// Fills the shared ForumListState singleton with the session user's id, name
					// and avatar path and an unread count of 1. This happens before switchState,
					// so the new state can read this user from it.
					ForumListState state2 = ForumListState.getInstance();
					UserInfo userInfo = UserDirectoryManager.getInstance().getSession();
					state2.setId(userInfo.getUserId());
					state2.setName(userInfo.getUserName());
					state2.setIcon(userInfo.getAvatarPath());
					state2.setUnreadCount(1);
					screen.engine.switchState(71);
				}
			} else {
				Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_sdcard_cannot_use_2), Toast.LENGTH_SHORT).show();
			}
		}
		if (v.getId()== ResourceIds.setting_admin_btn) {
			// The attachment carries the login page address and a localized title. It is set on
			// the engine before the switch and marked not selected.
			Attachment item = new Attachment();
			item.url = "https://portal.example/Index/loginMobile";
			item.name = screen.getString(StringRes.text_admin_login);
			item.selected = false;

			screen.engine.setAttachment(item);
			screen.engine.switchState(100);
		}
	}
}
