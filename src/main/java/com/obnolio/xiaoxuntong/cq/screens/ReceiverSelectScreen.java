/*
 * Lets the user pick message receivers either as whole groups or as individual contacts, with a
 * confirm dialog when switching modes would drop checked items. onCreateView binds every view and
 * then enters group mode for the teacher version and contact mode otherwise; showGroupMode and
 * showContactMode swap the list adapter, top bar buttons and listeners. onCheckedChanged reads the
 * changed button's tag, keeps checkedGroupItems or checkedContactItems and each item's flag in
 * step, then refreshes the OK button through updateSelectionState. groupItems merges contacts
 * sharing a child id into parent entries, and searchContacts fills searchResults from the contact
 * table.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.DimenRes;
import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.drawable.Style;
import com.obnolio.xiaoxuntong.cq.contact.BaseItem;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.ParentContact;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.chat.message.MessageManager;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.Log;
import com.obnolio.xiaoxuntong.cq.util.PinyinUtil;
import com.obnolio.xiaoxuntong.cq.widget.MarginAnimation;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The screen is its own CompoundButton listener, and the helper listeners and handler in this
 * package read and change its package-private fields directly.
 */
public class ReceiverSelectScreen extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	public static final String CLASS_NAME = ReceiverSelectScreen.class
			.getCanonicalName();
	/**
	 * The handler is built before any view exists, and a Handler made without a Looper argument
	 * binds to the looper of the thread running this constructor.
	 */
	public ReceiverSelectScreen() {

		handler = new ReceiverSelectHandler(this);
	}

	/**
	 * Duration in milliseconds of the margin animation started by animateExpand.
	 */
	private static final int EXPAND_ANIM_DURATION = 500;
	
	
	TopBar topBar;
	ContactCache contactManager;
	MessageManager messageManager;
	private SQLiteDatabase database;
	Context context;
	Button clearSearchButton;
	private TextView selectedTipView;
	CheckBox showSelectedCheckBox;
	RelativeLayout unselectContactLayout;
	private ListView unselectContactList;
	UnselectContactAdapter unselectContactAdapter;
	AlertDialog dropDialog;
	TextView selectedGroupNameView;

	ListView groupListView;
	ReceiverContactAdapter contactAdapter;
	ReceiverGroupAdapter groupAdapter;
	TextView noResultView = null;

	private Button okButton;

	// 0: group selection, 1: contact selection
	int selectMode;
	/**
	 * Number of checked items in the active mode, taken from the list size in onCheckedChanged and
	 * reset to 0 whenever a mode is shown.
	 */
	int selectedCount;

	/**
	 * Groups checked in group mode; each entry is also flagged, and clearCheckedGroups undoes both
	 * together.
	 */
	Vector<ContactGroup> checkedGroupItems;
	/**
	 * Contacts checked in contact mode; checking a merged entry adds its children here instead of
	 * the entry itself.
	 */
	Vector<ContactInfo> checkedContactItems;
	LinearLayout selectedGroupsLayout;


	GroupPopupAdapter groupPopupAdapter;
	PopupWindow groupPopupWindow = null;
	private View popupView = null;
	private ListView groupPopupListView;
	private HorizontalScrollView selectedGroupsScroll;
	private RelativeLayout searchArea;
	EditText searchEditText;

	int classIconSize = 30;
	boolean searchActive = false;

	private final int FLAG_SINGLE = 1;
	private final int FLAG_DOUBLE = FLAG_SINGLE << 1;
	private final int FLAG_QUAD = FLAG_DOUBLE << 1;

	/**
	 * Maps a child id to the merged entry built for it; groupItems clears and refills it.
	 */
	private Map<Long, ParentContact> groupsById = new HashMap<Long, ParentContact>();

	/**
	 * Hits of the last searchContacts call, cleared at the start of every search and filled only
	 * in contact mode.
	 */
	public Vector<BaseItem> searchResults = null;

	/**
	 * The ReceiverSelectHandler made in the constructor; message 2 is posted back through this
	 * field.
	 */
	Handler handler = null;

	/**
	 * Slides item out with the exit animation; the tag goes with this screen to
	 * RemoveRecipientAnimationListener, which receives the animation callbacks.
	 */
	void animateExit(final View item, int itemTag) {

		Animation anim = AnimationUtils.loadAnimation(item.getContext(),
				AnimRes.exit_righttolieft);

		anim.setAnimationListener(new RemoveRecipientAnimationListener(this,
				itemTag));

		item.startAnimation(anim);
	}

	void animateExpand(ContactInfo contact, View view) {

		// The cast throws ClassCastException unless contact is a merged ParentContact, so only
		// such entries can be expanded.
		ParentContact group = (ParentContact) contact;

		// Both views are looked up inside the given row, so view must be the row holding the
		// expand container and the control icon.
		View childLayout = view
				.findViewById(ResourceIds.expand_container_ll);
		ImageView button = (ImageView) view
				.findViewById(ResourceIds.contact_expand_control_iv);

		MarginAnimation expandAnimation = new MarginAnimation(childLayout,
				EXPAND_ANIM_DURATION);

		expandAnimation.setAnimationListener(new ReceiverExpandAnimationListener(this,
				group, button));

		childLayout.startAnimation(expandAnimation);
	}

	/**
	 * Unflags and forgets every checked group, resets the OK label and removes every view from
	 * selectedGroupsLayout; the OK button's enabled state is left to updateSelectionState.
	 */
	final void clearCheckedGroups() {

		for (ContactGroup group : checkedGroupItems) {

			group.setFlagged(false);
		}

		// The list is cleared only after the loop, which needs it to find the items to unflag.
		checkedGroupItems.clear();

		okButton.setText(StringRes.confirm);

		selectedGroupsLayout.removeAllViews();
	}

	/**
	 * Contact counterpart of clearCheckedGroups: unflags, resets the OK label and empties the
	 * list, without touching any layout.
	 */
	final void clearCheckedContacts() {

		for (ContactInfo info : checkedContactItems) {

			info.setFlagged(false);
		}

		okButton.setText(StringRes.confirm);

		checkedContactItems.clear();
	}

	/**
	 * Aligns the OK button, and in contact mode the show-selected toggle, with the list of the
	 * current mode; three checked contacts give the checked_contact_item_count text formatted with
	 * 3 and an enabled button, while none gives the plain confirm label and a disabled one. Other
	 * selectMode values change nothing.
	 */
	final void updateSelectionState() {

		switch (selectMode) {

		case 1:

			if (checkedContactItems.size() <= 0) {

				showSelectedCheckBox.setVisibility(View.GONE);
				okButton.setText(StringRes.confirm);
				okButton.setEnabled(false);
			} else {

				showSelectedCheckBox.setVisibility(View.VISIBLE);
				okButton.setText(getString(StringRes.checked_contact_item_count, checkedContactItems.size()));
				okButton.setEnabled(true);
			}

			break;

		case 0:

			if (checkedGroupItems.size() <= 0) {

				okButton.setText(StringRes.confirm);
				okButton.setEnabled(false);
			} else {

				okButton.setText(getString(StringRes.checked_group_item_count, checkedGroupItems.size()));
				okButton.setEnabled(true);
			}

			break;
		}
	}

	/**
	 * Resets the flag on every friend, group and class held by ContactCache; the checked lists are
	 * left unchanged.
	 */
	final void clearAllChecked() {

		for (com.obnolio.xiaoxuntong.cq.contact.ContactInfo friend : contactManager
				.getFriends()) {
			friend.setFlagged(false);
		}

		for (ContactGroup group : contactManager.getGroups()) {
			group.setFlagged(false);
		}

		for (ContactGroup group : contactManager.getClasses()) {
			group.setFlagged(false);
		}
	}

	// Children sharing a parent id are merged into one parent entry once a second child shows up
	public Vector<BaseItem> groupItems(Vector<ContactInfo> friends) {

		// Example: children A and B with child id 7, and C with id 0. A starts a parent entry and
		// stands alone in temp. When B arrives, A is swapped for the parent, which then holds A
		// and B. C is kept as is, because ids of 0 or below are never merged. The result [parent,
		// C] is then sorted with ReceiverNameComparator.
		Vector<BaseItem> items = new Vector<BaseItem>();

		// An empty input returns an empty vector and leaves groupsById as it was.
		if (friends.size() > 0) {

			// Cleared so entries merged by an earlier call cannot absorb children of this one.
			groupsById.clear();

			List<ContactInfo> temp = new ArrayList<ContactInfo>();

			for (ContactInfo contact : friends) {

				if (contact instanceof ChildContact) {

					ChildContact child = (ChildContact) contact;

					long id = child.getChildId();

					if (id <= 0) {

						temp.add(contact);
					} else if (groupsById.containsKey(id)) {

						ParentContact group = groupsById.get(id);

						// Exactly one child means the entry is still shown as that lone child, so
						// temp swaps it for the parent; with two or more children the parent is
						// already in temp.
						if (group.getChildren().size() == 1) {

							ChildContact removed = group.getChildren().get(0);

							temp.remove(removed);

							temp.add(group);
						}

						group.getChildren().add(child);

						groupsById.put(child.getChildId(), group);
					} else {

						// The parent is built from the first child and also lists it, so a child
						// count of 1 marks an entry not yet merged.
						ParentContact group = new ParentContact(child);


						group.getChildren().add(child);

						groupsById.put(child.getChildId(), group);

						// Until a second child with this id arrives the child itself is shown; a
						// parent left with one child never reaches the result.
						temp.add(child);
					}
				} else {

					temp.add(contact);
				}

			}

			// Sorting after merging places parents among single contacts in
			// ReceiverNameComparator's order.
			Collections.sort(temp, new ReceiverNameComparator(this));

			items.addAll(temp);

		}

		return items;
	}

	/**
	 * Enters group selection: hides the top bar's right button, hides search, puts the group
	 * adapter and its item listener on the list, and resets the checked groups and count, so
	 * updateSelectionState ends with a disabled OK button.
	 */
	public void showGroupMode() {

		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getTilte().setText(StringRes.select_group_receivers_txt);
		// onBack clicks this left button, so back in group mode runs ConfirmClickListener.
		topBar.getLeftBtn().setOnClickListener(new ConfirmClickListener(this));

		selectMode = 0;

		selectedGroupNameView = (TextView) topBar
				.findViewById(ResourceIds.selected_group_name_tv);
		selectedGroupNameView.setVisibility(View.GONE);

		clearCheckedGroups();

		selectedGroupsScroll.setVisibility(View.VISIBLE);
		showSelectedCheckBox.setVisibility(View.GONE);

		selectedCount = 0;
		Log.log("selectedNum" + selectedCount);
		// The tip is reset to zero here; onCheckedChanged updates selectedCount but not this text.
		selectedTipView.setText("" + context.getText(StringRes.selected)
				+ selectedCount + context.getText(StringRes.person));

		searchArea.setVisibility(View.GONE);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new ReceiverGroupItemClickListener(
				this));

		if (checkedGroupItems != null) {

			checkedGroupItems.removeAllElements();
		}

		updateSelectionState();
	}

	/**
	 * When the switch would drop checked items it only opens the confirm dialog; switchMode(1)
	 * with two checked groups shows the drop-groups prompt and stays in group mode for now. Modes
	 * other than 0 and 1 are ignored.
	 */
	public void switchMode(int mode) {

		switch (mode) {

		case 1:

			if (checkedGroupItems != null && checkedGroupItems.size() > 0) {

				showDropConfirm(mode);
			} else {

				// Groups are cleared first so their flags and views are reset before contact mode
				// takes over.
				clearCheckedGroups();
				showContactMode();

				selectMode = mode;
			}

			break;

		case 0:

			if (checkedContactItems != null && checkedContactItems.size() > 0) {

				showDropConfirm(mode);
			} else {

				clearCheckedContacts();
				showGroupMode();

				selectMode = mode;
			}

			break;
		}

	}

	/**
	 * Shows the group picker popup at the right edge below the top bar. The popup is built on the
	 * first call and reused afterwards, re-shown only when it is not already showing.
	 * groupPopupAdapter must exist; showContactMode creates it before installing the listener that
	 * calls this.
	 */
	public void showGroupPopup(View v) {

		Log.notice("dcc", "showClassSelectPopWindow");
		int[] positon = new int[2];
		// Vertical offset is anchor top plus anchor height plus half the height gap between bar
		// and anchor: an anchor at y 40, 60 px tall in a 100 px bar gives 40 + 60 + 20 = 120, the
		// bar's bottom edge when the anchor is centred in it.
		v.getLocationOnScreen(positon);

		if (groupPopupWindow != null) {

			if (!groupPopupWindow.isShowing()) {
				groupPopupWindow.showAtLocation(v, Gravity.RIGHT
						| Gravity.TOP, 0, positon[1] + v.getHeight()
						+ (topBar.getHeight() - v.getHeight()) / 2);
			}
		} else {

			popupView = LayoutInflater.from(engine.getActivity())
					.inflate(LayoutRes.group_select_pop_window_layout, null);

			View classItemView = LayoutInflater
					.from(engine.getActivity())
					.inflate(LayoutRes.reciver_select_group_list_item, null);
			// Measuring with 0 specs, which means UNSPECIFIED, yields one row's natural height,
			// used below to size the list.
			classItemView.measure(0, 0);

			if (groupPopupListView == null) {

				groupPopupListView = (ListView) popupView
						.findViewById(ResourceIds.groups_lv);
				groupPopupListView.setAdapter(groupPopupAdapter);
				groupPopupListView
						.setOnItemClickListener(new RecipientItemClickListener(
								this));

				// more than six groups: limit the list to six rows
				if (groupPopupAdapter.getCount() > 6) {
					groupPopupListView
							.setLayoutParams(new LinearLayout.LayoutParams(
									new WindowManager.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT)));
					groupPopupListView.getLayoutParams().width = getResources()
							.getDimensionPixelSize(
									DimenRes.group_select_pop_window_width);
					// With more than six groups the height is fixed to six rows plus dividers,
					// e.g. (48 + 1) * 6 = 294 px, and the remaining rows scroll.
					groupPopupListView.getLayoutParams().height = (classItemView
							.getMeasuredHeight() + groupPopupListView
							.getDividerHeight()) * 6;
				} else {
					groupPopupListView
							.setLayoutParams(new LinearLayout.LayoutParams(
									new WindowManager.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT)));
					// Up to six groups keep a wrap_content height, with only the width fixed from
					// the dimension resource.
					groupPopupListView.getLayoutParams().width = getResources()
							.getDimensionPixelSize(
									DimenRes.group_select_pop_window_width);
				}
			}

			groupPopupWindow = new PopupWindow(this.engine.getActivity());
			groupPopupWindow.setFocusable(true);
			// On older platform versions a PopupWindow dismisses on an outside touch only when it
			// has a background, hence the empty BitmapDrawable.
			groupPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			groupPopupWindow.setContentView(popupView);

			groupPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			groupPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			groupPopupWindow
					.setAnimationStyle(Style.popWindowRightInOutStyle);
			groupPopupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0,
					positon[1] + v.getHeight()
							+ (topBar.getHeight() - v.getHeight()) / 2);
		}
	}

	/**
	 * Searches contact_table rows of the session's user by name, alias or pinyin and fills
	 * searchResults with the matching cached contacts; a null or empty term leaves the results
	 * empty.
	 */
	public void searchContacts(String condition) {

		searchResults.clear();

		if (condition == null || condition.equals("")) {
			return;
		}

		// Single quotes are dropped so the term stays inside the quoted LIKE patterns it is pasted
		// into; O'Neil becomes ONeil.
		condition = condition.replace("'", "");

		long userId = UserDirectoryManager.getInstance().getSession()
				.getUserId();

		String[] columns = { "contact_id", "contact_name",
				"contact_aliass", "contact_pinyin_name",
				"contact_type" };

		// Name and alias match the term anywhere, while the pinyin column matches the pattern
		// PinyinUtil.toPinyinPattern builds from the term with % as its second argument.
		String condition1 = "contact_type<>4 and ( contact_name like '%"
				+ condition + "%' or contact_aliass like '%" + condition
				+ "%' or contact_pinyin_name like '%"
				+ PinyinUtil.toPinyinPattern(condition, "%") + "%' )  and userId="
				+ userId;

		Cursor cursor = database.query("contact_table",
				columns, condition1, null, null, null, null, null);

		// On an empty cursor moveToFirst leaves it after the last row, so the loop does not run.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(cursor
					.getColumnIndex("contact_id"));

			// Each row is resolved by id to the object ContactCache holds.
			ContactInfo info = this.contactManager
					.findContactById(id);
			// Only contact mode collects hits; in group mode the cursor is walked but nothing is
			// kept.
			if (selectMode == 1) {
				searchResults.add(info);
			}
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Enters contact selection: the top bar gains the select-by-group button and
	 * ContactModeBackClickListener, the list gets the contact adapter and GroupCheckClickListener,
	 * search and the show-selected toggle appear, and the checked contacts and count reset.
	 */
	public void showContactMode() {

		topBar.getTilte().setText(StringRes.select_contact_receivers_txt);
		topBar.getLeftBtn().setOnClickListener(
				new ContactModeBackClickListener(this));

		clearCheckedContacts();

		selectMode = 1;

		selectedGroupNameView = (TextView) topBar
				.findViewById(ResourceIds.selected_group_name_tv);
		selectedGroupNameView.setVisibility(View.VISIBLE);

		topBar.getRightBtn().setVisibility(View.VISIBLE);
		topBar.getRightBtn().setBackgroundResource(
				DrawableResources.title_btn_select_group);
		topBar.getRightBtn().setText(StringRes.select_by_group);
		topBar.getRightBtn().setOnClickListener(new GroupPopupClickListener(this));
		selectedGroupsScroll.setVisibility(View.GONE);
		showSelectedCheckBox.setVisibility(View.VISIBLE);

		// A touch listener runs before the box handles the press, so with nothing selected the
		// toast shows and the panel never opens.
		showSelectedCheckBox.setOnTouchListener(new NoSelectTouchListener(this));

		showSelectedCheckBox
				.setOnCheckedChangeListener(new ToggleSelectedListener(this));

		// Created once and kept, which showGroupPopup relies on after contact mode has been shown.
		if (groupPopupAdapter == null) {
			groupPopupAdapter = new GroupPopupAdapter(this, this.engine
					.getActivity());
		}

		// Reset to the first entry each time contact mode is entered, and the top bar label is
		// taken from it.
		groupPopupAdapter.setSelectedIndex(0);
		groupPopupAdapter.notifyDataSetChanged();

		selectedGroupNameView.setText(groupPopupAdapter.getSelectedName());

		selectedCount = 0;
		Log.log("selectedNum:" + selectedCount);
		selectedTipView.setText("" + context.getText(StringRes.selected)
				+ selectedCount + context.getText(StringRes.person));

		groupListView.setOnItemClickListener(new GroupCheckClickListener(
				this));

		groupListView.setAdapter(contactAdapter);

		searchArea.setVisibility(View.VISIBLE);
		if (checkedContactItems != null) {

			checkedContactItems.removeAllElements();
		}

		// With the list just emptied, this hides the toggle made visible above and disables OK.
		updateSelectionState();
	}

	/**
	 * Asks before a mode switch drops the selection: option 0 warns about contacts, option 1 about
	 * groups, and the same option goes to DialogOptionClickListener. A new dialog is built only
	 * when none is showing, so repeated taps don't stack prompts; it is not cancelable, so only
	 * its two buttons close it.
	 */
	public void showDropConfirm(int option) {



		if (dropDialog == null || !dropDialog.isShowing()) {

			String tip = "";

			switch (option) {

			case 0:

				tip = getString(StringRes.tip_drop_selected_contact);
				break;
			case 1:

				tip = getString(StringRes.tip_drop_selected_group);
				break;
			}

			dropDialog = new AlertDialog.Builder(getActivity())
					.setMessage(tip)
					.setPositiveButton(StringRes.confirm,
							new DialogOptionClickListener(this, option))
					.setNegativeButton(StringRes.cancel,
							new DialogDismissListener(this)).setCancelable(false).show();

		}

	}
	
    /**
     * refresh, handleMessage and onActivityResult are BaseFragment hooks that do nothing for this
     * screen.
     */
    @Override
    public void refresh(boolean force) {

    }

    @Override
    public void handleMessage(Bundle message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Back replays a click on the top bar's left button, so it follows whichever listener was
     * installed last: ReceiverSelectBackClickListener from onCreateView, ConfirmClickListener in
     * group mode or ContactModeBackClickListener in contact mode.
     */
    @Override
    public void onBack() {

        topBar.getLeftBtn().performClick();
    }

    /**
     * Keeps the checked lists and item flags in step with a button's state, picking the branch
     * from its tag: a ContactGroup, a plain ContactInfo, or a merged ParentContact whose children
     * change together. contains checks skip duplicates, and selectedCount is set to the size of
     * the list touched. Any other tag changes nothing but still refreshes the OK button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The lists are created here when missing, so a call before onCreateView does not fail on
        // them.
        if (checkedGroupItems == null) {
            checkedGroupItems = new Vector<ContactGroup>();
        }
        if (checkedContactItems == null) {
            checkedContactItems = new Vector<ContactInfo>();
        }

        Object tag = buttonView.getTag();

        if (isChecked) {

            // Branch order matters: ParentContact is also a ContactInfo, as groupItems stores it
            // in a ContactInfo list, so the plain-contact tests exclude it.
            if (tag instanceof ContactGroup) {

                if (!checkedGroupItems.contains((ContactGroup) tag)) {
                    checkedGroupItems.add((ContactGroup) tag);
                }
                selectedCount = checkedGroupItems.size();
                ((ContactGroup) tag).setFlagged(true);
            } else if (tag instanceof ContactInfo
                    && !(tag instanceof ParentContact)) {

                ContactInfo info = (ContactInfo) tag;
                if (!checkedContactItems.contains((ContactInfo) tag)) {
                    checkedContactItems.add((ContactInfo) tag);
                }
                selectedCount = checkedContactItems.size();
                info.setFlagged(true);
            } else if (tag instanceof ParentContact) {

                // checking a merged entry checks all of its children
                ParentContact group = (ParentContact) tag;
                // A parent with children A and B, where A is already checked, adds only B and
                // takes the count from 1 to 2.
                for (ChildContact child : group.getChildren()) {
                    child.setFlagged(true);
                    if (!checkedContactItems.contains(child)) {
                        checkedContactItems.add(child);
                    }
                }
                selectedCount = checkedContactItems.size();
                group.setFlagged(true);
                // The adapter is refreshed so the child rows redraw with their new flags.
                contactAdapter.notifyDataSetChanged();
            }
        } else if (tag instanceof ContactGroup) {

            checkedGroupItems.remove((ContactGroup) tag);
            selectedCount = checkedGroupItems.size();
            ((ContactGroup) tag).setFlagged(false);
        } else if (tag instanceof ContactInfo && !(tag instanceof ParentContact)) {

            ((ContactInfo) tag).setFlagged(false);
            if (checkedContactItems.contains((ContactInfo) tag)) {
                checkedContactItems.remove((ContactInfo) tag);
            }
            selectedCount = checkedContactItems.size();
        } else if (tag instanceof ParentContact) {

            ParentContact group = (ParentContact) tag;
            // Unchecking a parent removes every child, including ones checked on their own
            // earlier.
            for (ChildContact child : group.getChildren()) {
                child.setFlagged(false);
                if (checkedContactItems.contains(child)) {
                    checkedContactItems.remove(child);
                }
            }
            selectedCount = checkedContactItems.size();
            group.setFlagged(false);
            contactAdapter.notifyDataSetChanged();
        }

        updateSelectionState();
    }

    /**
     * Binds the singletons and views, then enters the first mode; container must be non-null
     * because the context is taken from it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        contactManager = ContactCache.getInstance();
        messageManager = MessageManager.getInstance();
        database = DatabaseHelper.getDatabase();
        context = container.getContext();

        View view = inflater.inflate(LayoutRes.reciver_list, container, false);

        topBar = (TopBar) view.findViewById(ResourceIds.top_bar);

        topBar.setMode(1);
        topBar.getTilte().setText(StringRes.select_group_receivers_txt);
        topBar.getLeftBtn().setOnClickListener(new ReceiverSelectBackClickListener(this));

        classIconSize = getResources().getDimensionPixelSize(DimenRes.classes_icon_dimen);

        // Fresh lists are made for every created view, before any listener that reads them is
        // attached.
        checkedContactItems = new Vector<ContactInfo>();
        checkedGroupItems = new Vector<ContactGroup>();

        searchArea = (RelativeLayout) view.findViewById(ResourceIds.contact_search_area);
        searchArea.setVisibility(View.GONE);
        searchEditText = (EditText) view.findViewById(ResourceIds.reciver_search_bar);
        searchResults = new Vector<BaseItem>();
        clearSearchButton = (Button) view.findViewById(ResourceIds.search_clear_btn);
        clearSearchButton.setVisibility(View.GONE);

        okButton = (Button) view.findViewById(ResourceIds.recive_sel_ok);
        selectedGroupsLayout = (LinearLayout) view.findViewById(ResourceIds.recive_sel_groups_ll);
        selectedGroupsScroll = (HorizontalScrollView) view.findViewById(ResourceIds.recive_sel_groups_hsv);
        showSelectedCheckBox = (CheckBox) view.findViewById(ResourceIds.open_close_control_cb);
        unselectContactLayout = (RelativeLayout) view.findViewById(ResourceIds.unselect_contact_rl);
        unselectContactLayout.setOnClickListener(new SendCheckClickListener(this));
        unselectContactList = (ListView) view.findViewById(ResourceIds.unselect_contact_list);
        // The adapter outlives view recreation and is built only the first time.
        if (unselectContactAdapter == null) {
            unselectContactAdapter = new UnselectContactAdapter(this, context);
        }
        unselectContactList.setAdapter(unselectContactAdapter);

        selectedTipView = (TextView) view.findViewById(ResourceIds.recive_sel_tip);
        Log.log("selectedNum=" + selectedCount);
        selectedTipView.setText("" + view.getContext().getText(StringRes.selected)
                + selectedCount + view.getContext().getText(StringRes.person));
        okButton.setOnClickListener(new ReceiverSelectSendClickListener(this));
        groupListView = (ListView) view.findViewById(ResourceIds.reciver_group_list);
        // The merged contact list is built once here; the mode switches below only swap adapters
        // on the list.
        contactAdapter = new ReceiverContactAdapter(this,
                container.getContext(), this, groupItems(contactManager.getFriends()));
        groupAdapter = new ReceiverGroupAdapter(this,
                container.getContext(), this);
        noResultView = (TextView) view.findViewById(ResourceIds.no_search_result_tv);

        searchEditText.addTextChangedListener(new ReceiverSelectSearchWatcher(this));

        clearSearchButton.setOnClickListener(new ReceiverSelectClearSearchListener(this));
        searchEditText.setText("");

        // switchMode runs last because both modes touch the views found above; with empty lists it
        // goes straight to showGroupMode or showContactMode.
        if (engine.isTeacherVersion()) {
            switchMode(0);
        } else {
            switchMode(1);
        }


        return view;
    }
}
