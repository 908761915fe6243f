// Stand-in for Minecraft 1.19.2's ItemTransforms (host): only the transform kinds.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public enum TransformType { NONE, GUI, GROUND, FIXED }
}
