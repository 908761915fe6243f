// Stand-in for Minecraft 1.19.2's ServerLevel (host): the server world; block updates are copied to its client level.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public @Nullable ClientLevel client;
    /** The server's main-thread work (from messages), run at the start of its next tick. */
    public final Queue<Runnable> tasks = new ArrayDeque<>();

    public ServerLevel() { super(false); }

    /** Copies the current state and the block entity's update tag to the client level. */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) return;
        client.setBlockFromServer(pos, m_8055_(pos));
        BlockEntity be = m_7702_(pos), clientBe = client.m_7702_(pos);
        if (be != null && clientBe != null) clientBe.handleUpdateTag(be.getUpdateTag());
    }

    /** Simulates unloading and reloading every block entity through NBT; entities are kept. */
    public void saveAndReload() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = be.m_58899_();
            CompoundTag tag = be.saveWithFullMetadata();
            be.setRemoved();
            blockEntities.remove(pos);
            BlockEntity fresh = BlockEntity.loadStatic(pos, m_8055_(pos), tag);
            if (fresh != null) setBlockEntity(fresh);
            sendBlockUpdated(pos, m_8055_(pos), m_8055_(pos), 2);
        }
    }
}
