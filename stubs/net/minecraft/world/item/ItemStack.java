// Stand-in for Minecraft 1.19.2's ItemStack (host): real item/count/NBT semantics, hover names, NBT round trip.
package net.minecraft.world.item;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    // Built with a null item so it never touches Items (no class-init cycle); null counts as air.
    public static final ItemStack EMPTY = new ItemStack(null, 0, null);
    public static final ItemStack f_41583_ = EMPTY;
    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this(item, count, null); }

    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        this.tag = tag;
    }

    // of: reads {id, Count, tag}; unknown ids give EMPTY
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.tryParse(nbt.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return EMPTY;
        ItemStack s = new ItemStack(item, nbt.m_128451_("Count"),
            nbt.m_128425_("tag", Tag.TAG_COMPOUND) ? nbt.m_128469_("tag").m_6426_() : null);
        return s.m_41619_() ? EMPTY : s;
    }

    public static ItemStack of(CompoundTag nbt) { return m_41712_(nbt); }

    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.putByte("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    // isEmpty
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }

    public boolean isEmpty() { return m_41619_(); }

    // getItem: air while empty
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public Item getItem() { return m_41720_(); }

    // is(Item)
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean is(Item other) { return m_150930_(other); }

    // getCount
    public int m_41613_() { return m_41619_() ? 0 : count; }

    public int getCount() { return m_41613_(); }

    // setCount
    public void m_41764_(int n) { count = n; }

    public void setCount(int n) { m_41764_(n); }

    // grow
    public void m_41769_(int n) { m_41764_(count + n); }

    public void grow(int n) { m_41769_(n); }

    // shrink
    public void m_41774_(int n) { m_41769_(-n); }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        if (!part.m_41619_()) part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    // getMaxStackSize
    public int m_41741_() { return m_41720_().getMaxStackSize(); }

    public int getMaxStackSize() { return m_41741_(); }

    // copy: EMPTY when empty, tag deep-copied
    public ItemStack m_41777_() {
        return m_41619_() ? EMPTY : new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    public ItemStack copy() { return m_41777_(); }

    // hasTag: a non-empty tag on a non-empty stack
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public boolean hasTag() { return m_41782_(); }

    // getTag
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    @Nullable
    public CompoundTag getTag() { return m_41783_(); }

    // getOrCreateTag
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    // setTag
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }

    // getHoverName: the custom name (display.Name) or the item's name
    public Component m_41786_() {
        return m_41788_() ? Component.m_237113_(tag.m_128469_("display").m_128461_("Name")) : m_41720_().getName(this);
    }

    public Component getHoverName() { return m_41786_(); }

    // hasCustomHoverName
    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", Tag.TAG_STRING);
    }

    // setHoverName: stores the plain text under display.Name; null removes it
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            m_41787_();
            return this;
        }
        CompoundTag root = m_41784_();
        if (!root.m_128425_("display", Tag.TAG_COMPOUND)) root.m_128365_("display", new CompoundTag());
        root.m_128469_("display").m_128359_("Name", name.getString());
        return this;
    }

    // resetHoverName: drops display.Name, then an empty display, then an empty tag
    public void m_41787_() {
        if (tag == null || !tag.m_128425_("display", Tag.TAG_COMPOUND)) return;
        CompoundTag display = tag.m_128469_("display");
        display.m_128473_("Name");
        if (display.m_128456_()) tag.m_128473_("display");
        if (tag.m_128456_()) tag = null;
    }

    // isSameItemSameTags: same item and equal tags (null tag != {})
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
