// Stand-in for Minecraft 1.19.2's ClientLevel (host): the client side's copy of the world.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /** Applies a block change sent by the server: no neighbour updates, block entity bookkeeping only. */
    public void setBlockFromServer(BlockPos pos, BlockState state) { m_7731_(pos, state, 0); }
}
