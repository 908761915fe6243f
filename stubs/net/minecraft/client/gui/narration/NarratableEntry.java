// Stand-in for Minecraft 1.19.2's NarratableEntry (host): marker for narratable GUI elements (no narration here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
