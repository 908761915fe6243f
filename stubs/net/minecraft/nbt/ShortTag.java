// Stand-in for Minecraft 1.19.2's ShortTag (host): an immutable short NBT value.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short v) { super(v, TAG_SHORT, "s"); }

    public static ShortTag valueOf(short v) { return new ShortTag(v); }
}
