/*
 * Runs the mod's client code against stub game classes and a local HTTP pack server. The setup
 * builds a minimal pack zip and points the game at a temp run directory. The ordered tests then
 * download the pack, pass it through the pack-repository mixin and check a failed download. A
 * separate test checks the join message. The preloader's static state and the server's file carry
 * across tests.
 */
package net.fentevo.cobblemonupdatedenhanced;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fentevo.cobblemonupdatedenhanced.mixin.MixinPackRepository;
import net.fentevo.cobblemonupdatedenhanced.network.ModpackRewards;
import net.fentevo.cobblemonupdatedenhanced.resourcepack.ResourcePackPreloader;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_3288;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import packsource.PackSourceServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CobblemonUpdatedEnhancedTest {
    private static final UUID PLAYER = UUID.randomUUID();
    @TempDir
    static Path run;
    static Path pack;

    @BeforeAll
    static void startGame() throws Exception {
        pack = run.resolve("pack.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            // The zip needs pack.mcmeta, or the profile factory returns null and no pack is
            // offered.
            zip.write("{\"pack\":{\"pack_format\":34,\"description\":\"\"}}".getBytes());
        }
        // Starting the server also sets the JVM's HTTP proxy to it, so plain HTTP requests from
        // this JVM reach it.
        PackSourceServer.start(pack);
        class_310.method_1551().field_1697 = run.toFile();
        // The download headers asserted below must echo this name and UUID.
        class_310.method_1551().session = new class_320("Steve", PLAYER);
        ResourcePackPreloader.init();
    }

    @Test
    @Order(1)
    void preloadsThePack() throws Exception {
        File file = ResourcePackPreloader.downloadResourcePack().get();
        assertEquals(run.resolve("server-resource-packs/811c03680069efadef7133eeac796ba5e1fd8c56").toFile(), file);
        assertArrayEquals(Files.readAllBytes(pack), Files.readAllBytes(file.toPath()));
        assertEquals("Steve", PackSourceServer.lastHeaders.getFirst("X-Minecraft-Username"));
        assertEquals(PLAYER.toString(), PackSourceServer.lastHeaders.getFirst("X-Minecraft-UUID"));
        assertEquals("1.21.1", PackSourceServer.lastHeaders.getFirst("X-Minecraft-Version"));
        assertEquals("34", PackSourceServer.lastHeaders.getFirst("X-Minecraft-Pack-Format"));
        assertEquals("Minecraft Java/1.21.1", PackSourceServer.lastHeaders.getFirst("User-Agent"));
        assertTrue(ResourcePackPreloader.isDownloaded());
        List<String> offered = new ArrayList<>();
        ResourcePackPreloader.repositorySource().method_14453(profile -> offered.add(profile.method_14463()));
        assertEquals(List.of("server"), offered);
    }

    @Test
    @Order(2)
    void mixinAddsThePreloadedPackToTheDiscoveredPacks() throws Exception {
        Map<String, class_3288> discovered = new HashMap<>();
        // The mixin handler is private, so it is reached by reflection and given an empty map in
        // which only the preloaded pack should land.
        Method handler = MixinPackRepository.class.getDeclaredMethod("discoverAvailable", CallbackInfoReturnable.class, Map.class);
        handler.setAccessible(true);
        handler.invoke(new MixinPackRepository(), new CallbackInfoReturnable<>("discoverAvailable", false), discovered);
        assertEquals(List.of("server"), new ArrayList<>(discovered.keySet()));
    }

    @Test
    @Order(3)
    void downloadFailsWhenThePackSourceAnswers404() throws Exception {
        // With the file gone the server answers 404, and the future fails with the connection's
        // IOException as its cause.
        Files.delete(pack);
        ExecutionException failure = assertThrows(ExecutionException.class, () -> ResourcePackPreloader.downloadResourcePack().get());
        assertEquals("Server returned HTTP response code: 404", failure.getCause().getMessage());
    }

    @Test
    void sendsTheModpackIdOnJoin() {
        Map<String, String> sent = new HashMap<>();
        // Records each channel and the first string in its body.
        ClientPlayNetworking.connection = (channel, body) -> sent.put(channel.toString(), body.method_19772());
        ModpackRewards.init();
        // Handler and sender can be null because the stub invoker only forwards them to each
        // listener.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, class_310.method_1551());
        assertEquals(Map.of("modpackrewards:modpack_id", "Cobblemon Updated Extras"), sent);
    }
}
