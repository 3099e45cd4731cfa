/*
 * Downloads a resource pack zip over HTTP into a fixed file in packDir, reads its metadata and
 * offers the result as a single pack through the repository callback.
 * downloadAndSelectResourcePack chains downloadFile into setPack; if either step fails, it calls
 * clearPack and then deletes the file. The fields pack and currentDownload hold the state between
 * calls, and m_7686_ only offers a pack after setPack has stored one. downloadLock is held by
 * downloadFile and clearPack while they run.
 */
package net.fentevo.cobblemonupdatedenhanced.util;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.SharedConstants;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class DownloadingRepositorySource implements RepositorySource {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final File packDir;
    /**
     * Held only while downloadFile builds the request and creates its future, and while clearPack
     * resets state; the async copy of the body and setPack run outside it.
     */
    private final ReentrantLock downloadLock = new ReentrantLock();

    /**
     * Chained future from the last downloadAndSelectResourcePack call; clearPack cancels it and
     * sets it to null.
     */
    @Nullable
    private CompletableFuture<?> currentDownload;
    /**
     * Stays null until setPack reads valid metadata, and is set back to null by clearPack.
     */
    @Nullable
    private Pack pack;

    public DownloadingRepositorySource(File file) {
        this.packDir = file;
    }

    /**
     * Offers at most one pack; while pack is null the consumer receives nothing, and the
     * constructor argument is not used.
     */
    @Override
    public void m_7686_(@NotNull Consumer<Pack> packList, Pack.@NotNull PackConstructor constructor) {
        if (this.pack != null) {
            packList.accept(this.pack);
        }
    }

    /**
     * Download and then select a resource pack from the given URL
     *
     * @param packURL The URL to download the pack from
     */
    public void downloadAndSelectResourcePack(URI packURL) {
        try {
            // Every download uses the same file name, so REPLACE_EXISTING in downloadFile
            // overwrites the previous zip.
            File destination = new File(this.packDir, "resources.zip");
            CompletableFuture<File> downloadFuture = downloadFile(packURL, destination);
            // If the download or setPack fails, the error is logged, pack state is cleared, and
            // the file is then deleted on the async default executor.
            this.currentDownload = downloadFuture.thenCompose(this::setPack).exceptionallyCompose(error -> {
                LOGGER.error("Failed to download pack", error);
                return this.clearPack().thenAcceptAsync(ignored -> {
                    LOGGER.warn("Pack application failed: {}, deleting file {}", error.getMessage(), destination);
                    deleteQuietly(destination);
                });
            });
            // get() blocks until the whole chain, including any recovery, finishes, so the call is
            // synchronous; failures are logged here and never propagate to the caller.
            this.currentDownload.get();
        } catch (ExecutionException | InterruptedException | RuntimeException e) {
            LOGGER.error("Failed to download resource pack", e);
        }
    }

    /**
     * Download utility which downloads and writes to {@code destinationPath}
     *
     * @param url             The URL to download from
     * @param destinationPath The path to write to
     * @return The path to the downloaded file
     */
    private CompletableFuture<File> downloadFile(URI url, File destinationPath) {
        this.downloadLock.lock();
        try {
            // A new client is built for each call, with a 5-second connect limit; the request
            // itself has a 20-second limit.
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(url)
                    .timeout(Duration.ofSeconds(20))
                    .header("X-Minecraft-Username", Minecraft.m_91087_().m_91094_().m_92546_())
                    .header("X-Minecraft-UUID", Minecraft.m_91087_().m_91094_().m_92545_())
                    .header("X-Minecraft-Version", SharedConstants.m_183709_().getName())
                    .header("X-Minecraft-Version-ID", SharedConstants.m_183709_().getId())
                    .header("X-Minecraft-Pack-Format", String.valueOf(PackType.CLIENT_RESOURCES.m_143756_(SharedConstants.m_183709_())))
                    .header("User-Agent", "Minecraft Java/" + SharedConstants.m_183709_().getName())
                    .GET()
                    .build();

            return client.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream())
                    .thenApply(response -> {
                        // Only exactly 200 is accepted; for example, 204 or 304 throws and fails
                        // the future, which sends the caller into its recovery path.
                        if (response.statusCode() != 200) {
                            throw new RuntimeException("Server returned HTTP response code: " + response.statusCode());
                        }
                        try {
                            // The checked IOException is wrapped because the thenApply lambda
                            // cannot throw it, and wrapping fails the future instead.
                            Files.copy(response.body(), destinationPath.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            throw new RuntimeException("Failed to save file to " + destinationPath, e);
                        }
                        return destinationPath;
                    });
        } finally {
            this.downloadLock.unlock();
        }
    }

    /**
     * Errors are logged and not rethrown, so a file that is already missing does not break the
     * recovery chain.
     */
    private static void deleteQuietly(File file) {
        try {
            Files.delete(file.toPath());
        } catch (IOException ioException) {
            LOGGER.error("Failed to delete file {}", file, ioException);
        }
    }

    /**
     * Clears the current pack
     *
     * @return A future that completes when the current pack is cleared
     */
    public CompletableFuture<Void> clearPack() {
        this.downloadLock.lock();
        try {
            if (this.currentDownload != null) {
                // For a CompletableFuture, cancel completes it with CancellationException; the
                // interrupt flag does not stop work that is already running.
                this.currentDownload.cancel(true);
            }

            this.currentDownload = null;
            // Both branches return an already-completed future, so anything chained on it runs at
            // once.
            if (this.pack == null) {
                return CompletableFuture.completedFuture(null);
            } else {
                this.pack = null;
                return CompletableFuture.completedFuture(null);
            }
        } finally {
            this.downloadLock.unlock();
        }
    }

    /**
     * Sets the current pack to be selected
     *
     * @param resourcePackFile the resource pack to set
     * @return A completable future which completes when the resource pack is set to be selected
     */
    public CompletableFuture<Void> setPack(File resourcePackFile) {
        PackMetadataSection packMetadata;
        // Try-with-resources closes this reader once the metadata is read; the Pack below opens
        // the file again through its own supplier.
        try (FilePackResources filePackResources = new FilePackResources(resourcePackFile)) {
            packMetadata = filePackResources.m_5550_(PackMetadataSection.f_10366_);
        } catch (IOException ioException) {
            // The failure is wrapped with the file path and passed to Util.m_137498_ instead of
            // being thrown, and pack is left unchanged.
            return Util.m_137498_(new IOException(String.format(Locale.ROOT, "Invalid resourcepack at %s", resourcePackFile), ioException));
        }
        LOGGER.info("Applying pack {}", resourcePackFile);
        // The supplier reopens resourcePackFile on every call, so this pack relies on the file
        // staying at that path; the next download overwrites it in place.
        this.pack = new Pack(
                "server",
                true,
                () -> new FilePackResources(resourcePackFile),
                Component.m_237115_("resourcePack.server.name"),
                packMetadata.m_10373_(),
                PackCompatibility.m_143885_(packMetadata, PackType.CLIENT_RESOURCES),
                Pack.Position.TOP,
                true,
                PackSource.f_10530_
        );
        return CompletableFuture.completedFuture(null);
    }
}
