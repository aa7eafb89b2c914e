/*
 * Shows the detail screen for the contact that ContactCache.getLastContact returns, inflating one
 * of five layouts according to the contact's type, flag and online state, and wiring clicks to
 * listener classes that receive this fragment. Views found in onCreateView are kept in fields
 * because refresh, refreshSignature and handleMessage write to them later, so onCreateView must
 * run first. Flower-count and topic-count requests go out through engine.enqueue. Their replies,
 * along with friend-verify and contact-deletion results, arrive in handleMessage. Navigation goes
 * through engine.switchState after shared singletons such as SettingsStore, ForumListState or
 * MessageManager are filled with the target's data.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.ContactIdQuery;
import com.obnolio.protocol.FriendVerifyRequest;
import com.obnolio.protocol.MessageCount;
import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserTopicCountResponse;
import com.obnolio.xiaoxuntong.drawable.ColorRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.contact.TypedContact;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.setting.SettingsStore;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.cache.StorageUtil;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Most methods re-read the contact from ContactCache.getLastContact at call time instead of
 * keeping it in a field, so they assume the cache still holds the contact that onCreateView laid
 * out.
 */
public class ContactDetailFragment extends BaseFragment {
	public static final String CLASS_NAME = ContactDetailFragment.class
			.getCanonicalName();
	private View popupView = null;
	PopupWindow popupWindow = null;
	ContactCache contactManager;
	/**
	 * Which of these rows are non-null depends on the layout branch taken in onCreateView:
	 * parentPhoneRl is found only in the online child layout, and addNewContactRl only in the
	 * add-contact layout.
	 */
	private RelativeLayout addNewContactRl,homepageRl,signRl,parentPhoneRl;
	/**
	 * These get their click listeners after the layout branch, and only when non-null. The
	 * add-contact layout finds neither, and the public-account and offline simple layouts never
	 * find callRl.
	 */
	private RelativeLayout msgRl,callRl;
	/**
	 * Set to the self-declaration text for ChildContact and the signature text for TeacherContact;
	 * other subtypes keep the label from the layout.
	 */
	private TextView newSignLabel;
	/**
	 * Holds the inflated teacher list row, which is added inside the layout's info list.
	 * refreshSignature restyles this row, or hides it when the teacher's getSchool value is empty.
	 */
	private LinearLayout teacherInfoItem = null;
	/**
	 * The signature row under the teacher info row; refreshSignature shows or hides it depending
	 * on getPhoneNumber.
	 */
	private View teacherSignItem = null;
	private View childInfoLastItem;
	private boolean isNewContact = false;
	/**
	 * avatarView is assigned by every layout except the online child one, which uses
	 * childAvatarView instead; refresh relies on this split when choosing which view to update.
	 */
	private ImageView avatarView,childAvatarView,aliasEditIv;
	/**
	 * Assigned only in the online child layout; the MessageCount branch of handleMessage writes
	 * the flower count into it.
	 */
	TextView flowerCountView;
	private View rootView;
	TextView nameView, aliasView, childNameView,birthdayView;
	EditText editText;
	TextView signView;	
	TextView phoneView;
	Dialog dialog;
	Context context;
	private LayoutInflater inflater;
	private ViewGroup container;
	/**
	 * Obtained in onCreateView and used only by the contact-deletion path in handleMessage.
	 */
	private SQLiteDatabase db;  

	/**
	 * Activity results are ignored by this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// The container supplies the Context later used for the dialogs in handleMessage, so this
		// method needs a non-null container.
		context = container.getContext();
		contactManager = ContactCache.getInstance();
		// The whole layout is chosen from this one contact. The listeners below capture this
		// contact directly, while later methods look it up again through the cache.
		final ContactInfo contact = contactManager.getLastContact();
		View rootView = null;
		this.inflater = inflater;
		this.container = container;
		db = DatabaseHelper.getDatabase();
		// TypedContact is tested before any flag check, so its flags never affect which layout is
		// used.
		if (contact instanceof TypedContact) {
			rootView = inflater.inflate(LayoutRes.contact_detail_pubaccount,
					container, false);
			TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
			topBar.setMode(1);
			topBar.getTilte().setText(StringRes.contact_detail);
			topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_contact_detail);
			topBar.getRightBtn().setVisibility(View.GONE);
			// Each layout wires its top-bar back button to its own listener class, and each of
			// these classes is constructed with this fragment.
			topBar.getLeftBtn().setOnClickListener(new ReturnClickListener(this));
			TypedContact typedContact = (TypedContact) contact;
			avatarView = (ImageView) rootView.findViewById(ResourceIds.contact_detail_avatar_pubAccount);
			avatarView.setOnClickListener(new ItemSendClick(this, contact));

			Bitmap pub_avatar = contact.resolveAvatar();
			if (pub_avatar == null) {
				avatarView.setImageResource(DrawableResources.pub_account_2x);
			} else {
				avatarView.setImageBitmap(pub_avatar);
			}
			nameView = (TextView) rootView.findViewById(ResourceIds.contact_detail_name_pubAccount);
			// A typed contact shows getPinyin as its name and getPhoneNumber in the sign row. No
			// topic-count or flower-count request is made for this layout.
			nameView.setText(typedContact.getPinyin());
			signView = (TextView) rootView.findViewById(ResourceIds.contact_detail_sign_pubAccount);
			signRl = (RelativeLayout) rootView.findViewById(ResourceIds.contact_detail_sign_rl);
			signView.setText(typedContact.getPhoneNumber());
			msgRl = (RelativeLayout) rootView.findViewById(ResourceIds.msg_rl);
		} else {
			// Flag 0 gets the add-contact layout. Flags 1 and 3 get the simple layout when
			// offline, and the child or teacher layout when online.
			if (contact.getFlags() == 0) {
				isNewContact = true;
				rootView = inflater.inflate(LayoutRes.contact_detail_new_contact,container, false);
				TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
				topBar.setMode(1);
				topBar.getTilte().setText(StringRes.contact_detail);
				topBar.getRightBtn().setVisibility(View.GONE);
				topBar.getLeftBtn().setOnClickListener(new EngineStopClick(this));
				nameView = (TextView) rootView.findViewById(ResourceIds.contact_detail_new_name);
				nameView.setText(contact.getPinyin());
				newSignLabel = (TextView) rootView.findViewById(ResourceIds.contact_detail_new_sign_label);
				avatarView = (ImageView) rootView.findViewById(ResourceIds.contact_detail_new_avatar);
				avatarView.setVisibility(View.VISIBLE);
				avatarView.setOnClickListener(new ItemOpenClick(this, contact));
				signView = (TextView) rootView.findViewById(ResourceIds.contact_detail_new_sign);
				signRl = (RelativeLayout) rootView.findViewById(ResourceIds.contact_detail_sign_rl);
				signView.setText(contact.getPhoneNumber());
				// Only the two known subclasses relabel the sign row; any other ContactInfo
				// subtype keeps the label text from the layout.
				if(contact instanceof ChildContact){
					newSignLabel.setText(StringRes.declaration_self_txt);
				}else if(contact instanceof TeacherContact){
					newSignLabel.setText(StringRes.signature);
				}
				
				Bitmap friend_avatar = contact.resolveAvatar();
				if (friend_avatar == null) {
					avatarView.setImageResource(DrawableResources.avatar_default_mid);
				} else {
					avatarView.setImageBitmap(friend_avatar);
				}
				
				// Tapping this row starts adding the contact; the server's answer comes back as a
				// FriendVerifyRequest packet in handleMessage.
				addNewContactRl = (RelativeLayout) rootView.findViewById(ResourceIds.add_new_contact_rl);
				addNewContactRl.setOnClickListener(new AddContactClick(this,contact));
				
			} else if (contact.getFlags() == 1 || contact.getFlags() == 3) {
				// Offline contacts with flag 1 or 3 get the simple layout whatever their subclass.
				// Online ones must be ChildContact or TeacherContact, otherwise no layout is
				// inflated in this branch.
				if (!contact.isOnline()) {
					rootView = inflater
							.inflate(LayoutRes.contact_detail_simple,container, false);
					TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
					topBar.setMode(1);
					topBar.getTilte().setText(StringRes.contact_detail);
					topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_contact_detail);
					topBar.getRightBtn().setVisibility(View.GONE);
					
					topBar.getLeftBtn().setOnClickListener(new EngineStopNavClick(this));
					nameView = (TextView) rootView.findViewById(ResourceIds.contact_detail_simple_name);
					nameView.setText(contact.getPinyin());
					newSignLabel = (TextView) rootView.findViewById(ResourceIds.contact_detail_new_sign_label);
					avatarView = (ImageView) rootView.findViewById(ResourceIds.contact_detail_simple_avatar);
					avatarView.setOnClickListener(new ItemDetailClick(this, contact));
					aliasEditIv = (ImageView)rootView.findViewById(ResourceIds.contact_detail_alias_edit_iv);
					aliasEditIv.setOnClickListener(new ItemActionClick(this,contact));
					homepageRl = (RelativeLayout)rootView.findViewById(ResourceIds.homepage_rl);
					
					if(contact instanceof ChildContact){
						newSignLabel.setText(StringRes.declaration_self_txt);
					}else if(contact instanceof TeacherContact){
						newSignLabel.setText(StringRes.signature);
					}
					Bitmap friend_avatar = contact.resolveAvatar();
					if (friend_avatar == null) {
						avatarView.setImageResource(DrawableResources.avatar_default_mid);
					} else {
						avatarView.setImageBitmap(friend_avatar);
					}
					aliasView = (TextView) rootView.findViewById(ResourceIds.contact_detail_simple_alias);
					TextView aliasTitleView = (TextView)rootView.findViewById(ResourceIds.contact_detail_simple_alias_title);
					// The alias and its title are hidden together when getAddress is null or
					// empty, so a title is never shown without a value.
					if (contact.getAddress() != null && !"".equals(contact.getAddress())) {
						aliasView.setText(contact.getAddress());
					} else {
						aliasView.setVisibility(View.GONE);
						aliasTitleView.setVisibility(View.GONE);
					}
					// signRl and signView must be assigned before loadTopicCount, because
					// loadTopicCount calls refreshSignature, whose offline branch writes to both.
					signRl = (RelativeLayout) rootView.findViewById(ResourceIds.contact_detail_sign_rl);
					signView = (TextView) rootView.findViewById(ResourceIds.contact_detail_simple_sign);
					
					msgRl = (RelativeLayout) rootView.findViewById(ResourceIds.msg_rl);
					loadTopicCount();
					homepageRl.setOnClickListener(new ItemRemoveClick(this, contact));
					
				} else {
					if (contact instanceof ChildContact) {
						rootView = inflater.inflate(LayoutRes.contact_detail,
								container, false);

						TopBar topBar = (TopBar) rootView
								.findViewById(ResourceIds.top_bar);
						topBar.setMode(1);
						topBar.getTilte().setText(StringRes.contact_detail);
						topBar.getRightBtn()
								.setBackgroundResource(DrawableResources.title_btn_contact_detail);
						topBar.getRightBtn().setVisibility(View.GONE);
						topBar.getLeftBtn().setOnClickListener(
								new CloseClickListener(this));
						// In the online child layout the phone row shows getSchool, and the sign
						// row below it shows getPhoneNumber.
						final ChildContact childContact = (ChildContact) contact;
						nameView = (TextView) rootView
								.findViewById(ResourceIds.contact_detail_name);
						nameView.setText(childContact.getPinyin());

						aliasView = (TextView) rootView
								.findViewById(ResourceIds.contact_detail_alias);
						aliasView.setText(childContact.getAddress());

						newSignLabel = (TextView) rootView
								.findViewById(ResourceIds.contact_detail_new_sign_label);
                        
						phoneView = (TextView)rootView
								.findViewById(ResourceIds.contact_detail_phone_num);
						phoneView.setText(childContact.getSchool());
						
						signView = (TextView) rootView
								.findViewById(ResourceIds.contact_detail_sign);
						
						aliasEditIv = (ImageView)rootView.findViewById(ResourceIds.contact_detail_alias_edit_iv);
						aliasEditIv.setOnClickListener(new ItemRemoveClickListener(this, contact));
						RelativeLayout signContainerRl = (RelativeLayout)rootView.findViewById(ResourceIds.contact_detail_sign_rl);
						// The whole sign container is hidden, not just the text, when
						// isEmptyString reports the child's getPhoneNumber empty.
						if (isEmptyString(childContact.getPhoneNumber())) {
							signContainerRl.setVisibility(View.GONE);
						} else {
							signView.setText(childContact.getPhoneNumber());
						}
						
						homepageRl = (RelativeLayout)rootView.findViewById(ResourceIds.homepage_rl);
						parentPhoneRl = (RelativeLayout)rootView.findViewById(ResourceIds.parent_phone_num_rl);
						// For a ChildContact, refreshSignature changes nothing, so here
						// loadTopicCount only sends the topic-count request or computes the local
						// count.
						loadTopicCount();

						homepageRl.setOnClickListener(new ItemSelectListener(this,	contact));
						childAvatarView = (ImageView) rootView
								.findViewById(ResourceIds.contact_detail_avatar_child);
						childAvatarView.setOnClickListener(new ItemActionListener(this, childContact));
						Bitmap bitmap = childContact.resolveAvatar();
						if (bitmap == null) {
							childAvatarView.setImageResource(DrawableResources.avatar_default_mid);
						} else {
							childAvatarView.setImageBitmap(bitmap);
						}
						
						// childNameView shows getClassInfo. The birthday row shows getRemark and
						// is hidden when that value is empty.
						childNameView = (TextView) rootView.findViewById(ResourceIds.contact_detail_name_child);
						childNameView.setText(childContact.getClassInfo());
						RelativeLayout childBirthRl = (RelativeLayout)rootView.findViewById(ResourceIds.contact_detail_child_birthday_rl);
						birthdayView = (TextView)rootView.findViewById(ResourceIds.contact_detail_child_birthday);
						if(isEmptyString(childContact.getRemark())){
							childBirthRl.setVisibility(View.GONE);
						}else{
							birthdayView.setText(childContact.getRemark());
						}

						LinearLayout childInfoItem = (LinearLayout) rootView.findViewById(ResourceIds.contact_detail_child_info_list); 
						LinearLayout childInfoItemList = (LinearLayout) inflater.inflate(LayoutRes.contact_detail_list_item_parent, container, false);
						// The name says left margin, but this value is used as each note's top
						// margin; the sizes are already in pixels, hence COMPLEX_UNIT_PX below.
						int notesLeftMargin = getResources().getDimensionPixelSize(DimenRes.preference_item_text_margin_top);
						int noteTextSize = getResources().getDimensionPixelSize(DimenRes.preference_item_text_size);
						int noteTextColor = getResources().getColor(ColorRes.contact_detail_black_color);
						
						// Each entry in notes becomes a TextView stacked in the parent item list.
						// With three notes the list gets three TextViews; with none it is added
						// empty.
						for (int r = 0; r < childContact.notes.size(); r++) {
							TextView text = new TextView(engine.getActivity());
							text.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
							text.setTextColor(noteTextColor);
							text.setText(childContact.notes.get(r));
							LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							videoParams.topMargin = notesLeftMargin;
							childInfoItemList.addView(text, videoParams);
						}

						childInfoItem.addView(childInfoItemList);

						// The last item holds the flower count and opens the flower check when
						// tapped.
						childInfoLastItem = inflater.inflate(LayoutRes.contact_detail_child_info_last_item, container, false);
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) childInfoLastItem.getLayoutParams();
						childInfoLastItem.setLayoutParams(lp);
						childInfoItem.addView(childInfoLastItem);
						msgRl = (RelativeLayout)rootView.findViewById(ResourceIds.msg_rl);
						callRl = (RelativeLayout)rootView.findViewById(ResourceIds.call_rl);
						flowerCountView = (TextView)rootView.findViewById(ResourceIds.contact_child_flower_count);
						childInfoLastItem.setOnClickListener(new FlowerCheckClickListener(this));
						// request the child's flower count from the server
						MessageCount messageCount = new MessageCount();
						// Only this branch sends FLOWER_COUNT, keyed by the child's id. The reply
						// handler therefore casts the last contact to ChildContact without
						// checking.
						messageCount.command = Commands.FLOWER_COUNT;
						messageCount.parentID = (childContact.getId());
						engine.enqueue(new ServiceRequest(1,0L,messageCount.encode()));
					
					} else if (contact instanceof TeacherContact) {
						rootView = inflater.inflate(LayoutRes.contact_detail_teacher,
								container, false);
						TopBar topBar = (TopBar) rootView.findViewById(ResourceIds.top_bar);
						topBar.setMode(1);
						topBar.getTilte().setText(StringRes.contact_detail);
						topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_contact_detail);
						topBar.getRightBtn().setVisibility(View.GONE);
						topBar.getLeftBtn().setOnClickListener(new CancelClickListener(this));
						aliasEditIv = (ImageView)rootView.findViewById(ResourceIds.contact_detail_alias_edit_iv);
						aliasEditIv.setOnClickListener(new ItemDeleteClickListener(this, contact));
						final TeacherContact teacherContact = (TeacherContact) contact;
						avatarView = (ImageView) rootView.findViewById(ResourceIds.contact_detail_avatar_teacher);
						avatarView.setOnClickListener(new ItemOpenClickListener(this, contact));
						
						Bitmap bitmap = contact.resolveAvatar();
						if (bitmap == null) {
							avatarView.setImageResource(DrawableResources.avatar_default_mid);
						} else {
							avatarView.setImageBitmap(bitmap);
						}
						nameView = (TextView) rootView.findViewById(ResourceIds.contact_detail_name_teacher);
						nameView.setText(teacherContact.getPinyin());
						aliasView = (TextView) rootView.findViewById(ResourceIds.contact_detail_alias_teacher);
						aliasView.setText(teacherContact.getAddress());
						// This local container is the info list from the layout. It shadows the
						// field, and this.teacherInfoItem is the separate inflated row that goes
						// into it.
						LinearLayout teacherInfoItem = (LinearLayout) rootView
								.findViewById(ResourceIds.contact_detail_teacher_info_list); 
						
						homepageRl = (RelativeLayout)rootView.findViewById(ResourceIds.homepage_rl);						
						homepageRl.setOnClickListener(new ContactItemClick(this, contact));
						
						this.teacherInfoItem = (LinearLayout) inflater.inflate(LayoutRes.contact_detail_list_item_teacher,
								container, false);
					
						teacherInfoItem.addView(this.teacherInfoItem);

						// The sign row must exist before loadTopicCount runs, because
						// refreshSignature's online-teacher branch reads teacherInfoItem,
						// teacherSignItem and signView.
						teacherSignItem = inflater.inflate(LayoutRes.contact_detail_teacher_info_sign, container, false);
						teacherInfoItem.addView(teacherSignItem);

						signView = (TextView) teacherSignItem.findViewById(ResourceIds.contact_detail_teacher_sign);
						signView.setText(teacherContact.getPhoneNumber());
						loadTopicCount();
						
						// This is a second copy of the teacher list row, restyled as the last
						// item. Its padding is read first and then reapplied, because
						// setBackgroundResource can replace a view's padding with the drawable's
						// padding.
						LinearLayout classInfoItems = (LinearLayout) inflater.inflate(LayoutRes.contact_detail_list_item_teacher,container, false);
						int classInfoRLPadding = classInfoItems.getPaddingLeft();
						int classInfoRTPadding = classInfoItems.getPaddingTop();
						classInfoItems.setBackgroundResource(DrawableResources.is_item_last_normal);
						classInfoItems.setPadding(classInfoRLPadding, classInfoRTPadding, classInfoRLPadding, classInfoRTPadding);
						
						int classNotesLeftMargin = getResources().getDimensionPixelSize(DimenRes.preference_item_text_margin_top);
						int classMarginLeft = getResources().getDimensionPixelSize(DimenRes.preference_item_text_margin_left);
						int classNotesTextSize = getResources().getDimensionPixelSize(DimenRes.preference_item_text_size);
						int classNoteTextColor = getResources().getColor(ColorRes.contact_detail_black_color);
						

						// The first subject fills the row's existing class_info view; each later
						// subject is appended as its own TextView with top and left margins. For
						// example, two subjects give one filled field plus one extra TextView, and
						// an empty list leaves the row as inflated.
						for (int r = 0; r < teacherContact.subjects.size(); r++) {
							if(r<=0){
								TextView classInfoTitle = (TextView) classInfoItems.findViewById(ResourceIds.class_info_title);
								TextView classInfoValue = (TextView) classInfoItems.findViewById(ResourceIds.class_info);
								classInfoValue.setText(teacherContact.subjects.get(r));
							}else{					
								TextView text = new TextView(engine.getActivity());
								text.setTextSize(TypedValue.COMPLEX_UNIT_PX, classNotesTextSize);
								text.setTextColor(classNoteTextColor);
								text.setText(teacherContact.subjects.get(r));
								LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								videoParams.topMargin = classNotesLeftMargin;
								videoParams.leftMargin = classMarginLeft;
								classInfoItems.addView(text, videoParams);
							}
						}
						
						teacherInfoItem.addView(classInfoItems);
						
						// Whether callRl is visible depends on getSchool being non-null and
						// non-empty, which is the same test refreshSignature uses to show the
						// teacher info row.
						msgRl = (RelativeLayout)rootView.findViewById(ResourceIds.msg_rl);
						callRl = (RelativeLayout)rootView.findViewById(ResourceIds.call_rl);
						// 有手机号码的时候显示通讯录Item
						if (teacherContact.getSchool() != null && !teacherContact.getSchool().equalsIgnoreCase("")) {
							callRl.setVisibility(View.VISIBLE);
						} else {
							callRl.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		// These listeners are wired here so that every layout that found the row shares one
		// handler class.
		if(msgRl != null){
			msgRl.setOnClickListener(new RefreshClick(this));
		}
		if(callRl != null){
			callRl.setOnClickListener(new CallContactClick(this));
		}
		// rootView must be stored before refresh(true). refresh then decodes the avatar again and
		// replaces the image set in the branches above.
		this.rootView = rootView;
		refresh(true);
		return rootView;
	}

	// the topic count is not displayed for any contact type
	private void showTopicCount(int count) {
		ContactInfo contact = contactManager.getLastContact();
		if (contact instanceof TypedContact) {
		} else if (contact.getFlags() == 0) {
			// this is a new contact
		} else if (contact.getFlags() == 1 || contact.getFlags() == 3) {
			if (!contact.isOnline()) {
				// nothing to do with this
			} else {
				if (contact instanceof ChildContact) {
				} else if (contact instanceof TeacherContact) {
				}
			}
		}
	}

	/**
	 * Rebuilds the menu's buttons on each call and decides whether the delete button shows, from
	 * the contact's online state and type.
	 */
	void showPopupMenu(final ContactInfo contact) {
		popupView = LayoutInflater.from(engine.getActivity()).inflate(LayoutRes.contact_detail_pop_window, null);
		Button remarkButton = (Button) popupView.findViewById(ResourceIds.friend_remark_btn);
		Button deleteBtn = (Button) popupView.findViewById(ResourceIds.delete_friend_btn);
		Button cancelBtn = (Button) popupView.findViewById(ResourceIds.cancel_btn);
		// Online teacher, child and typed contacts hide delete, and every offline contact shows
		// it. Online contacts of other types keep the layout's default visibility.
		if (contact.isOnline()) {
			if (contact instanceof TeacherContact || contact instanceof ChildContact
					|| contact instanceof TypedContact) {
				deleteBtn.setVisibility(View.GONE);
			}
		} else {
			deleteBtn.setVisibility(View.VISIBLE);
		}
		remarkButton.setOnClickListener(new DismissAfterCommandClick(this));
		// Applied after the online check, so a TypedContact never shows delete, even when offline.
		if(contact instanceof TypedContact){
			deleteBtn.setVisibility(View.GONE);
		}
		deleteBtn.setOnClickListener(new ContactDeleteClick(this,contact));
		cancelBtn.setOnClickListener(new DismissClick(this));
		// The window is built on the first call and kept in popupWindow. The focusable flag and
		// the non-null background let it take focus and close on touches outside it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(Style.popuStyle);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the activity's decor view with Gravity.BOTTOM and zero offsets, so the menu
		// appears at the foot of the window.
		popupWindow.showAtLocation(engine.getActivity().getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows a toast and stops when CqUtils.isSdCardMounted reports false. Otherwise it records the
	 * crop inputs in SettingsStore and switches the engine to state 80.
	 */
	final void saveAvatar(String thumbResource, String selectedPath) {
		if (!CqUtils.isSdCardMounted()) {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use),
					Toast.LENGTH_SHORT).show();
		} else {
			ContactInfo contactInfo = contactManager.getLastContact();

			// The temp file name is derived from the part returned by selectTextPart(false, ...),
			// not from the raw selectedPath.
			String src = CqUtils.selectTextPart(false, selectedPath);
			String p = CqUtils.getTempFileName(src);

			SettingsStore controller = SettingsStore.getInstance();
			controller.setTempFileName(p);
			controller.setSourcePath(src);
			// The id and the public-account flag both come from the last contact. A TypedContact
			// sets true; every other type sets false.
			controller.setUserId(contactInfo.getId());
			if (contactInfo instanceof TypedContact) {
				controller.setPublicAccount(true);
			} else {
				controller.setPublicAccount(false);
			}
			engine.switchState(80);
		}
	}

	/**
	 * Runs refreshSignature first. It then asks the server for the count, or, when
	 * checkNetConnected is false, counts this author's topics in ForumStore and passes that number
	 * straight to showTopicCount.
	 */
	private void loadTopicCount() {
		refreshSignature();
		if (checkNetConnected()) {
			requestTopicCount();
		} else {
			int count = ForumStore.getInstance().countTopicsByAuthor(contactManager.getLastContact().getId());
			showTopicCount(count);
		}
	}

	/**
	 * Needs external storage mounted and at least 20971520 bytes (20 MiB) free in it. Each failing
	 * check shows its own toast and does not navigate.
	 */
	final void sendFile(ContactInfo contactInfo) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (StorageUtil.getAvailableBytes(Environment.getExternalStorageDirectory()) < 20971520L) {
				Toast.makeText(engine.getActivity(),
						getString(StringRes.tip_sdcard_nomore_space_personal),
						Toast.LENGTH_SHORT).show();
			} else {
				// ForumListState is a shared singleton. It is filled with the contact's id,
				// getAddress as the name, the avatar path and an unread count of 2, and then the
				// engine switches to state 71.
				ForumListState listState = ForumListState.getInstance();
				listState.setId(contactInfo.getId());
				listState.setName(contactInfo.getAddress());
				listState.setIcon(contactInfo.getAvatarPath());
				listState.setUnreadCount(2);
				engine.switchState(71);
			}
		} else {
			Toast.makeText(engine.getActivity(),
					getString(StringRes.tip_sdcard_cannot_use_2),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adjusts the signature and info rows after the layout exists. It touches only views of the
	 * offline simple layout or of the online-teacher layout, so it must run after those views are
	 * found.
	 */
	private void refreshSignature() {
		ContactInfo contact = contactManager.getLastContact();
		if (contact instanceof TypedContact) {
			// ignore
		} else if (contact.getFlags() == 0) {
			// ignore
		} else if (contact.getFlags() != 1 && contact.getFlags() != 3 || contact.isOnline()) {
			// Inside the branch, only an online contact with flag 1 that is a TeacherContact
			// changes any view. Flag 3 online teachers and children fall through untouched.
			if (contact.getFlags() == 1 && contact.isOnline()) {
				if (contact instanceof ChildContact) {
				} else if (contact instanceof TeacherContact) {
					TeacherContact teacher = (TeacherContact)contact;
					// When the teacher has a getSchool value, the info row is shown with the
					// phone_number title and that value. The sign row beneath it depends on
					// getPhoneNumber.
					if(teacher.getSchool() != null && !teacher.getSchool().equalsIgnoreCase("")){					
						LinearLayout listItemBg = (LinearLayout)teacherInfoItem.findViewById(ResourceIds.list_item_bg);						
						// The padding is read before the new background is set and written back
						// after it, because setBackgroundResource can replace padding with the
						// drawable's padding.
						int listItemBgPaddingLR = listItemBg.getPaddingLeft();
						int listItemBgPaddingTB = listItemBg.getPaddingTop();
						listItemBg.setBackgroundResource(DrawableResources.is_item_normal);
						listItemBg.setPadding(listItemBgPaddingLR, listItemBgPaddingTB, listItemBgPaddingLR, listItemBgPaddingTB);
						
						
						TextView classTv = (TextView)teacherInfoItem.findViewById(ResourceIds.class_info_title);
						TextView classContentTv = (TextView)teacherInfoItem.findViewById(ResourceIds.class_info);
						classTv.setText(StringRes.phone_number);
						classContentTv.setText(teacher.getSchool());
						teacherInfoItem.setVisibility(View.VISIBLE);
						// An empty getPhoneNumber hides the sign row; otherwise the row is filled
						// and made visible.
						if(isEmptyString(teacher.getPhoneNumber())){
							teacherSignItem.setVisibility(View.GONE);
						}else{
							signView.setText(teacher.getPhoneNumber());
							teacherSignItem.setVisibility(View.VISIBLE);
						}
					}else{
						// Without a getSchool value, the info row is hidden. When a signature
						// exists, the sign row is restyled as the normal item with its padding
						// kept.
						RelativeLayout teacherWrapper = (RelativeLayout)teacherSignItem.findViewById(ResourceIds.contact_detail_teacher_sign_bg);
						teacherInfoItem.setVisibility(View.GONE);
						if(isEmptyString(teacher.getPhoneNumber())){
							teacherSignItem.setVisibility(View.GONE);
						}else{
							signView.setText(teacher.getPhoneNumber());
							teacherSignItem.setVisibility(View.VISIBLE);
							int teacherSignItemPaddingLR = teacherWrapper.getPaddingLeft();
							int teacherSignItemPaddingTB = teacherWrapper.getPaddingTop();
							teacherWrapper.setBackgroundResource(DrawableResources.is_item_normal);
							teacherWrapper.setPadding(teacherSignItemPaddingLR, teacherSignItemPaddingTB, teacherSignItemPaddingLR, teacherSignItemPaddingTB);						
						}
					}
				}
			}
		} else {
			// In the offline simple layout, an empty signature hides the row. Otherwise the row is
			// filled and styled as the first item.
			if(isEmptyString(contact.getPhoneNumber())){
				signRl.setVisibility(View.GONE);
			}else{
				signView.setText(contact.getPhoneNumber());
				int normalItemBgPaddingLR = signRl.getPaddingLeft();
				signRl.setBackgroundResource(DrawableResources.is_item_first_normal);
				// Only the left padding is kept, and it is applied to both sides; vertical padding
				// is set to 0.
				signRl.setPadding(normalItemBgPaddingLR, 0, normalItemBgPaddingLR, 0);
			}
		}
	}

	/**
	 * Builds a UserTopicCountResponse with TOPIC_COUNT and the contact's id as the request. When
	 * encode returns null, nothing is sent and no count reaches showTopicCount. The reply arrives
	 * in the matching branch of handleMessage.
	 */
	private void requestTopicCount(){
		Log.notice("dcc", "getPersonalPageTopicCountRemote");
		UserTopicCountResponse topicCount = new UserTopicCountResponse();
		topicCount.command = Commands.TOPIC_COUNT;
		topicCount.userId = (contactManager.getLastContact().getId());
		byte[] requestData = topicCount.encode();
		if (requestData != null) {
			engine.enqueue(new ServiceRequest(
					1, 0L, requestData));
		}
	}

	/**
	 * Opens the one-to-one chat with the last contact and switches the engine to state 10.
	 */
	public void openChat() {
		ContactInfo contact = contactManager.getLastContact();
		// Looks up an existing topic by the contact's id with topic type 100.
		ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(contact.getId(), (short) 100);
		// When no topic exists yet, a new one is built with getAddress as its content and both
		// timestamps set to now. Here it is only made the current topic.
		if (topic == null) {
			topic = new ChatTopic(contact.getId(), (short) 100);
			topic.setContent(contact.getAddress());
			topic.lastTime = new Date(System.currentTimeMillis());
			topic.createdDate = new Date(System.currentTimeMillis());
		}
		MessageManager.getInstance().setCurrentTopic(topic);
		engine.switchState(10);

	}

	@Override
	public void checkCurState(){
		ChatTopic curTopic = MessageManager.getInstance().getCurrentTopic();
		
		if(curTopic != null){
		  ChatTopic topic = MessageManager.getInstance().getTopicById(curTopic.topicId);
		  if(topic == null){
			  engine.switchState(2, false);
		  }
		}
	}
	@Override
	public void handleMessage(Bundle bundle) {
		// The packet is read from the "pack" key. The session's user id scopes every SQL statement
		// below.
		Packet packet = (Packet)bundle.get("pack");
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		String selection;
		String[] selectionArgs;
		
		if(packet instanceof MessageCount){
			MessageCount messageCount = (MessageCount)packet;
			// The count is stored on the ChildContact as well as shown in flowerCountView,
			// followed by the fixed suffix text.
			ContactInfo curContact = contactManager.getLastContact();
			ChildContact child = (ChildContact)curContact;
			child.count = messageCount.totalCount;
		 	flowerCountView.setText(child.count + "朵小红花");
		 	cancelInProgress();
		}
		else if(packet instanceof FriendVerifyRequest){
			cancelInProgress();
			FriendVerifyRequest verifyResponse = (FriendVerifyRequest)packet;
			// A non-zero errorCode shows the server's errorInfo in a plain dialog with no
			// listener.
			if(verifyResponse.errorCode != 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(StringRes.tip);
				builder.setMessage(verifyResponse.errorInfo);
				builder.setNegativeButton(StringRes.confirm, null);
				builder.show();
				
			}else{
				ContactInfo contactInfo = contactManager.getLastContact();
				// isSelected picks between the wait-for-verification message and the
				// added-successfully message. Each confirm button gets its own listener class.
				if(contactInfo.isSelected()){
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(StringRes.tip);
					builder.setMessage(StringRes.wait_contact_verify);
					builder.setNegativeButton(StringRes.confirm, new EngineStopOkClick(this));
					builder.show();
				}else{
					 AlertDialog.Builder b2 = new AlertDialog.Builder(context).setTitle(StringRes.tip);
						b2.setMessage(StringRes.add_contact_success);
						b2.setNegativeButton(StringRes.confirm, new EngineStopCancelClick(this));
						b2.show();
				}
			}
		}
		else if(packet instanceof ContactIdQuery){
			ContactIdQuery contactIdQuery = (ContactIdQuery)packet;
			if (contactIdQuery.errorCode == 0) {
				// Maps the server contact id to the local contact_id, because the group and detail
				// tables are keyed by contact_id and userId.
				selection = "select * from contact_table where contact_server_id = ? and userId=? ";
				selectionArgs = new String[] { contactIdQuery.contactId + "",userId + ""};
				Cursor c = db.rawQuery(selection, selectionArgs);
				// When no local row matches, the purge is skipped, but the success dialog below is
				// still shown.
				if (c.getCount() > 0) {
					c.moveToFirst();
					long contact_id = c.getLong(c.getColumnIndex("contact_id"));
					// Closed before c is reassigned, because the next query replaces the cursor.
					c.close();
					selection = "select * from group_member_table where group_member_id =?  and userId=? ";
					selectionArgs = new String[] { contact_id + "",userId + ""};
					c = db.rawQuery(selection, selectionArgs);
					c.moveToFirst();
					// Removes the contact from every in-memory group listed in group_member_table.
					// This has to happen before those rows are deleted below, since the group ids
					// are read from them.
					while (!c.isAfterLast()) {
						long group_id = c.getLong(c.getColumnIndex("group_id"));
						contactManager.findGroupById(group_id).contacts.remove(contactManager.findContactById(contact_id));
						c.moveToNext();
					}
					contactManager.getFriends().remove(contactManager.findContactById(contact_id));
					// The membership, contact, teacher-detail and parent-detail rows are deleted
					// for this contact_id and user.
					selection = "delete from group_member_table where group_member_id=? and userId=? ";
					selectionArgs = new String[] { contact_id + "",userId + ""};
					db.execSQL(selection, selectionArgs);
					selection = "delete from contact_table where contact_id=? and userId=? ";
					selectionArgs = new String[] { contact_id + "",userId + ""};
					db.execSQL(selection, selectionArgs);
					selection = "delete from teacher_info_table where contact_id=? and userId=? ";
					selectionArgs = new String[] { contact_id + "",userId + ""};
					db.execSQL(selection, selectionArgs);
					selection = "delete from parent_info_table where contact_id=? and userId=? ";
					selectionArgs = new String[] { contact_id + "",userId + ""};
					db.execSQL(selection, selectionArgs);

					// The removed topic's pending count is subtracted from the global unread
					// count, and the engine is notified, before the topic is dropped.
					ChatTopic topic = MessageManager.getInstance().getTopicByReceiverAndType(contact_id, (short) 100);
					if(topic != null){
						if(topic.pendingCount > 0){
							MessageManager.getInstance().decreaseUnread(topic.pendingCount);
							engine.notifyUnreadCount();
						}
						MessageManager.getInstance().removeTopic(topic);
					}
				}
				// Closes whichever cursor c holds last: the group-member cursor when the contact
				// was found, or the first lookup otherwise.
				c.close();
				cancelInProgress();
				// This dialog uses the activity as its context, while the other dialogs use the
				// context stored from the container.
				AlertDialog.Builder builder = new AlertDialog.Builder(engine.getActivity()).setTitle(getString(StringRes.tip));
				builder.setMessage(StringRes.contact_delete_ok);
				builder.setPositiveButton(getString(StringRes.confirm), new EngineSetupClick(this));
				builder.show();

			}else {
				// On failure, the progress indicator is cancelled and the server's errorInfo is
				// shown as a short NewDataToast.
				cancelInProgress();
				NewDataToast.makeText(context, contactIdQuery.errorInfo, Toast.LENGTH_SHORT).show();
			}
		}else if(packet instanceof UserTopicCountResponse){
			UserTopicCountResponse topicCount = (UserTopicCountResponse)packet;
			int count;
			// A zero errorCode uses the server's count. Any error falls back to counting the
			// author's local topics in ForumStore, so showTopicCount always receives a number.
			if (topicCount.errorCode == 0) {
				Log.notice("dcc", "topic count = " + topicCount.topicCount);
				count = topicCount.topicCount;
			}else {
				count = ForumStore.getInstance().countTopicsByAuthor(contactManager.getLastContact().getId());
			}
			
			showTopicCount(count);
		}
	}

	@Override
	public void onDetach() {
		// The current contact in ContactCache is cleared before the base class detaches.
		ContactCache.getInstance().setCurrentContact(null);
		super.onDetach();
	}

	@Override
	public void refresh(boolean first) {
		ContactInfo lastViewedContact = contactManager.getLastContact();
		Log.notice("XXT", "refresh mContact.getCurContact()=" + lastViewedContact);
		// Decodes the avatar from getName at size 128 on every refresh and stores it on the
		// contact. When the decode yields no bitmap, the default image is used below.
		lastViewedContact.setAvatar(BitmapUtils.decodeBitmap(lastViewedContact.getName(), 128));

		// Online contacts with a non-zero flag, and typed contacts, take this branch. Teachers
		// update avatarView and children update childAvatarView, because the online child layout
		// never assigns avatarView. Other types in this branch get no update.
		if (lastViewedContact.getFlags() != 0 && lastViewedContact.isOnline()
				|| lastViewedContact instanceof TypedContact) {
			if (lastViewedContact instanceof TeacherContact) {

				if(lastViewedContact.resolveAvatar() != null){
					avatarView.setImageBitmap(lastViewedContact.resolveAvatar());
				}
				else {
					avatarView.setImageResource(DrawableResources.avatar_default_mid);
				}

			} 
			else if (lastViewedContact instanceof ChildContact) {

				if(lastViewedContact.resolveAvatar() != null){
					childAvatarView.setImageBitmap(lastViewedContact.resolveAvatar());
				}
				else {
					childAvatarView.setImageResource(DrawableResources.avatar_default_mid);
				}
			}
		} else {
			// New and offline contacts use avatarView, which every layout except the online child
			// layout assigns.
			if(lastViewedContact.resolveAvatar() != null){
				avatarView.setImageBitmap(lastViewedContact.resolveAvatar());
			}
			else{
				avatarView.setImageResource(DrawableResources.avatar_default_mid);
			}
		}
	}
}
