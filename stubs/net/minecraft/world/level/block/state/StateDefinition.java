// Stand-in for Minecraft 1.19.2's StateDefinition (host): every combination of an owner's property values.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(List<S> states) { this.states = states; }

    public S any() { return states.get(0); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                // Re-adding the same instance passes silently, whereas vanilla rejects any
                // repeated name, names outside lowercase letters, digits and underscores, and
                // properties with fewer than two values.
                Property<?> old = properties.putIfAbsent(p.getName(), p);
                if (old != null && old != p) throw new IllegalArgumentException(owner + " has two properties named " + p.getName());
            }
            return this;
        }

        /** factory(values, table) builds one state; table maps each value combination to its canonical state. */
        public StateDefinition<O, S> create(BiFunction<Map<Property<?>, Comparable<?>>, Map<Map<Property<?>, Comparable<?>>, S>, S> factory) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(Map.of());
            for (Property<?> p : properties.values()) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> c : combos)
                    for (Comparable<?> v : p.getPossibleValues()) {
                        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                        m.put(p, v);
                        next.add(Collections.unmodifiableMap(m));
                    }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> table = new HashMap<>();
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                S s = factory.apply(c, table);
                table.put(c, s);
                states.add(s);
            }
            return new StateDefinition<>(List.copyOf(states));
        }
    }
}
