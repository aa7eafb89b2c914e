/*
 * EmptyPacket subtype with no fields or overrides of its own.
 */
package com.obnolio.protocol;

public class ReservedRequest extends EmptyPacket{

	private static final long serialVersionUID = -2817115422561287688L;

}
