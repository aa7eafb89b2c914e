/*
 * Keeps the signed-in user's favorite groups and favorited messages in memory, mirrored from three
 * SQLCipher tables: favorite_table holds groups, favorite_msg_table holds message bodies and
 * favorite_detail_table links messages to groups. The singleton loads all three tables when it is
 * constructed. applyFavoriteSync merges server lists into both the database and memory.
 * sendPendingUploads turns rows with a nonzero upload action into FavoriteOperation requests on an
 * AppSession. findMissingIds compares server ids with memory so callers can see which groups are
 * incomplete, and reset drops the singleton so the next getInstance reloads everything.
 */
package com.obnolio.xiaoxuntong.chat.message;

import android.database.Cursor;
import android.os.Environment;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.AppSession;
import com.obnolio.xiaoxuntong.cq.contact.ContactCache;
import com.obnolio.xiaoxuntong.cq.contact.ContactInfo;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.cq.database.DatabaseHelper;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;
import com.obnolio.xiaoxuntong.cq.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public class FavoriteManager {

	/**
	 * Created lazily by getInstance and set back to null by reset.
	 */
	static FavoriteManager instance;
	/**
	 * Supplied from outside through setMessages; it is separate from messageList and is never
	 * filled by loading or syncing, nor cleared by reset.
	 */
	Vector<FavoriteMessage> messages;
	private FavoriteMsgGroup currentFavorite;
	private FavoriteMsgGroup previousFavorite;
	private FavoriteMessage currentMessage;
	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private MessageItem listener = null;
	/**
	 * Only stored and returned; no method here reads it to choose behaviour.
	 */
	private byte type;

	/**
	 * The vectors must exist before loadFromDatabase runs, because the loader appends to them. The
	 * database and contactManager fields, declared further down, are already set at this point,
	 * since field initializers run before the constructor body.
	 */
	protected FavoriteManager() {
		favorites = new Vector<FavoriteMsgGroup>();
		messageList = new Vector<FavoriteMessage>();
		missingIds = new Vector<Long>();

		loadFromDatabase();
	}

	/**
	 * The first call reads the whole favorite data set from the database through the constructor.
	 * Later calls return the same object until reset clears it.
	 */
	public static FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
		}
		return instance;
	}

	/**
	 * Deletes the session user's rows from all three tables but leaves the in-memory vectors
	 * untouched, so memory matches the database only after reset and a fresh getInstance.
	 */
	public static void clearUserFavorites(SQLiteDatabase database) {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		database.execSQL("delete from favorite_table where userId=? ",
				new String[] { userId + "" });
		database.execSQL("delete from favorite_msg_table where userId=? ",
				new String[] { userId + "" });
		database.execSQL("delete from favorite_detail_table where userId=? ",
				new String[] { userId + "" });
	}

	/**
	 * Valid indexes run from 0 to getFavoriteCount()-1, in load order followed by groups appended
	 * by sync or addFavorite.
	 */
	public FavoriteMsgGroup getFavoriteAt(int index) {
		return favorites.get(index);
	}

	/**
	 * Linear scan that returns the first group with this id, or null when there is none;
	 * findMissingIds, applyFavoriteSync and loadFromDatabase rely on the null.
	 */
	public FavoriteMsgGroup findFavoriteById(long favoriteId) {
		Iterator<FavoriteMsgGroup> iterator = favorites.iterator();
		while (iterator.hasNext()) {
			FavoriteMsgGroup msg = iterator.next();
			if (msg.getGroupId() == favoriteId)
				return msg;
		}

		return null;
	}

	/**
	 * Compares titles ignoring case and returns the first match or null.
	 */
	public FavoriteMsgGroup findFavoriteByName(String favoriteName) {
		Iterator<FavoriteMsgGroup> iterator = favorites.iterator();
		while (iterator.hasNext()) {
			FavoriteMsgGroup msg = iterator.next();
			if (msg.getTitle().equalsIgnoreCase(favoriteName))
				return msg;
		}

		return null;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * Replays locally recorded changes to the server: group rows come first, then message links.
	 * Rows are not marked as sent here, so a second call enqueues the same operations again.
	 */
	public void sendPendingUploads(AppSession session) {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		Cursor cursor = database
				.rawQuery(
						"select * from favorite_table where favorite_detail_upload_action<>0 and userId=? ",
						new String[] { userId + "" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				byte type = (byte) cursor.getInt(cursor
						.getColumnIndex("favorite_detail_upload_action"));
				// Action 4 sends the group id together with its name; action 5 sends only the id.
				// Any other nonzero action is skipped.
				if (type == 4) {
					FavoriteOperation op = new FavoriteOperation();
					op.command = Commands.FAVORITE;
					op.operaType = 4;
					long favoriteId = cursor.getLong(cursor
							.getColumnIndex("favorite_id"));
					String name = cursor.getString(cursor
							.getColumnIndex("favorite_name"));
					op.favoriteID = favoriteId;
					op.favoriteName = name;
					byte[] data = op.encode();
					if (data != null) {
						ServiceRequest request = new ServiceRequest(
								1, 0L, data);
						session.enqueue(request);
					}
				} else if (type == 5) {
					FavoriteOperation op = new FavoriteOperation();
					op.command = Commands.FAVORITE;
					op.operaType = 5;
					long favoriteId = cursor.getLong(cursor
							.getColumnIndex("favorite_id"));
					op.favoriteID = favoriteId;
					byte[] data = op.encode();
					if (data != null) {
						ServiceRequest request = new ServiceRequest(
								1, 0L, data);
						session.enqueue(request);
					}
				}
				cursor.moveToNext();
			}
		}
		// The cursor is closed before the variable is reused for the detail query.
		cursor.close();

		cursor = database
				.rawQuery(
						"select * from favorite_detail_table where favorite_detail_upload_action<>0 and userId=? ",
						new String[] { userId + "" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				byte type = (byte) cursor.getInt(cursor
						.getColumnIndex("favorite_detail_upload_action"));
				long favoriteId = cursor.getLong(cursor
						.getColumnIndex("favorite_id"));
				long messageId = cursor.getLong(cursor
						.getColumnIndex("favorite_msg_id"));
				// Action 6 sends a group and message pair. The message must already be in
				// messageList, because its user flag is read from there without a null check.
				if (type == 6) {
					FavoriteOperation op = new FavoriteOperation();
					op.command = Commands.FAVORITE;
					op.operaType = 6;
					op.favoriteID = favoriteId;
					op.messageID = messageId;
					op.messageType = this.findMessageById(op.messageID)
							.getUserFlag();
					byte[] data = op.encode();
					if (data != null) {
						ServiceRequest request = new ServiceRequest(
								1, 0L, data);
						session.enqueue(request);
					}
				} else if (type == 7) {
					FavoriteOperation op = new FavoriteOperation();
					op.command = Commands.FAVORITE;
					op.operaType = 7;
					op.favoriteID = favoriteId;
					op.messageDelIDs = new long[] { messageId };
					byte[] data = op.encode();
					if (data != null) {
						ServiceRequest request = new ServiceRequest(
								1, 0L, data);
						session.enqueue(request);
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	public void addFavorite(FavoriteMsgGroup favorite) {
		favorites.add(favorite);
	}

	public void addMessage(FavoriteMessage message) {
		messageList.add(message);
	}

	public void setListener(MessageItem listener) {
		this.listener = listener;
	}

	public void setMessages(Vector<FavoriteMessage> messages) {
		this.messages = messages;
	}

	/**
	 * Rebuilds missingIds from scratch. For example, with available {10, 20}, ids {{1, 2}, {3}},
	 * group 10 in memory holding only item 1, and no group 20: the first pass adds 20; the second
	 * pass skips index 1 and adds 10 because message 2 is absent, giving {20, 10}.
	 */
	public void findMissingIds(long[] available, long[][] ids) {
		missingIds = new Vector<Long>();
		if (available == null || ids == null)
			return;
		for (int i = 0; i < available.length; i++) {
			boolean found = false;
			Iterator<FavoriteMsgGroup> iterator = favorites.iterator();
			while (iterator.hasNext()) {
				FavoriteMsgGroup msg = iterator.next();
				if (msg.getGroupId() == available[i])
					found = true;
			}
			if (!found) {
				missingIds.add(available[i]);
			}
		}
		// ids is indexed in parallel with available, so ids.length must not exceed
		// available.length.
		for (int i = 0; i < ids.length; i++) {
			if (missingIds.contains(available[i]))
				continue;
			if (ids[i] == null)
				continue;
			// Never null here, because ids whose group is missing were skipped just above.
			FavoriteMsgGroup current = findFavoriteById(available[i]);
			for (int j = 0; j < ids[i].length; j++) {
				boolean found = false;
				for (int k = 0; k < current.getItemCount(); k++) {
					if (current.getItemId(k) == ids[i][j])
						found = true;
				}
				// The contains check keeps each group id in the list only once, however many of
				// its messages are absent.
				if (!found && !missingIds.contains(available[i]))
					missingIds.add(available[i]);
			}
		}
	}

	/**
	 * Initialised before the constructor body runs, so loadFromDatabase can use it.
	 */
	private SQLiteDatabase database = DatabaseHelper.getDatabase();
	private ContactCache contactManager = ContactCache.getInstance();

	/**
	 * Only operaType 2 (a full server list) changes anything, and both paths return true.
	 * favoriteIDs, favoriteNames and favoritePreset are indexed by group i; messageIDs, types,
	 * contents and the other per-message arrays are indexed [i][k].
	 */
	public boolean applyFavoriteSync(FavoriteOperation data) {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		if (data.operaType == 2) {
			for (int i = 0; i < data.favoriteIDs.length; i++) {
				FavoriteMsgGroup favorite = findFavoriteById(data.favoriteIDs[i]);
				// A group is created only when it is absent from memory; an existing group keeps
				// its current title and checked flag.
				if (favorite == null) {
					database.execSQL(
							"insert into favorite_table(favorite_id,favorite_name,favorite_prsete,favorite_detail_upload_action,userId) values (?,?,?,?,?)",
							new Object[] { data.favoriteIDs[i],
									data.favoriteNames[i],
									data.favoritePreset[i], (byte) 0, userId });

					favorite = new FavoriteMsgGroup(data.favoriteIDs[i]);
					favorite.setTitle(data.favoriteNames[i]);
					if (data.favoritePreset[i] == (byte) 0)
						favorite.setChecked(false);
					else
						favorite.setChecked(true);
					// Type 0 matches the upload action 0 written to the row, meaning there is
					// nothing to send back.
					favorite.setType((byte) 0);

					this.favorites.add(favorite);
				}

				// A null entry means the server listed no messages for this group.
				if (data.messageIDs[i] != null) {
					for (int k = 0; k < data.messageIDs[i].length; k++) {

						String name = "";
						String dataValue = "";
						String url = "";
						String thumbUrl = "";
						String localUrl = "";
						String localThumbUrl = "";
						
						Cursor cursor = database
								.rawQuery(
										"select * from favorite_msg_table where favorite_msg_id = ?  and userId=? ",
										new String[] { data.messageIDs[i][k]
												+ "", userId + "" });
						// Only messages with no row yet are decoded, stored and added to
						// messageList; an existing row is left as it is and its in-memory copy is
						// not refreshed.
						if (cursor.getCount() == 0) {

							// For type 1 the UTF-8 content is used directly as the stored text.
							if (data.types[i][k] == 1) {
								try {
									name = new String(
											data.contents[i][k], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else if (data.types[i][k] == 2) {
								try {
									dataValue = new String(
											data.contents[i][k], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								int seperator = dataValue.indexOf("#");
								if (seperator > 0) {
									/**
									 * 若#分隔符存在，表示含有缩略图url
									 */
									url = dataValue.substring(0, seperator);
									thumbUrl = dataValue.substring(seperator + 1);
									// The file name is taken after the last '/'; with no slash,
									// lastIndexOf gives -1 and the whole string is used.
									String filename = url.substring(url
											.lastIndexOf("/") + 1);
									localUrl = UserDirectoryManager.getInstance().getPicDir()
											+ filename;
									String thumbFileName = thumbUrl.substring(thumbUrl
											.lastIndexOf("/") + 1);
									localThumbUrl = UserDirectoryManager.getInstance().getPicDir()
											+ thumbFileName;
									name = localUrl + "#" + localThumbUrl;
								} else {
									String filename = dataValue
											.substring(dataValue
													.lastIndexOf("/") + 1);
									name = UserDirectoryManager.getInstance().getPicDir()
											+ filename;
								}

							} else if (data.types[i][k] == 4) {
								try {
									dataValue = new String(
											data.contents[i][k], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// For type 4 the stored content is the local cache file name
								// derived from the audio URL.
								name = CqUtils.getCacheFileName(dataValue);
								Log.debug("devlog", "audio name: " + name);
							}

							// Downloads start only when external storage is mounted; otherwise the
							// local path is still stored, but no file is fetched here.
							if (data.types[i][k] == 4) {
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									CqUtils.startDownload(dataValue, name,
											false);
								}
							}
							if (data.types[i][k] == 2) {
								if (dataValue.indexOf("#") > 0) {
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										// When a thumbnail is present, only the full image is
										// downloaded to localUrl; the thumbnail path is recorded
										// but not fetched here.
										CqUtils.startDownload(url, localUrl, true);
									}
								} else {
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										CqUtils.startDownload(dataValue, name,
												true);
									}
								}
							}
							// Stored as text in the same pattern that loadFromDatabase parses
							// back.
							String strTime = CqUtils.formatDateWithPattern(
									data.dateTimes[i][k],
									"yyyy-MM-dd HH:mm:ss");

							Object[] objs = null;
							String contactName = "";
							String contactContent = "";
							String contactAddr = "";
							// Contact id 0 means there is no contact, and both name columns are
							// stored empty.
							if (data.contactUserIDs[i][k] != 0) {
								ContactInfo info = ContactCache.getInstance()
										.findContactById(
												data.contactUserIDs[i][k]);
								// For an uncached contact the server alias and avatar URL are
								// used; the avatar is downloaded to a temporary file whose name
								// goes into the avatar column.
								if (info == null) {
									contactAddr = data.contactUserAlias[i][k];
									contactContent = data.contactUserAvatarURLs[i][k];
									contactName = CqUtils
											.getTempFileName(contactContent);
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										CqUtils.startDefaultDownload(
												contactContent, contactName);
									}
								} else {
									contactName = info.getName();
									contactAddr = info.getAddress();
								}
								// The element order must match the column list of the insert
								// below.
								objs = new Object[] {
										data.messageIDs[i][k],
										data.messageUserIdentitys[i][k],
										data.contactUserIDs[i][k],
										contactName, 
										contactAddr, 
										data.types[i][k],
										name, data.contentLengths[i][k], 
										dataValue, strTime, userId };
							} else {
								objs = new Object[] {
										data.messageIDs[i][k],
										data.messageUserIdentitys[i][k],
										data.contactUserIDs[i][k], 
										"", "",
										data.types[i][k], name,
										data.contentLengths[i][k], dataValue,
										strTime, userId };
							}
							database.execSQL(
											"insert into favorite_msg_table(favorite_msg_id,favorite_msg_user_flag,favorite_msg_contact_id,favorite_msg_avatar,favorite_msg_alias,favorite_msg_content_type,favorite_msg_content,favorite_msg_audio_len,favorite_msg_content_url,favorite_msg_time,userId) values (?,?,?,?,?,?,?,?,?,?,?)",
											objs);

							FavoriteMessage msg = new FavoriteMessage(
									data.messageIDs[i][k]);
							msg.setUserFlag(data.messageUserIdentitys[i][k]);
							msg.setContactId(data.contactUserIDs[i][k]);
							// The avatar is decoded only when a name is present, at size 128;
							// loadFromDatabase decodes the same column at 512.
							if(contactName != null && !contactName.equalsIgnoreCase("")) {
								msg.setAvatarBitmap(BitmapUtils.decodeBitmap(contactName, 128));
							}
							msg.setAvatar(contactAddr);
							msg.setContentType((short) data.types[i][k]);
							msg.setContent(name);
							msg.setAudioLength(data.contentLengths[i][k]);
							msg.setTime(data.dateTimes[i][k]);
							// Splits the remote and local '#'-joined pairs the same way
							// loadFromDatabase does, so a freshly synced message and a reloaded
							// one look alike.
							if(data.types[i][k] == 2) {
								int seperator = dataValue.indexOf("#");
								if(seperator >= 0) {
									msg.setUrl(dataValue.substring(0, seperator));
									msg.setThumbUrl(dataValue.substring(seperator + 1));
								} else {
									msg.setUrl(dataValue);
									msg.setThumbUrl(dataValue);
								}
								
								seperator = msg.getContent().indexOf("#");
								if(seperator >= 0) {
									msg.setLocalPath(msg.getContent().substring(0, seperator));
									msg.setLocalThumbPath(msg.getContent().substring(seperator + 1));
								} else {
									msg.setLocalPath(msg.getContent());
									msg.setLocalThumbPath(msg.getContent());
								}
							}

							messageList.add(msg);
						}
						cursor.close();

						// The link is checked per (group, message) pair, so a message listed under
						// several groups is stored once but linked to each group.
						cursor = database
								.rawQuery(
										"select * from favorite_detail_table where favorite_id = ? and favorite_msg_id = ?  and userId=? ",
										new String[] { data.favoriteIDs[i]
												+ "", data.messageIDs[i][k]
												+ "", userId + "" });
						if (cursor.getCount() == 0) {

							database.execSQL(
											"insert into favorite_detail_table(favorite_id,favorite_msg_id,favorite_detail_upload_action,userId) values (?,?,?,?)",
											new Object[] { data.favoriteIDs[i],
													data.messageIDs[i][k],
													(byte) 0, userId });

							// Mirrors the new link row with action 0 on the in-memory group.
							favorite.addItem(data.messageIDs[i][k], (byte) 0);
						}
						cursor.close();
					}

				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Group list, searched linearly by id or title.
	 */
	Vector<FavoriteMsgGroup> favorites;
	/**
	 * Every favorited message known for the user, shared by all groups and found by
	 * findMessageById.
	 */
	Vector<FavoriteMessage> messageList;
	/**
	 * Null after clearMissingIds until findMissingIds builds it again.
	 */
	Vector<Long> missingIds;

	/**
	 * Linear scan that returns the first message with this id, or null.
	 */
	public FavoriteMessage findMessageById(long messageId) {
		Iterator<FavoriteMessage> iterator = messageList.iterator();
		while (iterator.hasNext()) {
			FavoriteMessage msg = iterator.next();
			if (msg.getMessageId() == messageId)
				return msg;
		}

		return null;
	}

	/**
	 * Removes the group from memory only; the database rows stay.
	 */
	public void removeFavorite(FavoriteMsgGroup favorite) {
		favorites.remove(favorite);
	}

	/**
	 * Memory only; no table is changed.
	 */
	public void removeMessage(FavoriteMessage message) {
		messageList.remove(message);
	}

	/**
	 * Appends to the vectors without clearing them, so calling it again on a live instance
	 * duplicates entries; reset and getInstance give a clean reload.
	 */
	public boolean loadFromDatabase() {
		long userId = UserDirectoryManager.getInstance().getSession().getUserId();
		// Groups whose upload action is 3 are not loaded.
		Cursor cursor = database.rawQuery(
				"select * from favorite_table where favorite_detail_upload_action<>3 and userId=? ",
				new String[] { userId + "" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long favoriteId = cursor.getLong(cursor
						.getColumnIndex("favorite_id"));
				FavoriteMsgGroup favorite = new FavoriteMsgGroup(favoriteId);
				String name = cursor.getString(cursor
						.getColumnIndex("favorite_name"));
				favorite.setTitle(name);

				byte prest = (byte) cursor.getInt(cursor
						.getColumnIndex("favorite_prsete"));
				if (prest == (byte) 0)
					favorite.setChecked(false);
				else
					favorite.setChecked(true);
				byte action = (byte) cursor.getInt(cursor
						.getColumnIndex("favorite_detail_upload_action"));
				// The stored upload action becomes the group's type.
				favorite.setType(action);

				favorites.add(favorite);
				cursor.moveToNext();
			}
		}
		cursor.close();

		// Every message row is loaded, whatever its links' actions are.
		cursor = database.rawQuery(
				"select * from favorite_msg_table where userId=? ",
				new String[] { userId + "" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long messageId = cursor.getLong(cursor
						.getColumnIndex("favorite_msg_id"));
				byte userFlag = (byte) cursor.getInt(cursor
						.getColumnIndex("favorite_msg_user_flag"));

				FavoriteMessage msg = new FavoriteMessage(messageId);
				msg.setUserFlag(userFlag);
				long contactId = cursor.getLong(cursor
						.getColumnIndex("favorite_msg_contact_id"));
				msg.setContactId(contactId);
				String addr = cursor.getString(cursor
						.getColumnIndex("favorite_msg_alias"));
				// A cached contact's avatar and address win over the values stored with the
				// message.
				ContactInfo info = contactManager.findContactById(contactId);
				if (info != null) {
					msg.setAvatarBitmap(info.resolveAvatar());
					msg.setAvatar(info.getAddress());
				} else {
					String value = cursor.getString(cursor
							.getColumnIndex("favorite_msg_avatar"));
					if(value != null && !value.equalsIgnoreCase("")) {
						msg.setAvatarBitmap(BitmapUtils.decodeBitmap(value, 512));
					}
					msg.setAvatar(addr);
				}

				short type = (short) cursor.getInt(cursor
						.getColumnIndex("favorite_msg_content_type"));
				msg.setContentType(type);
				String value = cursor.getString(cursor
						.getColumnIndex("favorite_msg_content"));
				msg.setContent(value);
				int length = cursor.getInt(cursor
						.getColumnIndex("favorite_msg_audio_len"));
				msg.setAudioLength(length);
				
				if(type == 2) {
					String urls = cursor.getString(cursor
							.getColumnIndex("favorite_msg_content_url"));
					// Type 2 rows need a non-null URL column; applyFavoriteSync always writes the
					// decoded content there.
					int seperator = urls.indexOf("#");
					if(seperator >= 0) {
						msg.setUrl(urls.substring(0, seperator));
						msg.setThumbUrl(urls.substring(seperator + 1));
					} else {
						msg.setUrl(urls);
						msg.setThumbUrl(urls);
					}
					
					seperator = msg.getContent().indexOf("#");
					if(seperator >= 0) {
						msg.setLocalPath(msg.getContent().substring(0, seperator));
						msg.setLocalThumbPath(msg.getContent().substring(seperator + 1));
					} else {
						msg.setLocalPath(msg.getContent());
						msg.setLocalThumbPath(msg.getContent());
					}
				}

				value = cursor.getString(cursor
						.getColumnIndex("favorite_msg_time"));
				Date date = CqUtils.parseDate(value,
						"yyyy-MM-dd HH:mm:ss");

				msg.setTime(date);

				messageList.add(msg);
				cursor.moveToNext();
			}
		}

		cursor.close();

		// Links with upload action 3 are skipped.
		cursor = database
				.rawQuery(
						"select * from favorite_detail_table where favorite_detail_upload_action<>3 and userId=? ",
						new String[] { userId + "" });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long favoriteId = cursor.getLong(cursor
						.getColumnIndex("favorite_id"));
				long messageId = cursor.getLong(cursor
						.getColumnIndex("favorite_msg_id"));
				byte action = (byte) cursor
						.getInt(cursor
								.getColumnIndex("favorite_detail_upload_action"));

				// Links whose group was not loaded are dropped, including links to groups filtered
				// out with action 3.
				FavoriteMsgGroup favorite = findFavoriteById(favoriteId);
				if (favorite != null)
					favorite.addItem(messageId, action);
				cursor.moveToNext();
			}
		}

		cursor.close();

		return true;
	}

	public int getFavoriteCount() {
		return favorites.size();
	}

	/**
	 * The old current group becomes the previous one, so two calls in a row keep a one-step
	 * history.
	 */
	public void setCurrentFavorite(FavoriteMsgGroup favorite) {
		this.setPreviousFavorite(currentFavorite);
		this.currentFavorite = favorite;
	}

	public void setCurrentMessage(FavoriteMessage message) {
		this.currentMessage = message;
	}

	public FavoriteMsgGroup getCurrentFavorite() {
		return currentFavorite;
	}

	public void setPreviousFavorite(FavoriteMsgGroup previousFavorite) {
		this.previousFavorite = previousFavorite;
	}

	public FavoriteMessage getCurrentMessage() {
		return currentMessage;
	}

	public Vector<FavoriteMessage> getMessages() {
		return messages;
	}

	public Vector<Long> getMissingIds() {
		return missingIds;
	}

	/**
	 * Leaves missingIds null, so getMissingIds returns null, and calling this again throws until
	 * findMissingIds has rebuilt the vector.
	 */
	public void clearMissingIds() {
		this.missingIds.clear();
		this.missingIds = null;
	}

	public MessageItem getListener() {
		return listener;
	}

	public byte getType() {
		return type;
	}

	public FavoriteMsgGroup getPreviousFavorite() {
		return previousFavorite;
	}

	/**
	 * Empties the shared vectors and drops the singleton, so the next getInstance builds a new
	 * manager and reloads from the database; the externally supplied messages vector is left
	 * alone.
	 */
	public void reset() {
		if (this.favorites != null)
			this.favorites.clear();
		if (this.messageList != null)
			this.messageList.clear();
		if (this.missingIds != null)
			this.missingIds.clear();

		instance = null;
	}
}
