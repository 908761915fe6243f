/*
 * Places a horizontal-facing ticker block whose state and behaviour live in a
 * StockTickerBlockEntity, reached through the IBE helpers. On placement the facing is chosen from
 * the placer's direction and sneak state, and a Freq UUID carried in the item's BlockEntityTag is
 * copied into the new entity's behaviour. Use is answered on the client without touching the
 * entity, while the server checks for a keeper and opens either the category menu or the entity's
 * own menu. The same fixed box is returned as the shape for every state.
 */
package com.lorneza.content.stockticker;

import com.lorneza.content.stocklink.LogisticallyLinkedBlockItem;
import com.lorneza.registry.ModBlockEntities;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Stock Ticker block. Horizontal-facing.
 *
 * <ul>
 *   <li>Placed facing the player; placing while sneaking reverses it.</li>
 *   <li>Right-click needs a keeper; without one the player gets a
 *       "keeper missing" message. Blaze keepers open the block entity's
 *       own menu, any other keeper opens {@link StockTickerCategoryMenu}.</li>
 *   <li>Right-click with a {@link LogisticallyLinkedBlockItem} in hand
 *       passes through to the item.</li>
 * </ul>
 */
public class StockTickerBlock extends HorizontalDirectionalBlock implements IBE<StockTickerBlockEntity>, IWrenchable {

	/**
	 * In sixteenths of a block, this spans 1 to 15 on X and Z and 0 to 14 on Y, so the ticker is
	 * narrower and shorter than a full cube.
	 */
	private static final VoxelShape SHAPE =
		Block.m_49796_(1, 0, 1, 15, 14, 15);

	public StockTickerBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The context direction is flipped once here for the default facing; sneaking flips it
		// again, so a sneaking placer gets the unflipped direction. A null player counts as not
		// sneaking.
		Direction facing = context.m_8125_().m_122424_();
		boolean reverse = context.m_43723_() != null && context.m_43723_().m_6144_();
		return m_49966_().m_61124_(f_54117_, reverse ? facing.m_122424_() : facing);
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// The facing property has to be declared on the builder, or setting it in placement would
		// fail for an unknown property.
		super.m_7926_(builder.m_61104_(f_54117_));
	}

	// Apply the frequency stored in the item's BlockEntityTag to the
	// placed ticker.
	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state,
							@Nullable LivingEntity placer,
							ItemStack stack) {
		super.m_6402_(level, pos, state, placer, stack);
		withBlockEntityDo(level, pos, be -> {
			// The frequency is copied only when the tag holds a UUID under Freq and the behaviour
			// exists; otherwise the ticker keeps whatever frequency it started with.
			if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) {
				CompoundTag tag = stack.m_41783_().m_128469_("BlockEntityTag");
				if (tag.m_128403_("Freq") && be.behaviour != null)
					be.behaviour.setFreqId(tag.m_128342_("Freq"));
			}
		});
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
								 Player player, InteractionHand hand, BlockHitResult hit) {
		// This check runs before the client test, so both sides pass and the linked item's own use
		// handles the click.
		if (player != null && player.m_21120_(hand).m_41720_() instanceof LogisticallyLinkedBlockItem)
			return InteractionResult.PASS;
		// The client reports success so the hand swings, and all menu and keeper logic stays on
		// the server.
		if (level.f_46443_)
			return InteractionResult.SUCCESS;
		return onBlockEntityUse(level, pos, be -> {
			if (!be.isKeeperPresent()) {
				// The true flag shows the message above the hotbar instead of in chat.
				player.m_5661_(Component.m_237115_("lorneza.stock_ticker.keeper_missing"), true);
				return InteractionResult.SUCCESS;
			}
			if (player instanceof ServerPlayer sp) {
				// Order matters: a living keeper is tested first, so only a ticker without one but
				// with a blaze keeper reaches the entity's own menu.
				if (be.hasLivingKeeper()) {
					NetworkHooks.openScreen(sp, new StockTickerCategoryMenu.Provider(be), pos);
				} else if (be.hasBlazeKeeper()) {
					// Blaze keepers use the block entity's own menu.
					NetworkHooks.openScreen(sp, be, pos);
				} else {
					// Any other keeper gets the category menu.
					NetworkHooks.openScreen(sp, new StockTickerCategoryMenu.Provider(be), pos);
				}
			}
			return InteractionResult.SUCCESS;
		});
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
		return SHAPE;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// The inherited removal is not called; IBE.onRemove does the block entity cleanup when the
		// block is replaced.
		IBE.onRemove(state, level, pos, newState);
	}

	@Override
	public Class<StockTickerBlockEntity> getBlockEntityClass() {
		return StockTickerBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends StockTickerBlockEntity> getBlockEntityType() {
		return ModBlockEntities.STOCK_TICKER.get();
	}

	@Override
	public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
		return false; // mobs never path through the ticker
	}
}
