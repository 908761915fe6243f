// Stand-in for Minecraft 1.19.2's Containers (host): drops a stack into the world as one ItemEntity.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack.m_41777_()));
        stack.m_41764_(0);
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) { m_18992_(level, x, y, z, stack); }

    /** Host: drops every stack of a container at the block position. */
    public static void dropContents(Level level, net.minecraft.core.BlockPos pos, Container c) {
        for (int i = 0; i < c.m_6643_(); i++) m_18992_(level, pos.getX(), pos.getY(), pos.getZ(), c.m_8020_(i));
    }
}
