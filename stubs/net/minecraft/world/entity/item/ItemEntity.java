// Stand-in for Minecraft 1.19.2's ItemEntity (host): a dropped stack (the very object given), gone once empty.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }

    @Override public float getBbWidth() { return 0.25F; }

    @Override public float getBbHeight() { return 0.25F; }

    @Override public void tick() {
        if (item.isEmpty()) discard();
    }
}
