/*
 * Decodes a contact snapshot, covering teachers, parents with one child each, public accounts and
 * deleted ids, while the outgoing body holds only the sync type byte and the push flag. readBody
 * reads four count-prefixed sections in fixed order into parallel public arrays, where index i
 * across a section's arrays is one entry. A count of zero or less allocates nothing, so that
 * section's arrays keep their earlier value, which is null on a new object. Hidden teachers and
 * children omit their optional fields, and the matching entries keep default values.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 联系人同步
 * 
 * 
 */
public class ContactSync extends Packet {

	private static final long serialVersionUID = -5215524045708806537L;

	/**
	 * 同步类型
	 */
	public byte synType;
	/**
	 * PUSH 标志
	 */
	public boolean bPush;

	// 老师
	public String[] teacherAvatarURLs;
	public String[] teacherNames;
	public byte[] teacherSexs;
	public String[] teacherBirthdays;
	/**
	 * Read as a four-byte int; the sex, friend-state and preset fields around it are single bytes.
	 */
	public int[] teacherLevels;
	public String[] teacherSignatures;
	public String[] teacherAliases;
	public String[] teacherAliasesPY;
	public byte[] teacherFriendState;
	public byte[] teacherPreset;
	public String[] teacherVerifyText;

	public byte[] teacherTypes;
	public long[] teacherContactIDs;
	/**
	 * Shares its index with every other teacher array, all of them sized by the same count.
	 */
	public long[] teacherIDs;

	public String[] teacherPhones;

	/**
	 * 教师是否可见
	 */
	public boolean[] teacherVisibles;

	/**
	 * 教师荣誉
	 */
	public String[] teacherHonorInfos;

	/**
	 * 教师所在班级
	 */
	public String[][] teacherClassInfos;

	// 家长
	public String[] parentAvatarURLs;
	public String[] parentNames;
	public byte[] parentSexs;
	public String[] parentBirthdays;
	public int[] parentLevels;
	public String[] parentSignatures;
	public String[] parentAliases;
	public String[] parentAliasesPY;
	public byte[] parentFriendState;
	public byte[] parentPreset;
	public String[] parentVerifyText;

	public byte[] parentTypes;
	public long[] parentContactIDs;
	public long[] parentIDs;

	public String[] parentPhones;
	/**
	 * 家长孩子是否可见
	 */
	public boolean[] childVisibles;

	public String[] childAvatarURLs;
	public String[] childNames;
	public byte[] childSexs;
	public String[] childBirthdays;
	public String[] childSignatures;
	/**
	 * Indexed by parent, one child per parent entry; left 0 when that child is not visible.
	 */
	public long[] childIDs;

	/**
	 * 孩子班级信息
	 */
	public String[][] childClassInfos;

	// 公众号
	public byte[] pubAccountTypes;
	public boolean[] pubAccountVisibles;
	public byte[] pubAccountPreset;
	public String[] pubAccountAvatarURLs;
	public String[] pubAccountNames;
	public String[] pubAccountSignatures;
	public String[] pubAccountNamesPY;
	public long[] pubAccountContactIDs;
	public long[] pubAccountIDs;

	/**
	 * Ids of contacts to remove, read as the last section.
	 */
	public long[] delContactIds;

	/**
	 * Reads strictly in wire order, so changing any read misaligns all later fields; an early end
	 * of stream throws EOFException from DataInputStream with some arrays already filled.
	 */
	@Override
	protected void readBody(DataInputStream ds) throws IOException {

		int teacherCount = ds.readInt();
		// Negative counts are treated like zero, and the arrays are not reset.
		if (teacherCount > 0) {
			this.teacherTypes = new byte[teacherCount];
			this.teacherContactIDs = new long[teacherCount];
			this.teacherIDs = new long[teacherCount];

			this.teacherAvatarURLs = new String[teacherCount];
			this.teacherNames = new String[teacherCount];
			this.teacherSexs = new byte[teacherCount];
			this.teacherBirthdays = new String[teacherCount];
			this.teacherLevels = new int[teacherCount];
			this.teacherSignatures = new String[teacherCount];
			this.teacherAliases = new String[teacherCount];
			this.teacherAliasesPY = new String[teacherCount];
			this.teacherFriendState = new byte[teacherCount];
			this.teacherPreset = new byte[teacherCount];
			this.teacherVerifyText = new String[teacherCount];

			this.teacherPhones = new String[teacherCount];
			this.teacherVisibles = new boolean[teacherCount];
			this.teacherHonorInfos = new String[teacherCount];
			this.teacherClassInfos = new String[teacherCount][];

			for (int i = 0; i < teacherCount; i++) {
				// Per-teacher layout: type byte, contact id long, id long, profile strings and
				// bytes, phone, then the visibility flag.
				this.teacherTypes[i] = ds.readByte();
				this.teacherContactIDs[i] = ds.readLong();
				this.teacherIDs[i] = ds.readLong();

				this.teacherAvatarURLs[i] = ds.readUTF();
				this.teacherNames[i] = ds.readUTF();
				this.teacherSexs[i] = ds.readByte();
				this.teacherBirthdays[i] = ds.readUTF();
				this.teacherLevels[i] = ds.readInt();
				this.teacherSignatures[i] = ds.readUTF();
				this.teacherAliases[i] = ds.readUTF();
				this.teacherAliasesPY[i] = ds.readUTF();
				this.teacherFriendState[i] = ds.readByte();
				this.teacherPreset[i] = ds.readByte();
				this.teacherVerifyText[i] = ds.readUTF();

				this.teacherPhones[i] = ds.readUTF();
				this.teacherVisibles[i] = ds.readBoolean();
				// Honor text and the class list appear only when this flag is true; otherwise both
				// entries stay null and the next teacher follows the flag directly.
				if (this.teacherVisibles[i]) {

					this.teacherHonorInfos[i] = ds.readUTF();

					int classInfoCount = ds.readInt();
					// A zero count leaves teacherClassInfos[i] null rather than a zero-length
					// array.
					if (classInfoCount > 0) {
						teacherClassInfos[i] = new String[classInfoCount];
						for (int j = 0; j < classInfoCount; j++) {
							this.teacherClassInfos[i][j] = ds.readUTF();
						}
					}
				}
			}
		}

		int parentCount = ds.readInt();
		if (parentCount > 0) {
			this.parentTypes = new byte[parentCount];
			this.parentContactIDs = new long[parentCount];
			this.parentIDs = new long[parentCount];

			this.parentAvatarURLs = new String[parentCount];
			this.parentNames = new String[parentCount];
			this.parentSexs = new byte[parentCount];
			this.parentBirthdays = new String[parentCount];
			this.parentLevels = new int[parentCount];
			this.parentSignatures = new String[parentCount];
			this.parentAliases = new String[parentCount];
			this.parentAliasesPY = new String[parentCount];
			this.parentFriendState = new byte[parentCount];
			this.parentPreset = new byte[parentCount];
			this.parentVerifyText = new String[parentCount];

			this.parentPhones = new String[parentCount];
			// Child arrays use parentCount, pairing each parent with at most one child at the same
			// index.
			this.childVisibles = new boolean[parentCount];
			this.childIDs = new long[parentCount];
			this.childAvatarURLs = new String[parentCount];
			this.childNames = new String[parentCount];
			this.childSexs = new byte[parentCount];
			this.childBirthdays = new String[parentCount];
			this.childSignatures = new String[parentCount];
			this.childClassInfos = new String[parentCount][];

			for (int i = 0; i < parentCount; i++) {
				this.parentTypes[i] = ds.readByte();
				this.parentContactIDs[i] = ds.readLong();
				this.parentIDs[i] = ds.readLong();

				this.parentAvatarURLs[i] = ds.readUTF();
				this.parentNames[i] = ds.readUTF();
				this.parentSexs[i] = ds.readByte();
				this.parentBirthdays[i] = ds.readUTF();
				this.parentLevels[i] = ds.readInt();
				this.childSignatures[i] = ds.readUTF();
				this.parentAliases[i] = ds.readUTF();
				this.parentAliasesPY[i] = ds.readUTF();
				this.parentFriendState[i] = ds.readByte();
				this.parentPreset[i] = ds.readByte();
				this.parentVerifyText[i] = ds.readUTF();

				this.parentPhones[i] = ds.readUTF();

				// The child avatar precedes the flag, so it is always on the wire even when the
				// child is hidden.
				this.childAvatarURLs[i] = ds.readUTF();
				this.childVisibles[i] = ds.readBoolean();
				// Example: with the flag false, the next parent starts right after it, and
				// childIDs[i] stays 0 with the name, birthday and classes null.
				if (this.childVisibles[i]) {
					this.childIDs[i] = ds.readLong();
					this.childNames[i] = ds.readUTF();
					this.childSexs[i] = ds.readByte();
					this.childBirthdays[i] = ds.readUTF();

					int classInfoCount = ds.readInt();
					if (classInfoCount > 0) {
						this.childClassInfos[i] = new String[classInfoCount];
						for (int j = 0; j < classInfoCount; j++) {
							this.childClassInfos[i][j] = ds.readUTF();
						}
					}
				}
			}
		}

		int pubAccountCount = ds.readInt();
		// Each public account has a fixed shape with no nested lists.
		if (pubAccountCount > 0) {
			this.pubAccountTypes = new byte[pubAccountCount];
			this.pubAccountContactIDs = new long[pubAccountCount];
			this.pubAccountIDs = new long[pubAccountCount];

			this.pubAccountAvatarURLs = new String[pubAccountCount];
			this.pubAccountNames = new String[pubAccountCount];

			this.pubAccountNamesPY = new String[pubAccountCount];
			this.pubAccountSignatures = new String[pubAccountCount];
			this.pubAccountVisibles = new boolean[pubAccountCount];
			this.pubAccountPreset = new byte[pubAccountCount];

			for (int i = 0; i < pubAccountCount; i++) {
				this.pubAccountTypes[i] = ds.readByte();
				this.pubAccountContactIDs[i] = ds.readLong();
				this.pubAccountIDs[i] = ds.readLong();

				this.pubAccountAvatarURLs[i] = ds.readUTF();
				this.pubAccountNames[i] = ds.readUTF();

				// The name read into pubAccountNamesPY comes before the signature, the reverse of
				// the field declaration order.
				this.pubAccountNamesPY[i] = ds.readUTF();
				this.pubAccountSignatures[i] = ds.readUTF();

				this.pubAccountVisibles[i] = ds.readBoolean();
				this.pubAccountPreset[i] = ds.readByte();
			}
		}

		int delCount = ds.readInt();
		if (delCount > 0) {
			this.delContactIds = new long[delCount];
			for (int i = 0; i < delCount; i++) {
				this.delContactIds[i] = ds.readLong();
			}
		}

	}

	@Override
	protected void writeBody(DataOutputStream ds) throws IOException {
		// Neither contact arrays nor deleted ids are sent; the body is these two values alone.
		ds.writeByte(this.synType);
		ds.writeBoolean(bPush);
	}
}
