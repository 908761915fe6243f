package com.lorneza.content.stocklink;

import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.content.logistics.LogisticsNetwork;
import com.lorneza.content.packager.PackagerBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Puts its block entity on a logistics network (frequency). Stock links contribute their
 * packager's inventory; stock tickers join the same frequency but contribute nothing.
 */
public class LogisticallyLinkedBehaviour extends BlockEntityBehaviour {

    public static final BehaviourType<LogisticallyLinkedBehaviour> TYPE = new BehaviourType<>();

    /** Source of linkId: unique per behaviour for the life of the game. */
    private static final AtomicInteger NEXT_LINK_ID = new AtomicInteger();

    /** Network id; never null. Saved under "Freq" at the block entity's root compound. */
    public UUID freqId;
    public int linkId;
    /** Last power reported by the link block; 15 takes the link off the network. */
    public int redstonePower;

    public LogisticallyLinkedBehaviour(SmartBlockEntity be) {
        super(be);
        // An untuned block starts its own network.
        freqId = UUID.randomUUID();
        linkId = NEXT_LINK_ID.incrementAndGet();
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Power is otherwise only reported on neighbour updates, so read it once here (placed next
        // to a power source, or reloaded while powered).
        Level level = blockEntity.m_58904_();
        if (blockEntity instanceof StockLinkBlockEntity && level != null && !level.f_46443_) {
            BlockState state = blockEntity.m_58900_();
            if (state.m_60734_() instanceof StockLinkBlock)
                redstonePower = StockLinkBlock.getPower(state, level, blockEntity.m_58899_());
        }
        LogisticsNetwork.keepAlive(this);
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        LogisticsNetwork.keepAlive(this);
    }

    @Override
    public void unload() {
        LogisticsNetwork.remove(this);
        super.unload();
    }

    @Override
    public void destroy() {
        LogisticsNetwork.remove(this);
        super.destroy();
    }

    /** Moves this block to another network: unregistered under the old id first. */
    public void setFreqId(UUID id) {
        if (id == null)
            return;
        LogisticsNetwork.remove(this);
        freqId = id;
        LogisticsNetwork.keepAlive(this);
        Level level = blockEntity.m_58904_();
        if (level != null && !level.f_46443_)
            blockEntity.notifyUpdate();
    }

    public void redstonePowerChanged(int power) {
        redstonePower = power;
        // Applied at once: 15 unregisters, anything lower registers again.
        LogisticsNetwork.keepAlive(this);
    }

    /** What this link offers to the network; never null. */
    public InventorySummary getSummary() {
        if (blockEntity instanceof StockLinkBlockEntity link) {
            PackagerBlockEntity packager = link.getPackager();
            if (packager != null)
                return packager.getAvailableItems();
        }
        return InventorySummary.EMPTY;
    }

    /**
     * False once the block entity has no level or its level no longer holds it at its position
     * (broken, replaced or unloaded).
     */
    public static boolean isValidLink(LogisticallyLinkedBehaviour behaviour) {
        SmartBlockEntity be = behaviour.blockEntity;
        Level level = be.m_58904_();
        return level != null && level.m_7702_(be.m_58899_()) == be;
    }

    @Override
    public void write(CompoundTag nbt, boolean clientPacket) {
        super.write(nbt, clientPacket);
        nbt.m_128362_("Freq", freqId);
    }

    @Override
    public void read(CompoundTag nbt, boolean clientPacket) {
        super.read(nbt, clientPacket);
        if (!nbt.m_128403_("Freq"))
            return;
        UUID id = nbt.m_128342_("Freq");
        if (id.equals(freqId))
            return;
        // Frequency from a tuned item (BlockEntityTag) or a save: leave the old network first.
        LogisticsNetwork.remove(this);
        freqId = id;
        LogisticsNetwork.keepAlive(this);
    }
}
