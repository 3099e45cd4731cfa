/*
 * Injects into the discoverAvailable method of class_3283 just before the collected map is passed
 * to ImmutableMap.copyOf. This makes the pack held by ResourcePackPreloader's repository source
 * part of the immutable map that the method returns.
 */
package net.fentevo.cobblemonupdatedenhanced.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.Map;

import net.fentevo.cobblemonupdatedenhanced.resourcepack.ResourcePackPreloader;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3283.class)
public class MixinPackRepository {
    // Adds the preloaded pack to the discovered packs before the map is copied.
    @Inject(
            method = "discoverAvailable()Ljava/util/Map;",
            at = @At(
                    value = "INVOKE_ASSIGN",
                    target = "Lcom/google/common/collect/ImmutableMap;copyOf(Ljava/util/Map;)Lcom/google/common/collect/ImmutableMap;",
                    shift = At.Shift.BEFORE
            )
    )
    private void discoverAvailable(CallbackInfoReturnable<Map<String, class_3288>> cir, @Local Map<String, class_3288> map) {
        // Each pack the source passes to the consumer is stored under its method_14463 key, and
        // put overwrites any existing entry with the same key. The source is queried on every
        // discovery, so a pack set later by the download can be picked up by a later call.
        ResourcePackPreloader.repositorySource().method_14453(pack -> map.put(pack.method_14463(), pack));
    }
}
