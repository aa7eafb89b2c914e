/*
 * Orders contacts by signature, ignoring case: it compares the uppercase characters one by one,
 * and a shorter prefix sorts first.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

import java.util.Comparator;

public class NameComparator implements Comparator {
	final ContactsTabScreen screenManager;

	public NameComparator(ContactsTabScreen screen) {
		this.screenManager = screen;
	}

	public int compareByName(ContactInfo member1, ContactInfo member2) {

		// A null contact or null signature compares as equal (0) to the other side.
		if (member1 == null || member2 == null)
			return 0;

		if (member1.getSignature() == null || member2.getSignature() == null)
			return 0;

		char[] arr1 = member1.getSignature().toUpperCase().toCharArray();
		char[] arr2 = member2.getSignature().toUpperCase().toCharArray();
		int length = Math.min(arr1.length, arr2.length);
		int index = 0;

		// The first differing character decides by its code value: "ann" against "Bob" compares
		// 'A' with 'B' and returns -1.
		while (index < length) {
			if (arr1[index] > arr2[index]) {
				return 1;
			}
			if (arr1[index] < arr2[index]) {
				return -1;
			}
			index++;
		}

		// With a shared prefix, the shorter one sorts first: "AB" before "ABC".
		if (arr1.length < arr2.length) {
			return -1;
		}
		if (arr1.length > arr2.length) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The raw Comparator casts both arguments, so any non-ContactInfo argument throws
		// ClassCastException.
		return compareByName((ContactInfo) o1, (ContactInfo) o2);
	}
}
