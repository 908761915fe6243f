// Stand-in for Create 0.5.1's SeatEntity (host): the invisible entity a mob rides while sitting on a seat.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class SeatEntity extends Entity {
    public SeatEntity(Level level) {
        super(level);
    }

    @Override
    public float getBbWidth() {
        return 0.25F;
    }

    @Override
    public float getBbHeight() {
        return 0.35F;
    }

    /** Server: an empty seat, or one whose seat block is gone, disappears. */
    @Override
    public void tick() {
        super.tick();
        if (!f_19853_.isClientSide && (getPassengers().isEmpty()
                || !(f_19853_.getBlockState(m_20183_()).getBlock() instanceof SeatBlock)))
            discard();
    }
}
