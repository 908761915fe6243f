// Stand-in for Create 0.5.1's SeatBlock (host): a block an entity can sit on (through a SeatEntity).
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class SeatBlock extends Block {
    public SeatBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Host: spawns a seat entity on the block and makes the entity ride it. */
    public static SeatEntity sitDown(Level level, BlockPos pos, Entity entity) {
        SeatEntity seat = new SeatEntity(level);
        seat.setPos(pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5);
        level.addFreshEntity(seat);
        entity.startRiding(seat);
        return seat;
    }
}
