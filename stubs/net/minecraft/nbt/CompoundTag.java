// Stand-in for Minecraft 1.19.2's CompoundTag (host): an NBT map from keys to tags, compared by value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Iteration, write and toString follow insertion order here, whereas Minecraft's compound uses
     * a plain HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    // put
    @Nullable
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    /**
     * Neither put form rejects a null value here, while Minecraft's put throws
     * IllegalArgumentException for one.
     */
    @Nullable
    public Tag put(String key, Tag value) { return m_128365_(key, value); }

    // putInt
    public void m_128405_(String key, int v) { put(key, IntTag.valueOf(v)); }

    public void putInt(String key, int v) { m_128405_(key, v); }

    // putBoolean
    public void m_128379_(String key, boolean v) { put(key, ByteTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { m_128379_(key, v); }

    // putString
    public void m_128359_(String key, String v) { put(key, StringTag.m_129297_(v)); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }

    // putIntArray
    public void m_128385_(String key, int[] v) { put(key, new IntArrayTag(v)); }

    // putUUID: four ints, most significant first
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    // get
    @Nullable
    public Tag m_128423_(String key) { return tags.get(key); }

    // contains
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean contains(String key) { return m_128441_(key); }

    // contains(key, type); type 99 accepts any number
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0; }

    // getByte
    public byte m_128445_(String key) { return num(key).byteValue(); }

    // getShort
    public short m_128448_(String key) { return num(key).shortValue(); }

    // getInt
    public int m_128451_(String key) { return num(key).intValue(); }

    public int getInt(String key) { return m_128451_(key); }

    // getBoolean
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    public boolean getBoolean(String key) { return m_128471_(key); }

    // getString
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    // getIntArray (the stored array itself)
    public int[] m_128465_(String key) { return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0]; }

    // hasUUID
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }

    // getUUID
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException(key + " holds no UUID (needs 4 ints, has " + a.length + ")");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    // getCompound: the stored compound, or a new detached empty one
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public CompoundTag getCompound(String key) { return m_128469_(key); }

    // getList: the stored list when it is empty or holds elements of the given type, else a new empty one
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    public ListTag getList(String key, int type) { return m_128437_(key, type); }

    // remove
    public void m_128473_(String key) { tags.remove(key); }

    // isEmpty
    public boolean m_128456_() { return tags.isEmpty(); }

    // merge: nested compounds merge recursively, anything else is copied over
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
