// Stand-in for Minecraft 1.19.2's BooleanProperty (host).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    /**
     * Order is false, true, whereas vanilla puts true first.
     */
    protected BooleanProperty(String name) { super(name, Boolean.class, List.of(false, true)); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
}
