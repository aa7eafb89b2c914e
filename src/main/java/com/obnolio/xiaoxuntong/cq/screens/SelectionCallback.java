/*
 * Receives the confirmed contacts; returning true tells ConfirmSelectionListener to clear the
 * selection.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

import java.util.Vector;

public interface SelectionCallback {
	public boolean confirmSelection(Vector<ContactInfo> contacts);		
}
