// Stand-in for Minecraft 1.19.2's Villager (host): the host's plain mob, e.g. to sit on a seat as a keeper.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    public Villager(Level level) { super(level); }
}
