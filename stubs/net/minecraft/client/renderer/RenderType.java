// Stand-in for Minecraft 1.19.2's RenderType (host): named render layers.
package net.minecraft.client.renderer;

/**
 * Holds only a name, unlike Minecraft's full render state.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid"), CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110457_() {
        return CUTOUT_MIPPED;
    }

    @Override
    public String toString() {
        return name;
    }
}
