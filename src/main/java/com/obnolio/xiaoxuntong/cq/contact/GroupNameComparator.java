/*
 * Orders groups by sortName, uppercased and compared character by character, with a prefix sorting
 * before any longer name.
 */
package com.obnolio.xiaoxuntong.cq.contact;

import java.util.Comparator;

public class GroupNameComparator implements Comparator {
	final ContactCache owner;
	public GroupNameComparator(ContactCache owner)
	{
		 this.owner=owner;
	}
	public int compareByName(ContactGroup t1, ContactGroup t2) {
		int intReturn = -1;
		if (t1 != null && t2 != null
				&& t1.sortName != null && t2.sortName != null) {
			char[] arr1 = t1.sortName.toUpperCase().toCharArray();
			char[] arr2 = t2.sortName.toUpperCase().toCharArray();

			int i = 0;
			for (int minLen = Math.min(arr1.length, arr2.length); i < minLen; i++) {
				// Example: "b" against "A" compares 'B' with 'A' and returns 1.
				if (arr1[i] < arr2[i])
					return intReturn;
				if (arr1[i] > arr2[i])
					return 1;
			}
			if (arr1.length >= arr2.length) {
				if (arr1.length > arr2.length)
					return 1;
				return 0;
			}
		} else {
			// A null group or sortName compares as equal, leaving the pair unordered.
			return 0;
		}
		return intReturn;
	}

	@Override
	public int compare(Object o1, Object o2) {
		ContactGroup t1= (ContactGroup) o1;
		ContactGroup t2= (ContactGroup) o2;
		return compareByName(t1, t2);
	}
}
