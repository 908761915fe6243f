// Stand-in for Minecraft 1.19.2's Container (host): a fixed-size list of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    ItemStack m_7407_(int slot, int count);

    ItemStack m_8016_(int slot);

    void m_6596_();

    default boolean m_6542_(Player player) { return true; }

    default int m_6893_() { return 64; }

    default int getMaxStackSize() { return m_6893_(); }

    default boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }
}
