// Stand-in for Minecraft's class_2540 (PacketByteBuf), over netty's ByteBuf: only the members this mod calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf buffer;

    public class_2540(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public int readableBytes() { return buffer.readableBytes(); }
    public boolean readBoolean() { return buffer.readBoolean(); }
    public long readLong() { return buffer.readLong(); }
    public short readUnsignedByte() { return buffer.readUnsignedByte(); }
    public class_2540 method_52964(boolean value) { buffer.writeBoolean(value); return this; }
    public class_2540 method_52974(long value) { buffer.writeLong(value); return this; }
    public class_2540 method_52997(int value) { buffer.writeByte(value); return this; }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte next = buffer.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    /** Refuses strings over the limit in characters, as the game does. */
    public class_2540 method_10788(String value, int maxLength) {
        // A string over the limit throws IllegalArgumentException, not the game's encoder
        // exception, and the UTF-8 byte length goes unchecked.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buffer.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Failures here throw IllegalStateException, not the game's decoder exception, and a
        // negative length is not refused first.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed");
        return value;
    }

    public class_2540 method_10797(UUID uuid) {
        buffer.writeLong(uuid.getMostSignificantBits());
        buffer.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(buffer.readLong(), buffer.readLong()); }
    public class_2540 method_10807(class_2338 pos) { buffer.writeLong(pos.method_10063()); return this; }
    public class_2338 method_10811() { return class_2338.method_10092(buffer.readLong()); }
}
