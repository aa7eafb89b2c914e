/*
 * Contact of kind 4 whose list type is changed to 3.
 */
package com.obnolio.xiaoxuntong.cq.contact;

public class TypedContact extends ContactInfo {
    public TypedContact(){
    	super((byte)4);
    	setType(3);
    }
}
