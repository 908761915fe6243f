// Stand-in for Minecraft 1.19.2's BlockState (host): one canonical value combination of a block's properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        this.owner = owner;
        this.values = values;
        this.table = table;
    }

    public Block m_60734_() { return owner; }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    /**
     * Only Blocks.AIR counts, whereas vanilla also treats cave air and void air as air.
     */
    public boolean isAir() { return owner == Blocks.AIR; }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException(owner + " has no property " + p);
        return p.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V v) {
        if (!values.containsKey(p)) throw new IllegalArgumentException(owner + " has no property " + p);
        if (!p.getPossibleValues().contains(v)) throw new IllegalArgumentException(v + " is not a value of " + p + " (block " + owner + ")");
        Map<Property<?>, Comparable<?>> m = new HashMap<>(values);
        m.put(p, v);
        return table.get(m);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) { return m_61124_(p, v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        String props = values.entrySet().stream().map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
                .collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
