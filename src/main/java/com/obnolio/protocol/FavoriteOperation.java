/*
 * Favorites operation packet whose body starts with an operation-type byte that selects which
 * fields follow. readBody and writeBody switch on that byte separately, and several layouts differ
 * by direction: types 1 and 2 are read as nested lists but written as the byte alone or as a
 * counted list of favorite IDs, and type 3 reads an ID but writes a name. Data read for type 2 is
 * held in parallel arrays, where the first index is the favorite's position and the second is the
 * message's position inside that favorite. Type values with no case read or write nothing past the
 * byte.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public class FavoriteOperation extends Packet {
	@Override
	protected void readBody(DataInputStream dis) throws IOException {

		// The type byte must be read first because every later read depends on it; a value outside
		// 1 to 8 leaves the rest of the body unread.
		operaType = dis.readByte();
        switch (operaType)
        {
        case 1:
        {
        	int count = 0;
        	count = dis.readInt();
        	// A count of zero or below leaves favoriteIDs and messageIDs as they were, which is
        	// null on a fresh object, not empty arrays.
        	if  (count > 0)
        	{
        		favoriteIDs = new long[count];
        		// messageIDs is jagged: row i belongs to favoriteIDs[i] and stays null when that
        		// favorite reports no messages.
        		messageIDs = new long[count][];
        		
        	    for(int i=0;i<count;i++)
        	    {
        	    	favoriteIDs[i] = dis.readLong();
        	    	// Each favorite's ID is followed at once by its own message count and IDs,
        	    	// e.g. two favorites with 3 and 0 messages read long, int 3, three longs, then
        	    	// long, int 0.
        	    	int mscount = dis.readInt();
        	    	if  (mscount > 0)
        	    	{
        	    		messageIDs[i] = new long[mscount];
        	    		for(int j=0;j<mscount;j++)
        	    		{
        	    			messageIDs[i][j] = dis.readLong();
        	    		}
        	    	}
        	    }
        	}
            break;
        }

        case 2:
        {
        	// Per favorite the order is ID, name, preset byte, message count, then nine fields per
        	// message ending with a length-prefixed content block.
        	int count2 = dis.readInt();
        	if(count2 > 0)
        	{
        		// All twelve arrays share the outer index, so favoriteNames[k], favoritePreset[k]
        		// and messageIDs[k] describe the same favorite.
        		favoriteIDs = new long[count2];
            	favoriteNames = new String[count2];            	
            	favoritePreset = new byte[count2];
            	messageIDs = new long[count2][];
            	messageUserIdentitys = new byte[count2][];
            	contactUserIDs = new long[count2][];
            	contactUserAvatarURLs = new String[count2][];
            	contactUserAlias = new String[count2][];
            	types = new byte[count2][];
            	contentLengths = new int[count2][];
            	dateTimes = new Date[count2][];
            	contents = new byte[count2][][];
            	
        		
            	for  (int count = 0; count < count2; count++)
        		{
        			favoriteIDs[count] = dis.readLong();
        			favoriteNames[count] = dis.readUTF();
        			favoritePreset[count] = dis.readByte();
        			int count3 = dis.readInt();
        			// A favorite with no messages keeps every per-message row null rather than an
        			// empty array.
        			if (count3 > 0)
        			{
        				messageIDs[count] = new long[count3];
        				messageUserIdentitys[count] = new byte[count3]; 
                    	contactUserIDs[count] = new long[count3]; 
                    	contactUserAvatarURLs[count] = new String[count3];
                    	contactUserAlias[count] = new String[count3];
                    	types[count] = new byte[count3];
                    	contentLengths[count] = new int[count3];
                    	dateTimes[count] = new Date[count3];
                    	contents[count] = new byte[count3][];
        				
        				for(int couns23 = 0; couns23 < count3; couns23++)
        				{
        					messageIDs[count][couns23] = dis.readLong();
        					messageUserIdentitys[count][couns23] = dis.readByte();
        					contactUserIDs[count][couns23] = dis.readLong();
        					contactUserAvatarURLs[count][couns23] = dis.readUTF();
        					contactUserAlias[count][couns23] = dis.readUTF();
        					types[count][couns23] = dis.readByte();
        					// contentLengths stores a separately sent int and does not size
        					// contents; the byte count comes from lengthCon.
        					contentLengths[count][couns23] = dis.readInt();
        					// The long is passed straight to Date as milliseconds since the epoch.
        					dateTimes[count][couns23] = new Date(dis.readLong());
        					int lengthCon = dis.readInt();
        					// Zero or a negative length stores null, so content entries need a
        					// null check; otherwise readFully blocks until exactly lengthCon bytes
        					// arrive or throws EOFException.
        					if  (lengthCon > 0)
        					{
        						contents[count][couns23] = new byte[lengthCon];
        						dis.readFully(contents[count][couns23]);
        					}
        					else
        					{
        						contents[count][couns23] = null;
        					}
        				}
        			}
        			
        		}
        	}
        	break;
        }
        	
        // Types 3, 4 and 5 read the same body, favoriteID alone.
        case 3:
        	favoriteID = dis.readLong();
        	break;
        	
        case 4:
        	favoriteID = dis.readLong();
        	break;
        	
        case 5:
        	favoriteID = dis.readLong();
        	break;
        	
        // readBody takes the two IDs but not messageType, which writeBody sends for this type.
        case 6:
        	favoriteID = dis.readLong();
        	messageID = dis.readLong();
        	break;
        	
        // Type 7 reads the favorite ID and then a counted list; a non-positive count leaves
        // messageDelIDs unchanged.
        case 7:
        	favoriteID = dis.readLong();
           	int count4 = dis.readInt();
        	if (count4 > 0)
        	{
        		messageDelIDs = new long[count4];
        		
            	for(int couns24 = 0; couns24 < count4; couns24++)
            	{
            		messageDelIDs[couns24] = dis.readLong();
            	}
        	}
        	break;
        	
        case 8:
        	// Source then destination ID come before the count, the same order writeBody uses for
        	// type 8.
        	srcFavoriteID = dis.readLong();
        	destFavoriteID = dis.readLong();
        	int count5 = dis.readInt();
        	if (count5 > 0)
        	{
        		messageReAllotIDs = new long[count5];
        		
            	for(int couns25 = 0; couns25 < count5; couns25++)
            	{
            		messageReAllotIDs[couns25] = dis.readLong();
            	}
        	}
        	break;
        }		
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		// The type byte is always written, even with no matching case, so type 1 or an unknown
		// type produces a one-byte body.
		dos.writeByte(operaType);
		switch(operaType)
		{
		case 2:
		{
			int count = 0;
			// Null favoriteIDs is sent as count 0; e.g. {7, 9} writes int 2 then two longs, and
			// null writes int 0 alone.
			if (favoriteIDs!=null)
			{
				count = favoriteIDs.length;
			}
			
			dos.writeInt(count);
			if (count > 0)
			{
				for(int i=0;i<count;i++)
				{
					dos.writeLong(favoriteIDs[i]);
				}
			}
			break;
		}
		case 3:
			dos.writeUTF(favoriteName);
			break;
		// Type 4 sends the ID followed by the name.
		case 4:
        	dos.writeLong(favoriteID);
			dos.writeUTF(favoriteName);
			break;
		case 5:
        	dos.writeLong(favoriteID);
			break;
		case 6:
        	dos.writeLong(favoriteID);
        	dos.writeLong(messageID);
        	// messageType follows the two IDs as a single byte.
        	dos.writeByte(messageType);
			break;
		case 7:
        	dos.writeLong(favoriteID);
        	int count = 0;
			// Null messageDelIDs is written as count 0, with no IDs after it.
			if (messageDelIDs!=null)
			{
				count = messageDelIDs.length;
			}
			dos.writeInt(count);
			if (count > 0)
			{
				for(int i=0;i<count;i++)
				{
					dos.writeLong(messageDelIDs[i]);
				}
			}
			break;
		case 8:
        	dos.writeLong(srcFavoriteID);
        	dos.writeLong(destFavoriteID);
        	
        	int count2 = 0;
        	if (messageReAllotIDs!=null)
			{
        		count2 = messageReAllotIDs.length;
			}
        	
        	dos.writeInt(count2);
        	if (count2 > 0)
        	{
        		for(int i=0;i<count2;i++)
				{
        			dos.writeLong(messageReAllotIDs[i]);
				}
        	}
			break;
		}		 
	}


	private static final long serialVersionUID = -9110109967706885452L;

	/** 操作类型 */
	public byte operaType;

	/** 收藏夹名称 */
	public String favoriteName;

	/** 收藏夹的ID */
	public long favoriteID;

	/**
	 * Name of favorite k, filled only by the type 2 read.
	 */
	public String favoriteNames[];
	
	/**
	 * One byte per favorite from the type 2 read, stored as received.
	 */
	public byte favoritePreset[];

	/** 收藏夹ID列表 */
	public long favoriteIDs[];

	/** 本ID号列表中对应收藏夹中所包含的收藏消息的ID号列表(可为null) */
	public long messageIDs[][];
	
	/** 消息发起人用户身份类型 */
	public byte[][] messageUserIdentitys = null;
	/** 消息发起人ID */
	public long[][] contactUserIDs = null;
	/** 消息发起人头像URL */
	public String[][] contactUserAvatarURLs = null;

	/** 消息发起人姓名 */
	public String[][] contactUserAlias = null;	
	/** 消息的类型 */
	public byte[][] types = null;
	/** 消息内容长度 */
	public int[][] contentLengths = null;
	/** 创建日期 */
	public Date[][] dateTimes = null;	
	/** 消息内容 */
	public byte[][][] contents = null;
	
	/** 要删除的收藏消息ID */
	public long[] messageDelIDs;

	/** 源收藏夹ID */
	public long srcFavoriteID;

	/** 目标收藏夹ID */
	public long destFavoriteID;

	/** 要转移的收藏消息ID */
	public long[] messageReAllotIDs;

	/** 消息ID */
	public long messageID;
	
	/**
	 * Sent after messageID in type 6 writes; this class never reads it from the stream.
	 */
	public byte messageType;


	
}
