/*
 * Request that adds no fields or body code to EmptyPacket.
 */
package com.obnolio.protocol;

public class EmptyRequest extends EmptyPacket {

	private static final long serialVersionUID = -2216122383963687655L;

}
