package com.obnolio.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class PacketTest {

	@Test
	public void requestCarriesCommandVersionAndBody() throws IOException {
		UserSearch search = new UserSearch();
		search.command = 0x1207;
		search.search = "13800000001";
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(search.encode()));
		assertEquals(0x1207, in.readShort());
		assertEquals(1.0, in.readDouble(), 0);
		assertEquals("13800000001", in.readUTF());
		assertEquals(0, in.available());
	}

	@Test
	public void replyBodyIsReadOnlyWithoutError() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0x1207);
		out.writeShort(0);
		out.writeLong(42);
		out.writeUTF("http://localhost/a.png");
		out.writeUTF("王老师");
		out.writeByte(1);
		out.writeByte(1);
		out.writeUTF("sig");
		out.writeBoolean(true);
		out.writeBoolean(false);
		UserSearch reply = new UserSearch();
		reply.decode(bytes.toByteArray());
		assertEquals(0, reply.errorCode);
		assertEquals(42, reply.guest);
		assertEquals("王老师", reply.userName);
		assertTrue(reply.bExist);
		assertFalse(reply.bAddFriendCheck);
		assertNull(reply.errorInfo);

		bytes.reset();
		out.writeShort(0x1207);
		out.writeShort(3);
		out.writeUTF("用户不存在");
		UserSearch failed = new UserSearch();
		failed.decode(bytes.toByteArray());
		assertEquals(3, failed.errorCode);
		assertEquals("用户不存在", failed.errorInfo);
		assertEquals(0, failed.guest);
		assertNull(failed.userName);
	}
}
