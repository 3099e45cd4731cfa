// Stand-in for Fabric API's ClientPlayNetworking: encodes a registered payload onto the connection that is set.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    /**
     * The stub hands each encoded buffer to this static consumer, while Fabric API writes to the
     * game's live connection.
     */
    public static BiConsumer<class_2960, class_2540> connection;

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) PayloadTypeRegistry.playC2S().codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().id() + " is not registered");
        }
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        connection.accept(payload.method_56479().id(), buf);
    }
}
