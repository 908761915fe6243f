// Stand-in for Minecraft 1.19.2's Mob (host): a living entity with a mind of its own (no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public Mob(Level level) { super(level); }
}
