/*
 * Holds a name and URL plus a selection flag, initially unselected.
 */
package com.obnolio.xiaoxuntong.chat.message;

public class Attachment {
	public String name;
	public String url;
	public boolean selected = false;
}
