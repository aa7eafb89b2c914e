/*
 * Requests topics by ID and decodes the returned list. Each direction sends a one-byte count, then
 * mode only if the count is positive, then the entries: longs when writing, Topic records when
 * reading.
 */
package com.obnolio.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TopicListResponse extends Packet {

	private static final long serialVersionUID = -7492009155788011214L;

	public byte mode;
	public List<Topic> topics;
	public long[] topicIds;

	/**
	 * Shared by Topic and Comment to parse time strings, with one formatter per thread.
	 */
	static final ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatThreadLocal();

	public TopicListResponse() {
		topics = new ArrayList<Topic>();
	}

	@Override
	protected void readBody(DataInputStream dis) throws IOException {
		byte sz = dis.readByte();
		if (sz <= 0)
			return;

		mode = dis.readByte();
		for (int i = 0; i < sz; i++) {
			Topic topic = new Topic(this);
			topic.read(dis);
			topics.add(topic);
		}
	}

	@Override
	protected void writeBody(DataOutputStream dos) throws IOException {
		final int sz = topicIds == null ? 0 : topicIds.length;
		// The count goes out as a single byte and readBody reads its count as a signed byte, so
		// only 1 to 127 entries round-trip as a positive count.
		dos.writeByte(sz);
		if (sz <= 0)
			return;

		dos.writeByte(mode);
		for (int i = 0; i < topicIds.length; i++)
			dos.writeLong(topicIds[i]);
	}
}
