// Stand-in for Minecraft 1.19.2's PathComputationType (host).
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
