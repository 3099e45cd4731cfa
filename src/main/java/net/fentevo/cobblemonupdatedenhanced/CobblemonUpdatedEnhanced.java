/*
 * Client entry point that logs startup, prepares the pack download folder and HTTP client, starts
 * the background pack download, and then registers the modpack-id payload and its join listener.
 */
package net.fentevo.cobblemonupdatedenhanced;

import net.fabricmc.api.ClientModInitializer;
import net.fentevo.cobblemonupdatedenhanced.network.ModpackRewards;
import net.fentevo.cobblemonupdatedenhanced.resourcepack.ResourcePackPreloader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CobblemonUpdatedEnhanced implements ClientModInitializer {
    public static final String MOD_ID = "cobblemonupdatedenhanced";
    public static final Logger LOGGER = LogManager.getLogger("CobblemonUpdatedEnhanced");

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing CobblemonUpdatedEnhanced");
        // init has to run before downloadResourcePack, because the download uses the directory and
        // HTTP client that init sets.
        ResourcePackPreloader.init();
        ResourcePackPreloader.downloadResourcePack();
        ModpackRewards.init();
    }
}
