// Stand-in for Minecraft 1.19.2's AttachFace (host).
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL, CEILING }
