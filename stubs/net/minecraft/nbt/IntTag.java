// Stand-in for Minecraft 1.19.2's IntTag (host): an immutable int NBT value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) { super(v, TAG_INT, ""); }

    public static IntTag valueOf(int v) { return new IntTag(v); }
}
