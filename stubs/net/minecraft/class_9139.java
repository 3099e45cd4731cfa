// Stand-in for Minecraft's PacketCodec.
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, C, T> class_9139<B, C> method_56434(class_9139<? super B, T> codec, Function<C, T> from, Function<T, C> to) {
        return new class_9139<>() {
            public void encode(B buf, C value) {
                codec.encode(buf, from.apply(value));
            }

            public C decode(B buf) {
                return to.apply(codec.decode(buf));
            }
        };
    }
}
