// Stand-in for Minecraft's MinecraftClient: the run directory and session, set by the host's part or a test.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public File field_1697;
    public class_320 session;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_320 method_1548() {
        return session;
    }
}
