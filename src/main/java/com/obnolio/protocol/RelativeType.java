/*
 * Enumerates relative kinds, each storing its number from 1 to 7 as a byte in value.
 */
package com.obnolio.protocol;

/**
 * 亲属关系枚举
 * 
 */
public enum RelativeType {
	FATHER(1), MOTHER(2), GRANFATHER(3), GRANDMOTHER(4), GRANDPA(5), GRANDMA(6), OTHERRELATIVE(7);

	public byte value;

	private RelativeType(int value) {
		this.value = (byte) value;
	}
}
