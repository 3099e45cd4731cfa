/*
 * Tells the server which modpack the client runs. init registers a client-to-server payload type
 * and a join listener, and on each join the listener sends a Payload carrying the fixed MODPACK_ID
 * string, written through CODEC.
 */
package net.fentevo.cobblemonupdatedenhanced.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fentevo.cobblemonupdatedenhanced.CobblemonUpdatedEnhanced;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class ModpackRewards {
    private static final String MODPACK_ID = "Cobblemon Updated Extras";

    public static void init() {
        // The payload type must be registered before ClientPlayNetworking.send is used with it, so
        // registration comes before the join listener that triggers the send.
        PayloadTypeRegistry.playC2S().register(Payload.ID, Payload.CODEC);
        ClientPlayConnectionEvents.JOIN.register(ModpackRewards::onLogin);
    }

    public static void onLogin(class_634 handler, PacketSender sender, class_310 client) {
        CobblemonUpdatedEnhanced.LOGGER.info("Sending modpack_id to server on login");
        sendModpackId();
    }

    public static void sendModpackId() {
        sendModpackId(MODPACK_ID);
    }

    public static void sendModpackId(String modpackId) {
        ClientPlayNetworking.send(new Payload(modpackId));
    }

    private static void encodeString(String str, class_2540 buf) {
        buf.method_10814(str);
    }

    private static String decodeString(class_2540 buf) {
        return buf.method_19772();
    }

    private static class Payload implements class_8710 {
        /**
         * CODEC writes and reads the single modpackId field, and on decode it rebuilds the payload
         * through the String constructor.
         */
        public static final class_9139<class_2540, Payload> CODEC = class_9139.method_56434(
                class_9135.method_56364(127),
                Payload::modpackId,
                Payload::new
        );

        /**
         * The identifier pairs the namespace modpackrewards with the path modpack_id, and a
         * receiving server has to use the same pair to handle this payload.
         */
        public static final class_2960 PACKET_ID = class_2960.method_60655("modpackrewards", "modpack_id");
        public static final class_8710.class_9154<Payload> ID = new class_8710.class_9154<>(PACKET_ID);

        private final String modpackId;

        public Payload(String modpackId) {
            this.modpackId = modpackId;
        }

        public String modpackId() {
            return modpackId;
        }

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
