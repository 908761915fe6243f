// Stand-in for Minecraft 1.19.2's FloatTag (host): an immutable float NBT value.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float v) { super(v, TAG_FLOAT, "f"); }

    public static FloatTag valueOf(float v) { return new FloatTag(v); }
}
