// Stand-in for Minecraft 1.19.2's ListTag (host): an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    /** Host: element type id (0 while the list is empty). */
    public byte getElementType() { return type; }

    private Tag check(Tag t) {
        byte id = t.m_7060_();
        if (id == TAG_END) throw new UnsupportedOperationException("an end tag cannot be a list element");
        if (type == TAG_END) type = id;
        else if (type != id)
            throw new UnsupportedOperationException("list holds type " + type + ", cannot take type " + id);
        return t;
    }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag t) { return list.set(i, check(t)); }

    @Override
    public void add(int i, Tag t) { list.add(i, check(t)); }

    @Override
    public Tag remove(int i) {
        Tag gone = list.remove(i);
        if (list.isEmpty()) type = TAG_END; // an emptied list may take any type again
        return gone;
    }

    // getCompound(int): the element if it is a compound, else a new empty one
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag getCompound(int i) { return m_128728_(i); }

    // getString(int)
    public String m_128778_(int i) {
        return i >= 0 && i < size() ? get(i).getAsString() : "";
    }

    @Override
    public byte m_7060_() { return TAG_LIST; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.type = type;
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) sb.append(i > 0 ? "," : "").append(get(i));
        return sb.append(']').toString();
    }
}
