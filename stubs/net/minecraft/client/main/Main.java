// Stand-in for the game's launcher: does the host's part of starting the mod. Arguments: game directory, player name, pack file.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fentevo.cobblemonupdatedenhanced.mixin.MixinPackRepository;
import net.fentevo.cobblemonupdatedenhanced.resourcepack.ResourcePackPreloader;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_3288;
import net.minecraft.class_634;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import packsource.PackSourceServer;

public class Main {
    /**
     * Unlike the game's real launcher, which parses option flags and opens the client, this takes
     * three positional arguments and runs the mod's entrypoint, pack discovery and join hook with
     * no game.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.level", "INFO");
        HttpServer packSource = PackSourceServer.start(Path.of(args[2]));
        class_310.method_1551().field_1697 = new File(args[0]);
        class_310.method_1551().session = new class_320(args[1], UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[1]).getBytes(StandardCharsets.UTF_8)));

        JsonObject mod = new Gson().fromJson(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8), JsonObject.class);
        // Only the first client entrypoint runs, while Fabric Loader runs every listed one.
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();

        try {
            System.out.println("Pack downloaded: " + ResourcePackPreloader.getDownload().join());
        } catch (CompletionException e) {
            System.out.println("Pack download failed: " + e.getCause().getMessage());
        }

        Map<String, class_3288> discovered = new HashMap<>();
        Method handler = MixinPackRepository.class.getDeclaredMethod("discoverAvailable", CallbackInfoReturnable.class, Map.class);
        handler.setAccessible(true);
        handler.invoke(new MixinPackRepository(), new CallbackInfoReturnable<>("discoverAvailable", false), discovered);
        System.out.println("Discovered packs: " + discovered.keySet());

        ClientPlayNetworking.connection = (channel, body) -> System.out.println("Sent on " + channel + ": " + body.method_19772());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), null, class_310.method_1551());
        packSource.stop(0);
    }
}
