/*
 * Holds one favorited message's id and type and the group that owns it.
 */
package com.obnolio.xiaoxuntong.chat.message;

class FavoriteMsgItem {
	final FavoriteMsgGroup group;
	long itemId;
	byte type;

	public FavoriteMsgItem(FavoriteMsgGroup group, long itemId,
			byte type) {
		this.group = group;
		this.itemId = itemId;
		this.type = type;
	}

}
