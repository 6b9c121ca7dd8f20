/*
 * Appends values to a ByteArrayOutputStream in little-endian binary form, putting a length prefix
 * before variable-size data. It can also copy a finished buffer into a zip stream behind an 8-byte
 * size. A reader must consume the fields in the same order and widths they were written.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

public abstract class ByteWriter {

    public static void writeBytes(byte[] bytes, ByteArrayOutputStream stream) {
        // A null array is written the same as an empty one: a 4-byte length of 0 and no payload.
        int len = bytes != null ? bytes.length : 0;
        byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(len).array();

        stream.write(b, 0, b.length);
        if (len > 0) {
            stream.write(bytes, 0, len);
        }
    }

    public static void writeByte(Byte b, ByteArrayOutputStream stream) {
        // Writes the single byte; the boxed Byte is unboxed, so it must not be null.
        stream.write(b.byteValue());
    }

    public static void writeDouble(double d, ByteArrayOutputStream stream) {
        byte[] b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array();
        stream.write(b, 0, b.length);
    }

    public static void writeInt(int i, ByteArrayOutputStream stream) {
        byte[] b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
        stream.write(b, 0, b.length);
    }

    public static void writeShort(short s, ByteArrayOutputStream stream) {
        byte[] b = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(s).array();
        stream.write(b, 0, b.length);
    }

    public static void writeString(String s, ByteArrayOutputStream stream) {
        // Null is written as the empty string, giving a length of 0 and no bytes.
        if (s == null) {
            s = "";
        }
        // first write size UTF-8
        int numBytes = s.getBytes(Charset.forName("UTF-8")).length;
        // The prefix counts UTF-8 bytes, not characters: "é" takes 2 bytes, so its prefix is 2.
        // The count is stored in 2 bytes, little-endian.
        byte[] b = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short)numBytes).array();
        stream.write(b, 0, b.length);

        byte[] sb = s.getBytes(Charset.forName("UTF-8"));
        stream.write(sb, 0, sb.length);
    }

    /**
     * This writes an 8-byte length and then the data. An IOException is rethrown wrapped in a
     * RuntimeException, so the caller sees the failure.
     */
    public static void writeStreamToZip(ZipOutputStream zipStream, ByteArrayOutputStream stream) {
        try {
            // The prefix is the buffer's byte count, stored as a little-endian long.
            byte[] b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((long)stream.size()).array();
            zipStream.write(b, 0, b.length);

            byte[] data = stream.toByteArray();
            zipStream.write(data, 0, data.length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
