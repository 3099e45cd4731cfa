/*
 * Downloads a resource pack zip over HTTP in the background and exposes it to the game through a
 * shared repository source. init sets the folder under the game directory and a client with a
 * 5-second connect timeout, and it must run first. downloadResourcePack sends a GET with identity
 * and version headers, saves and renames the file, then wraps it as a pack stored in repoSource,
 * which the pack repository mixin reads.
 */
package net.fentevo.cobblemonupdatedenhanced.resourcepack;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

import net.minecraft.class_155;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3258;
import net.minecraft.class_3264;
import net.minecraft.class_3285;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ResourcePackPreloader {
    private static final URI PACK_ADDRESS = URI.create("http://packmod.packsource.example/resource.zip");
    private static final Logger LOGGER = LogManager.getLogger();

    private static File packDirectory;
    private static HttpClient client;
    private static File resourcePack;
    /**
     * Starts with no pack. A successful download stores the built pack here, and repositorySource
     * hands this same instance to the mixin.
     */
    private static final SingletonRepositorySource repoSource = new SingletonRepositorySource(null);
    /**
     * Null until downloadResourcePack runs, then holds the most recent download, replaced on each
     * call.
     */
    private static CompletableFuture<File> download = null;

    public static void init() {
        packDirectory = new File(class_310.method_1551().field_1697, "server-resource-packs");
        if (!packDirectory.exists())
            packDirectory.mkdirs();
        client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    }

    public static class_3285 repositorySource() {
        return repoSource;
    }

    public static boolean isDownloaded() {
        // isDone is also true for a failed future. On a first attempt resourcePack stays null
        // after a failure, so the null and exists checks keep this method false in that case.
        return download != null && download.isDone() && resourcePack != null && resourcePack.exists();
    }

    public static CompletableFuture<File> getDownload() {
        return download;
    }

    public static CompletableFuture<File> downloadResourcePack() {
        HttpRequest request = HttpRequest.newBuilder()
                .uri(PACK_ADDRESS)
                .timeout(Duration.ofSeconds(20))
                .header("X-Minecraft-Username", class_310.method_1551().method_1548().method_1676())
                .header("X-Minecraft-UUID", String.valueOf(class_310.method_1551().method_1548().method_44717()))
                .header("X-Minecraft-Version", class_155.method_16673().method_48019())
                .header("X-Minecraft-Version-ID", class_155.method_16673().method_48018())
                .header("X-Minecraft-Pack-Format", String.valueOf(class_155.method_16673().method_48017(class_3264.field_14188)))
                .header("User-Agent", "Minecraft Java/" + class_155.method_16673().method_48019())
                .GET()
                .build();

        // A non-200 status throws inside the stage, so the returned future completes
        // exceptionally. The file work runs on the common pool rather than on the HTTP client's
        // threads.
        return download = client.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream()).thenApplyAsync(response -> {
            if (response.statusCode() != 200) {
                throw new RuntimeException("Server returned HTTP response code: " + response.statusCode());
            }

            // The body is first written under a fixed name, replacing any file left from an
            // earlier run.
            File temporary = new File(packDirectory, "resource.zip");

            try {
                Files.copy(response.body(), temporary.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new RuntimeException("Failed to save file to " + temporary, e);
            }

            // resourcePack is assigned the target path as the argument to renameTo, and
            // deleteOnExit marks that file for removal when the JVM exits normally.
            temporary.renameTo(resourcePack = new File(packDirectory, "811c03680069efadef7133eeac796ba5e1fd8c56"));
            resourcePack.deleteOnExit();

            // An empty Optional from createPack leaves repoSource unchanged.
            createPack(resourcePack).ifPresent(repoSource::setPack);

            return resourcePack;
        }, ForkJoinPool.commonPool());
    }

    private static Optional<class_3288> createPack(File file) {
        class_9224 metadata = new class_9224(
                "server", class_2561.method_43471("resourcePack.server.name"), class_5352.field_25350, Optional.empty()
        );
        class_3288.class_7680 supplier = new class_3258.class_8615(file);

        LOGGER.info("Applying packsource resource pack.");

        // ofNullable turns a null result from method_45275 into an empty Optional, so the caller
        // skips setting the pack.
        return Optional.ofNullable(class_3288.method_45275(
                metadata, supplier, class_3264.field_14188, new class_9225(true, class_3288.class_3289.field_14280, true)
        ));
    }
}
