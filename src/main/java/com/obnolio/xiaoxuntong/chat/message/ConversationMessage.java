/*
 * A topic whose member ids come from the contact group cached under messageId and kind. It returns
 * null when there is no group. Null contacts are skipped, and because the array is sized to the
 * whole list this leaves zero slots at the end.
 */
package com.obnolio.xiaoxuntong.chat.message;

import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactGroup;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

public class ConversationMessage extends ChatTopic {
	public ConversationMessage(long id, short kind) {
		super(id, kind);
	}

	@Override
	public long[] getIds() {
		long[] ids = null;
		ContactGroup cp = ContactCache.getInstance().getGroup(messageId, kind);
		if (cp != null && cp.contacts != null) {
			ids = new long[cp.contacts.size()];
			int index = 0;
			for (ContactInfo contact : cp.contacts) {
				if (contact != null) {
					ids[index++] = contact.getId();
				}
			}
		}
		return ids;
	}
}
