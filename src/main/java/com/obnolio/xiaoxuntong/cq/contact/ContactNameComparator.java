/*
 * Orders contacts by signature, uppercased and compared character by character.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {
	final ContactCache owner;
	public ContactNameComparator(ContactCache owner)
	{
		 this.owner=owner;
	}
	public int compareByName(ContactInfo t1, ContactInfo t2) {
		int intReturn = -1;
		if (t1 != null && t2 != null
				&& t1.signature != null && t2.signature != null) {
			char[] arr1 = t1.signature.toUpperCase().toCharArray();
			char[] arr2 = t2.signature.toUpperCase().toCharArray();

			int i = 0;
			for (int minLen = Math.min(arr1.length, arr2.length); i < minLen; i++) {
				if (arr1[i] < arr2[i])
					return intReturn;
				if (arr1[i] > arr2[i])
					return 1;
			}
			// When all shared characters are equal, the longer signature sorts last: "ab" against
			// "ABC" gives -1, and equal lengths give 0.
			if (arr1.length >= arr2.length) {
				if (arr1.length > arr2.length)
					return 1;
				return 0;
			}
		} else {
			// A null contact or a null signature compares as equal to anything.
			return 0;
		}
		return intReturn;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The casts throw if an element is not a ContactInfo.
		ContactInfo t1 = (ContactInfo) o1;
		ContactInfo t2 = (ContactInfo) o2;
		return compareByName(t1, t2);
	}
}
