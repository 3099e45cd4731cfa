// Stand-in for Minecraft's PacketByteBuf: strings written, then read back in order.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private DataInputStream read;

    public void method_10814(String string) {
        try {
            // Uses Java's writeUTF framing, not the game's VarInt-prefixed UTF-8.
            new DataOutputStream(written).writeUTF(string);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String method_19772() {
        try {
            if (read == null) {
                read = new DataInputStream(new ByteArrayInputStream(written.toByteArray()));
            }
            return read.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
