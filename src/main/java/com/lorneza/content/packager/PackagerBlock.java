/*
 * Defines a directional packager block that holds at most one cardboard package in its
 * PackagerBlockEntity and reacts to placement, hand use, redstone and comparators. Placement picks
 * a facing from neighbouring item inventories or from the player, and stores the current power
 * level with LINKED cleared. Hand use either gives the held package to the player, or loads a
 * filled package from the hand and starts the inward animation. Neighbour updates refresh
 * InvManipulationBehaviour caches and call activate only on an unpowered-to-powered change, using
 * the POWERED state as the remembered previous level. The comparator reads the same heldBox and
 * animationTicks fields that hand use writes.
 */
package com.lorneza.content.packager;

import com.lorneza.LorneZa;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.registry.ModBlockEntities;
import com.lorneza.registry.ModSounds;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.block.WrenchableDirectionalBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The packager block: it holds one cardboard package at a time. Players can take the held package
 * by hand or insert a filled package.
 */
public class PackagerBlock extends WrenchableDirectionalBlock implements IBE<PackagerBlockEntity>, IWrenchable {

    /** True while the block receives redstone power; a rising edge activates the block entity. */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    /** Whether the packager is linked. */
    public static final BooleanProperty LINKED = BooleanProperty.m_61465_("linked");

    public PackagerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A fresh block starts unpowered and unlinked; placement overrides POWERED with the real
        // signal.
        m_49959_(m_49966_().m_61124_(POWERED, false).m_61124_(LINKED, false));
    }

    /**
     * Faces away from an adjacent inventory if there is one; otherwise faces the player, or away
     * from the player while sneaking.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction preferredFacing = null;

        // The first neighbour in the context's direction order that exposes an item handler on the
        // touching side wins, and the loop stops there.
        for (Direction face : context.m_6232_()) {
            BlockPos neighborPos = context.m_8083_().m_121945_(face);
            BlockEntity be = context.m_43725_()
                    .m_7702_(neighborPos);

            // Other packagers are skipped, so two adjacent packagers do not orient toward each
            // other only because each exposes an item handler.
            if (!(be instanceof PackagerBlockEntity)
                    && be != null
                    && be.getCapability(ForgeCapabilities.ITEM_HANDLER, face.m_122424_())
                            .isPresent()) {
                // The facing points away from the found inventory, which leaves that inventory
                // behind the packager.
                preferredFacing = face.m_122424_();
                break;
            }
        }

        Player player = context.m_43723_();

        if (preferredFacing == null) {
            // Without an inventory neighbour, the facing flips relative to the context's direction
            // unless the player is sneaking; a null player counts as not sneaking.
            Direction facing = context.m_7820_();
            preferredFacing = player != null && player.m_6144_() ? facing : facing.m_122424_();
        }

        // Recording the real signal at placement means the first neighbour update on a powered
        // spot sees no change, so activate is not triggered just by placing the block there.
        boolean powered = context.m_43725_()
                .m_46753_(context.m_8083_());

        return m_49966_().m_61124_(f_52588_, preferredFacing).m_61124_(POWERED, powered)
                .m_61124_(LINKED, false);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        // Automated and missing players are passed on, so only real players use the hand logic.
        if (player == null || player instanceof FakePlayer) {
            return InteractionResult.PASS;
        }

        ItemStack itemInHand = player.m_21120_(hand);

        return onBlockEntityUse(level, pos, be -> {
            // Taking has priority: while a package is held, clicking always takes it and never
            // inserts, whatever is in the hand.
            if (!be.heldBox.m_41619_()) {
                // Only the server changes the inventory and plays sound; the client returns
                // SUCCESS as well, so both sides treat the click as consumed.
                if (!level.f_46443_) {
                    ItemStack taken = be.takeHeldPackage(false, true);

                    if (!taken.m_41619_()) {
                        int contents = CardboardPackageItem.countContents(taken);
                        player.m_150109_()
                                .m_150079_(taken);
                        LorneZa.LOGGER.info("Packager at {} hand-took package ({} content items)", pos, contents);
                        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2F,
                                1.0F + level.f_46441_.m_188501_() * 0.2F);
                    }
                }

                return InteractionResult.SUCCESS;
            }

            // While an animation is still running, clicks are swallowed so a new package cannot be
            // loaded mid-cycle.
            if (be.animationTicks > 0) {
                return InteractionResult.SUCCESS;
            }

            if (CardboardPackageItem.isPackage(itemInHand)) {
                // Only packages with contents are accepted; an empty package in hand still returns
                // SUCCESS but changes nothing.
                if (!level.f_46443_ && be.heldBox.m_41619_() && CardboardPackageItem.hasContents(itemInHand)) {
                    ItemStack placed = CardboardPackageItem.copyPackage(itemInHand);
                    // The hand stack shrinks by one, so a stack of three packages leaves two in
                    // the hand after one is loaded.
                    itemInHand.m_41774_(1);

                    be.heldBox = placed;
                    be.animationInward = true;
                    // Starting at CYCLE with animationInward true marks an inward animation;
                    // notifyUpdate then syncs the new state to clients.
                    be.animationTicks = PackagerBlockEntity.CYCLE;
                    be.notifyUpdate();

                    level.m_5594_(null, pos, ModSounds.PACKAGER.get(), SoundSource.BLOCKS, 0.5F, 1.0F);
                }

                return InteractionResult.SUCCESS;
            }

            // Any other held item falls through to normal item use.
            return InteractionResult.PASS;
        });
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Adds POWERED and LINKED to the states the parent defines.
        super.m_7926_(builder.m_61104_(POWERED, LINKED));
    }

    /**
     * On a rising redstone edge, calls {@link PackagerBlockEntity#activate()}. Also refreshes
     * {@link InvManipulationBehaviour} neighbor caches.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (level.f_46443_)
            return;

        InvManipulationBehaviour behaviour = BlockEntityBehaviour.get(level, pos, InvManipulationBehaviour.TYPE);

        if (behaviour != null) {
            behaviour.onNeighborChanged(fromPos);
        }

        // The stored POWERED value acts as memory of the last signal, which is what makes edge
        // detection possible here.
        boolean previouslyPowered = state.m_61143_(POWERED);
        boolean nowPowered = level.m_46753_(pos);

        if (previouslyPowered == nowPowered)
            return;

        // UPDATE_CLIENTS sends the new state to clients without notifying neighbours again.
        level.m_7731_(pos, state.m_61124_(POWERED, nowPowered), Block.UPDATE_CLIENTS);

        // Only the off-to-on change activates; losing power just updates the state.
        if (!previouslyPowered) {
            withBlockEntityDo(level, pos, PackagerBlockEntity::activate);
        }
    }

    /** Forwards removal to {@link IBE#onRemove}. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
    }

    /**
     * Returning false means redstone reading through this block gets only the block's own signal,
     * so power is not conducted through the packager.
     */
    @Override
    public boolean shouldCheckWeakPower(BlockState state, LevelReader level, BlockPos pos, Direction side) {
        return false;
    }

    @Override
    public Class<PackagerBlockEntity> getBlockEntityClass() {
        return PackagerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PackagerBlockEntity> getBlockEntityType() {
        return ModBlockEntities.PACKAGER.get();
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        // The block is reported as not passable for every path computation type.
        return false;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        // Enables comparator output, which m_6782_ computes.
        return true;
    }

    /** Comparator output: 15 while a package is held or an animation runs, otherwise 0. */
    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return getBlockEntityOptional(level, pos).map(be -> {
            boolean empty = be.heldBox.m_41619_();
            // A running animation forces output 15 even with no package held, for example after
            // the package was taken but animationTicks is still above zero.
            if (be.animationTicks != 0) {
                empty = false;
            }
            return empty ? 0 : 15;
        })
                .orElse(0);
    }
}
