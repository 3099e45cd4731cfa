// Stand-in for Minecraft's ZipResourcePack: its factory opens the pack's zip file.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class class_3258 {
    public record class_8615(File file) implements class_3288.class_7680 {
        public ZipFile open(class_9224 info) throws IOException {
            return new ZipFile(file);
        }
    }
}
