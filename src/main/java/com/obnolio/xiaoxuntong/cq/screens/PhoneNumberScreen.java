/*
 * Lets the user search for another user by phone number. onCreateView wires up the back button,
 * the search button and a text watcher. SearchClickListener sends a user-search request and shows
 * a progress indicator. The reply arrives later in handleMessage, which hides the indicator, picks
 * or builds the matching contact, stores it in ContactCache and switches the engine's state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnolio.protocol.Packet;
import com.obnolio.protocol.UserSearch;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.ChildContact;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.TeacherContact;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.widget.NewDataToast;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class PhoneNumberScreen extends BaseFragment {
    public static final String className = PhoneNumberScreen.class.getCanonicalName();
    Context context;
    EditText phoneInput;
    Button searchButton;
    TopBar topBar;

    /**
     * Enables the top bar's right button only when the input text is non-empty.
     */
    public void updateSearchButton() {
        if (this.phoneInput.getText().toString().equalsIgnoreCase("")) {
            this.topBar.getRightBtn().setEnabled(false);
        } else {
            this.topBar.getRightBtn().setEnabled(true);
        }
    }

    public void handleMessage(Bundle bundle) {
        ContactInfo findContactById;
        // Clears the indicator shown by SearchClickListener first, so it goes away for every
        // reply, including packets that are not a UserSearch.
        cancelInProgress();
        Packet packet = (Packet) bundle.get("pack");
        if (packet instanceof UserSearch) {
            UserSearch userSearch = (UserSearch) packet;
            // A non-zero error code shows the reply's error text, and the screen stays where it
            // is.
            if (userSearch.errorCode != 0) {
                NewDataToast.makeText(this.context, userSearch.errorInfo, Toast.LENGTH_SHORT).show();
            } else {
                // For a user the cache already knows, the cached contact becomes the last contact.
                // If the lookup returns null, nothing is stored, but the state switch below still
                // happens.
                if (userSearch.bExist) {
                    findContactById = ContactCache.getInstance().findContactById(userSearch.guest);
                    if (findContactById != null) {
                        ContactCache.getInstance().setLastContact(findContactById);
                    }
                } else {
                    // Role 2 builds a ChildContact and any other role a TeacherContact. The same
                    // role test below chooses which avatar setters apply, and the casts there
                    // depend on this choice.
                    if (userSearch.role == 2) {
                        findContactById = new ChildContact();
                    } else {
                        findContactById = new TeacherContact();
                    }
                    findContactById.setId(userSearch.guest);
                    findContactById.setPinyin(userSearch.userName);
                    findContactById.setType(userSearch.sex);
                    findContactById.setPhoneNumber(userSearch.signature);
                    findContactById.setSelected(userSearch.bAddFriendCheck);
                    String buildAvatarAdresses = buildAvatarAdresses(userSearch.avatarURL);
                    if (userSearch.role == 2) {
                        ((ChildContact) findContactById).setAvatarUrl(buildAvatarAdresses);
                        ((ChildContact) findContactById).setChildPhotoPath(userSearch.avatarURL);
                    } else {
                        findContactById.setName(buildAvatarAdresses);
                        findContactById.setAvatarPath(userSearch.avatarURL);
                    }
                    findContactById.setFlags((byte) 0);
                    // Starts fetching the avatar from its URL to the built address, and
                    // ReceiveMsgCallback broadcasts message 2 when the download reports that it
                    // has finished.
                    CqUtils.startDownload(userSearch.avatarURL, buildAvatarAdresses, new ReceiveMsgCallback(this), null, true);
                    ContactCache.getInstance().setLastContact(findContactById);
                    // A newly built contact becomes both the last and the current contact, while a
                    // cached one becomes only the last contact.
                    ContactCache.getInstance().setCurrentContact(findContactById);
                }
                this.engine.switchState(6, false);
            }
        }
    }

    public void onActivityResult(int i, int i2, Intent intent) {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.input_phonenumber, viewGroup, false);
        // The context comes from the parent view group and is used later for the error toast and
        // for the download callback's broadcast.
        this.context = viewGroup.getContext();
        this.topBar = (TopBar) inflate.findViewById(ResourceIds.top_bar);
        this.topBar.setMode(1);
        this.topBar.getTilte().setText(StringRes.txt_search_phonenumber);
        // The right button starts out hidden, and updateSearchButton changes only its enabled
        // state, not its visibility.
        this.topBar.getRightBtn().setVisibility(View.GONE);
        this.topBar.getLeftBtn().setOnClickListener(new PhoneNumberBackListener(this));
        this.searchButton = (Button) inflate.findViewById(ResourceIds.input_phonenum_start_find);
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.phoneInput = (EditText) inflate.findViewById(ResourceIds.input_phonenum);
        this.phoneInput.setText("");
        this.phoneInput.setSingleLine(true);
        this.phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(this));
        return inflate;
    }

    public void refresh(boolean z) {
    }
}
