// Stand-in for Minecraft 1.19.2's SoundType (host): named sound sets; nothing is played from them.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType f_56725_ = new SoundType("netherite_block");
    public static final SoundType f_56744_ = new SoundType("glass");
    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
