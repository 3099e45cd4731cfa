// Stand-in for Minecraft's ResourcePackProvider.
package net.minecraft;

import java.util.function.Consumer;

public interface class_3285 {
    void method_14453(Consumer<class_3288> profileAdder);
}
