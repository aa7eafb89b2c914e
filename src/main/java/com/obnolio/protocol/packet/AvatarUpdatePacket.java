package com.obnolio.protocol.packet;

import com.obnolio.protocol.ProfileUpdateRequest;

/**
 * The avatar form of ProfileUpdateRequest (command 0x1261). It adds no fields, so a reply decoded
 * into it is also the ProfileUpdateRequest whose avatarURL the other profile screens read.
 */
public class AvatarUpdatePacket extends ProfileUpdateRequest {
	private static final long serialVersionUID = 625899298699615569L;
}
