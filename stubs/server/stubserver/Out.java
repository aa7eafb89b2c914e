// Stands in for the app's server, which cannot be had here: writes one server packet
// (short command, short errorCode, body) the way the app's Packet.decode reads it.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** A server packet being written: command and errorCode 0, then the body. */
final class Out {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream(64);
	private final DataOutputStream out = new DataOutputStream(bytes);

	private interface Write {
		void run() throws IOException;
	}

	Out(short command) {
		s(command).s(0);
	}

	/** An error reply: command, errorCode, then the error text and nothing else. */
	static byte[] error(short command, int code, String info) {
		Out o = new Out(command);
		o.bytes.reset();
		return o.s(command).s(code).u(info).bytes();
	}

	private Out w(Write w) {
		try {
			w.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	Out s(int v) {
		return w(() -> out.writeShort(v));
	}

	Out b(int v) {
		return w(() -> out.writeByte(v));
	}

	Out z(boolean v) {
		return w(() -> out.writeBoolean(v));
	}

	Out i(int v) {
		return w(() -> out.writeInt(v));
	}

	Out l(long v) {
		return w(() -> out.writeLong(v));
	}

	Out u(String v) {
		return w(() -> out.writeUTF(v == null ? "" : v));
	}

	Out raw(byte[] v) {
		return w(() -> out.write(v));
	}

	/** int length, then the bytes (0 for none). */
	Out data(byte[] v) {
		return v == null ? i(0) : i(v.length).raw(v);
	}

	byte[] bytes() {
		return bytes.toByteArray();
	}
}
