// Stand-in for Minecraft 1.19.2's LongTag (host): an immutable long NBT value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long v) { super(v, TAG_LONG, "L"); }

    public static LongTag valueOf(long v) { return new LongTag(v); }
}
