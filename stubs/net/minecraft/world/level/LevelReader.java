// Stand-in for Minecraft 1.19.2's LevelReader (host).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
