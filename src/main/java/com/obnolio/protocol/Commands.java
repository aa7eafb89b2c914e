package com.obnolio.protocol;

/**
 * Command numbers of the wire protocol, one table for the app's message service and the server
 * replacement. A reply carries the number of its request; pushes use numbers no request uses.
 * The numbers the screens write into their packets are the same as here.
 */
public final class Commands {
	private Commands() {
	}

	// accounts, contacts, profile, settings
	public static final short HEARTBEAT = 0x1001; // EmptyRequest / EmptyResponse
	public static final short LOGIN_PHONE = 0x1201; // protocol.UserInfo
	public static final short LOGIN = 0x1203; // model.LoginResult
	public static final short LOGIN_TOKEN = 0x1205; // TokenRequest
	public static final short USER_SEARCH = 0x1207;
	public static final short FRIEND_VERIFY = 0x1209;
	public static final short CONTACT_SYNC = 0x1211; // parent
	public static final short FRIEND_ACCEPT = 0x1213; // ContactIdPacket
	public static final short CLASS_GROUP_SYNC = 0x1215; // teacher
	public static final short GROUP_CREATE = 0x1225;
	public static final short FAVORITE = 0x1227;
	public static final short ACCOUNT = 0x1229;
	public static final short FEEDBACK = 0x1231; // SmsMessage
	public static final short TEACH_INFO_CHANGE = 0x1233; // protocol.ContactInfo
	public static final short PRIVACY = 0x1235;
	public static final short USER_PROFILE = 0x1237;
	public static final short CONTACT_DELETE = 0x1239; // ContactIdQuery
	public static final short GROUP_DELETE = 0x1241; // GroupIdRequest
	public static final short CONTACT_ALIAS = 0x1245;
	public static final short PASSWORD_RESET = 0x1247; // PasswordChange
	public static final short UPGRADE_INFO = 0x1249; // model.UpgradeInfo, on connect
	public static final short UPGRADE_CHECK = 0x1251; // UpgradeResponse, from About
	public static final short CHILD_INFO_CHANGE = 0x1253; // PhoneVerifyRequest
	public static final short GROUP_RENAME = 0x1255; // GroupUpdateRequest
	public static final short TOPIC_COUNT = 0x1259; // UserTopicCountResponse
	public static final short PROFILE_UPDATE = 0x1261; // ProfileUpdateRequest / AvatarUpdatePacket
	public static final short RELATION = 0x1263;
	public static final short PUSH_CONTACT_SYNC = 0x1281;
	public static final short PUSH_CLASS_GROUP_SYNC = 0x1283;
	public static final short PUSH_KICK_OUT = 0x1285; // EmptyPacket

	// messages
	public static final short MESSAGE_SEND = 0x2101; // MessageEnvelope
	public static final short SESSION_LIST = 0x2103;
	public static final short MESSAGE_LIST = 0x2107; // undelivered messages
	public static final short MESSAGE_ACK = 0x2109; // TerminateRequest
	public static final short FLOWER_COUNT = 0x210B; // MessageCount
	public static final short FLOWER_RECORDS = 0x210D; // RecordPage
	public static final short MESSAGE_HISTORY = 0x2114;
	public static final short QUICK_REPLY = 0x2116; // MessageContent
	public static final short MESSAGE_STATUS = 0x2119; // MessageStatusResponse
	public static final short MESSAGE_DELETE = 0x211B; // MessageResults
	public static final short SILENT_GET = 0x2122; // SilentResponse
	public static final short SILENT_SET = 0x2124; // SilentSetting
	public static final short PUSH_MESSAGES = 0x2181; // ReceivedMessages
	public static final short PUSH_SEND_RECEIPT = 0x2183;
	public static final short PUSH_RECEIVE_RECEIPT = 0x2185;
	public static final short PUSH_REPLY = 0x2187; // MessageContentResponse

	// billing
	public static final short PRODUCT_LIST = 0x3103;
	public static final short CARD_RECHARGE = 0x3105;
	public static final short PUSH_EXPIRY = 0x3181; // ExpiryInfo

	// forum
	public static final short FORUM_LIST = 0x4101; // ForumListResponse
	public static final short FORUM_TOPIC_LIST = 0x4103;
	public static final short TOPIC_POST = 0x4105;
	public static final short COMMENT = 0x4107; // CommentRequest
	public static final short NOTICE_SUMMARY = 0x4109;
	public static final short TOPIC_DELETE = 0x4111; // TopicIdRequest
	public static final short COMMENT_DELETE = 0x4113; // CommentIdRequest
	public static final short TOPIC_SYNC = 0x4115; // TopicSyncRequest
	public static final short FORUM_BACKGROUND = 0x4117; // ImageUpload
	public static final short TOPIC_DETAILS = 0x4121; // TopicListResponse
	public static final short HOMEPAGE_BACKGROUND = 0x4125; // ImageUploadRequest
	public static final short PUSH_TOPIC = 0x4181; // TopicReference
	public static final short PUSH_REPLY_NOTICE = 0x4183; // ReplyNotice
}
