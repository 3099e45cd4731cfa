/*
 * Offers at most one pack profile when asked, and lets that pack be set or replaced after the
 * provider is registered.
 */
package net.fentevo.cobblemonupdatedenhanced.resourcepack;

import java.util.function.Consumer;

import net.minecraft.class_3285;
import net.minecraft.class_3288;

public class SingletonRepositorySource implements class_3285 {
    // Set from the download's thread, read from the game's.
    private volatile class_3288 pack;

    public SingletonRepositorySource(class_3288 pack) {
        this.pack = pack;
    }

    public void setPack(class_3288 pack) {
        this.pack = pack;
    }

    @Override
    public void method_14453(Consumer<class_3288> profileAdder) {
        // One volatile read, so the null check and the accept use the same pack.
        class_3288 pack = this.pack;
        if (pack != null) {
            profileAdder.accept(pack);
        }
    }
}
