// Stand-in for Minecraft's ResourcePackProfile: made only for a pack whose zip holds pack.mcmeta.
package net.minecraft;

import java.io.IOException;
import java.util.zip.ZipFile;

public record class_3288(class_9224 info, class_7680 factory, class_9225 position) {
    public static class_3288 method_45275(class_9224 info, class_7680 factory, class_3264 type, class_9225 position) {
        // Checks only that pack.mcmeta exists and ignores type, while the game parses the
        // metadata.
        try (ZipFile pack = factory.open(info)) {
            return pack.getEntry("pack.mcmeta") == null ? null : new class_3288(info, factory, position);
        } catch (IOException e) {
            return null;
        }
    }

    public String method_14463() {
        return info.id();
    }

    public interface class_7680 {
        ZipFile open(class_9224 info) throws IOException;
    }

    public enum class_3289 {
        field_14280
    }
}
