// Stand-in for Minecraft 1.19.2's TooltipFlag (host).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}
