/*
 * Orders ContactInfo entries by signature, ignoring letter case.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;

import java.util.Comparator;

public class ReceiverNameComparator implements Comparator {

	public ReceiverNameComparator(ReceiverSelectScreen screen) {
		this.screen = screen;
	}

	public int compareByName(ContactInfo contactinfo, ContactInfo contactinfo1)
    {
        int j;
        // A null contact or null signature compares as equal to anything.
        if(contactinfo == null || contactinfo1 == null || contactinfo.getSignature() == null || contactinfo1.getSignature() == null)
            return 0;
        char ac[] = contactinfo.getSignature().toUpperCase().toCharArray();
        char ac1[] = contactinfo1.getSignature().toUpperCase().toCharArray();
        int i = Math.min(ac.length, ac1.length);
        j = 0;
        // Compares the upper-cased chars up to the shorter length; if all of them match, the
        // shorter signature sorts first. Example: "ab" vs "ABC" match on A and B, so the result is
        // -1.
        do
        {
            if(j >= i)
                break;
            if(ac[j] < ac1[j])
                return -1;
            if(ac[j] > ac1[j])
                return 1;
            j++;
        } while(true);
        if(ac.length < ac1.length)
            return -1;
        return ac.length <= ac1.length ? 0 : 1;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareByName((ContactInfo)obj, (ContactInfo)obj1);
    }
    
    final ReceiverSelectScreen screen;
}
