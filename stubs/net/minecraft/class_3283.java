// Stand-in for Minecraft's ResourcePackManager, the mixin's target.
package net.minecraft;

public class class_3283 {
}
