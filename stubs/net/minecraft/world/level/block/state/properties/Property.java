// Stand-in for Minecraft 1.19.2's Property (host): a named block-state property with a fixed value set.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;

    protected Property(String name, Class<T> clazz, List<T> values) {
        this.name = name;
        this.clazz = clazz;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public List<T> getPossibleValues() { return values; }

    /** Text of a value, as in "facing=north". */
    public String getName(T value) { return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : value.toString(); }

    @Override public String toString() { return "Property{" + name + "=" + values + "}"; }
}
