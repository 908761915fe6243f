/*
 * Block that attaches to a floor, ceiling or wall, keeps a POWERED flag, and passes redstone
 * levels and placement data to its StockLinkBlockEntity. Placement sets the facing and the initial
 * POWERED value from getPower, and each neighbor change recomputes the value and forwards the
 * strength to the entity's behaviour. After placement, m_6402_ records the placing player's UUID
 * and copies a "Freq" UUID from the item's BlockEntityTag into the behaviour, matching what
 * LogisticallyLinkedBlockItem writes. The outline shape is chosen by connected direction, and
 * m_7357_ returns false for every pathfinding query.
 */
package com.lorneza.content.stocklink;

import com.lorneza.registry.ModBlockEntities;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StockLinkBlock extends FaceAttachedHorizontalDirectionalBlock
        implements IBE<StockLinkBlockEntity>, IWrenchable {

    /**
     * The property object is reused from BlockStateProperties rather than created here.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    // Shapes per attached side.
    private static final VoxelShape FLOOR = Block.m_49796_(3, 0, 3, 13, 6, 13);
    /**
     * Each box is 10 by 10 pixels across and 6 pixels deep, and sits against one face of the cell.
     * The switch in m_5940_ picks one box for each connected direction.
     */
    private static final VoxelShape CEIL = Block.m_49796_(3, 10, 3, 13, 16, 13);
    private static final VoxelShape NORTH = Block.m_49796_(3, 3, 10, 13, 13, 16);
    private static final VoxelShape SOUTH = Block.m_49796_(3, 3, 0, 13, 13, 6);
    private static final VoxelShape WEST = Block.m_49796_(10, 3, 3, 16, 13, 13);
    private static final VoxelShape EAST = Block.m_49796_(0, 3, 3, 6, 13, 13);

    public StockLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The block starts out unpowered; the placement method then computes the real value.
        m_49959_(m_49966_().m_61124_(POWERED, false));
    }

    public static Direction getConnectedDirection(BlockState state) {
        return FaceAttachedHorizontalDirectionalBlock.m_53200_(state);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState placed = super.m_5573_(context);
        // A null result passes through unchanged, so the placement is rejected.
        if (placed == null) return null;
        // Ceiling placements get the opposite horizontal facing.
        if (placed.m_61143_(FaceAttachedHorizontalDirectionalBlock.f_53179_)
                == AttachFace.CEILING) {
            placed = placed.m_61124_(FaceAttachedHorizontalDirectionalBlock.f_54117_,
                    placed.m_61143_(FaceAttachedHorizontalDirectionalBlock.f_54117_).m_122424_());
        }
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        // Power is read only after the facing is final, because getPower skips a side that depends
        // on the connected direction.
        int power = getPower(placed, level, pos);
        return placed.m_61124_(POWERED, power > 0);
    }

    @Override
    public void m_6861_(BlockState state, Level worldIn, BlockPos pos,
                         Block blockIn, BlockPos fromPos, boolean isMoving) {
        // When f_46443_ is true this returns at once, so the state write and the behaviour update
        // happen only on the other side.
        if (worldIn.f_46443_) return;
        int power = getPower(state, worldIn, pos);
        boolean prev = state.m_61143_(POWERED);
        boolean now = power > 0;
        // The state is written only on a change, using UPDATE_CLIENTS.
        if (prev != now) {
            worldIn.m_7731_(pos, state.m_61124_(POWERED, now), Block.UPDATE_CLIENTS);
        }
        // The behaviour hears about every neighbor change, not only flips. For example, a change
        // from level 5 to 12 keeps POWERED true but still reaches redstonePowerChanged with 12.
        withBlockEntityDo(worldIn, pos, link -> link.behaviour.redstonePowerChanged(power));
    }

    /**
     * Returns the highest signal from the neighbors, skipping the direction whose opposite equals
     * the connected direction. For example, if connected is NORTH, then SOUTH is skipped and the
     * other five sides are read; with levels 3 and 9 the result is 9. When no side is powered, the
     * result is 0.
     */
    public static int getPower(BlockState state, Level worldIn, BlockPos pos) {
        int power = 0;
        Direction connected = getConnectedDirection(state);
        for (Direction d : Direction.values()) {
            if (d.m_122424_() == connected) continue;
            power = Math.max(power, worldIn.m_46681_(pos.m_121945_(d), d));
        }
        return power;
    }

    // ── Ownership ─────────────────────────────────────────────────────────────

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state,
                        LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Nothing runs if the position has no StockLinkBlockEntity.
        withBlockEntityDo(level, pos, be -> {
            // A placer that is not a player leaves placedBy unchanged.
            if (placer instanceof Player p) {
                be.placedBy = p.m_20148_();
            }
            // These are the same keys that LogisticallyLinkedBlockItem writes: BE_TAG, with "Freq"
            // inside it.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
                CompoundTag beTag = stack.m_41783_().m_128469_("BlockEntityTag");
                if (beTag.m_128403_("Freq")) {
                    be.behaviour.setFreqId(beTag.m_128342_("Freq"));
                }
            }
            // A single update covers both the owner change and the frequency change.
            be.notifyUpdate();
        });
    }

    // ── Shape ─────────────────────────────────────────────────────────────────

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter worldIn,
                               BlockPos pos, CollisionContext ctx) {
        // All six directions are covered, so the switch needs no default branch.
        return switch (getConnectedDirection(state)) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            case UP -> FLOOR;
            case DOWN -> CEIL;
        };
    }

    // ── Blockstate def ────────────────────────────────────────────────────────

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // POWERED is added along with the inherited face and facing properties; the m_61124_ calls
        // above need all three to exist.
        super.m_7926_(builder.m_61104_(POWERED, f_53179_, f_54117_));
    }

    // ── BE lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void m_6810_(BlockState state, Level worldIn, BlockPos pos,
                         BlockState newState, boolean isMoving) {
        // Removal goes through IBE.onRemove; isMoving is not passed on.
        IBE.onRemove(state, worldIn, pos, newState);
    }

    @Override
    public Class<StockLinkBlockEntity> getBlockEntityClass() {
        return StockLinkBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends StockLinkBlockEntity> getBlockEntityType() {
        // The type comes from the mod's registry entry.
        return ModBlockEntities.STOCK_LINK.get();
    }

    // ── Pathfinding ───────────────────────────────────────────────────────────

    @Override
    public boolean m_7357_(BlockState state, BlockGetter worldIn,
                            BlockPos pos, PathComputationType type) {
        // Returns false for every computation type and position.
        return false;
    }
}
