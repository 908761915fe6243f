package com.lorneza.content.stocklink;

import com.lorneza.content.packager.PackagerBlockEntity;
import com.lorneza.registry.ModBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stock link: puts the packager it is attached to on its logistics network.
 */
public class StockLinkBlockEntity extends SmartBlockEntity {

    // No initializer: addBehaviours assigns it during super(...), before initializers would run.
    public LogisticallyLinkedBehaviour behaviour;
    @Nullable
    public UUID placedBy;

    public StockLinkBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STOCK_LINK.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviour = new LogisticallyLinkedBehaviour(this);
        behaviours.add(behaviour);
    }

    /**
     * The packager on the side this link is attached to, or null. Mirror of the packager's own
     * link lookup.
     */
    @Nullable
    public PackagerBlockEntity getPackager() {
        if (f_58857_ == null)
            return null;
        BlockState state = m_58900_();
        if (!(state.m_60734_() instanceof StockLinkBlock))
            return null;
        BlockPos target = f_58858_.m_121945_(StockLinkBlock.getConnectedDirection(state).m_122424_());
        BlockEntity be = f_58857_.m_7702_(target);
        return be instanceof PackagerBlockEntity packager ? packager : null;
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        if (placedBy != null && !clientPacket)
            tag.m_128362_("PlacedBy", placedBy);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (!clientPacket)
            placedBy = tag.m_128403_("PlacedBy") ? tag.m_128342_("PlacedBy") : null;
    }
}
