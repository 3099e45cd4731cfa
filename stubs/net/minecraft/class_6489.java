// Stand-in for Minecraft's GameVersion: name, id and client resource pack format.
package net.minecraft;

public record class_6489(String method_48019, int resourcePackFormat) {
    public String method_48018() {
        return method_48019;
    }

    /**
     * The type is ignored, but Minecraft returns data and client formats separately.
     */
    public int method_48017(class_3264 type) {
        return resourcePackFormat;
    }
}
