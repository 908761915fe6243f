// Stand-in for Minecraft 1.19.2's Material (host): a block's material; only solidity matters here.
package net.minecraft.world.level.material;

public final class Material {
    public static final Material AIR = new Material(false);
    public static final Material DECORATION = new Material(false);
    public static final Material STONE = new Material(true);
    public static final Material WOOD = new Material(true);
    public static final Material f_76279_ = new Material(true);
    private final boolean solid;

    public Material(boolean solid) { this.solid = solid; }

    public boolean isSolid() { return solid; }
}
