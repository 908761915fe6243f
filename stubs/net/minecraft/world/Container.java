// Stand-in for Minecraft 1.19.2's Container (host): a fixed-size list of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    ItemStack m_7407_(int slot, int count);

    void m_6596_();

    default int m_6893_() { return 64; }
}
