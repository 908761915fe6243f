// Stand-in for Minecraft 1.19.2's FormattedText (host): text that can be measured or drawn.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
