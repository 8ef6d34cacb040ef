// Stands in for the VPN core's log line, which travels between processes as bytes.
package app.vpn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LogEntry {
    public static final int INFO = 0;
    public static final int ERROR = 1;

    public final int level;
    public final long time;
    public final String message;

    public LogEntry(int level, String message) {
        this.level = level;
        this.time = System.currentTimeMillis();
        this.message = message;
    }

    /** Reads an entry from the first len bytes of buf, as written by toBytes. */
    public LogEntry(byte[] buf, int len) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, 0, len));
        level = in.readInt();
        time = in.readLong();
        message = in.readUTF();
    }

    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(level);
            out.writeLong(time);
            out.writeUTF(message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
