// Stand-in for Minecraft's PacketCodecs: a string codec that refuses strings over its length.
package net.minecraft;

public class class_9135 {
    public static class_9139<class_2540, String> method_56364(int maxLength) {
        return new class_9139<>() {
            public void encode(class_2540 buf, String value) {
                buf.method_10814(checked(value, maxLength));
            }

            public String decode(class_2540 buf) {
                return checked(buf.method_19772(), maxLength);
            }
        };
    }

    private static String checked(String value, int maxLength) {
        if (value.length() > maxLength) {
            // Throws IllegalArgumentException here, while the game's string codec throws Netty's
            // EncoderException or DecoderException.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }
}
