package com.lorneza.content.stockticker;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.foundation.utility.Iterate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

/**
 * Opens the stock ticker GUI when a player interacts with an entity (e.g. a
 * seated stock keeper) standing next to a stock ticker whose keeper is present.
 */
@Mod.EventBusSubscriber(modid = "lorneza")
public class StockTickerInteractionHandler {

	/**
	 * Cancelling with SUCCESS keeps the target entity's own interaction from also running when a
	 * ticker is found.
	 */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteractSpecific event) {
		Entity target = event.getTarget();
		Player player = event.getEntity();
		if (player == null || target == null) return;
		// Spectators never open the ticker.
		if (player.m_5833_()) return;

		BlockPos tickerPos = findAdjacentStockTicker(target);
		if (tickerPos == null) return;

		// The client only checks for an adjacent ticker and claims the click. The server alone
		// checks the keeper and opens the menu.
		if (event.getLevel().f_46443_) {
			event.setCancellationResult(InteractionResult.SUCCESS);
			event.setCanceled(true);
			return;
		}

		BlockEntity be = event.getLevel().m_7702_(tickerPos);
		if (!(be instanceof StockTickerBlockEntity ticker)) return;
		// Without a keeper the event stays uncancelled, so the entity's normal interaction
		// proceeds.
		if (!ticker.isKeeperPresent()) return;

		if (player instanceof ServerPlayer serverPlayer) {
			NetworkHooks.openScreen(serverPlayer, ticker, tickerPos);
		}
		event.setCancellationResult(InteractionResult.SUCCESS);
		event.setCanceled(true);
	}

	/**
	 * Looks for a stock ticker horizontally adjacent to the entity's position
	 * (or its vehicle's), at foot level or one block up.
	 */
	public static BlockPos findAdjacentStockTicker(Entity entity) {
		// Use the vehicle (e.g. a seat) if the entity is riding one
		Entity vehicle = (entity.m_20202_() != null) ? entity.m_20202_() : entity;

		// Searching from the vehicle's block means a seated keeper finds tickers around the seat.
		BlockPos base = vehicle.m_20183_();
		Level level = entity.f_19853_;

		// Check the neighbours at foot level and one block up
		for (int yOffset : Iterate.zeroAndOne) {
			for (Direction side : Iterate.horizontalDirections) {
				// Foot level is scanned before the level above and the first hit wins, so a lower
				// ticker takes priority.
				BlockPos pos = base.m_6630_(yOffset).m_121945_(side);
				if (level.m_7702_(pos) instanceof StockTickerBlockEntity) {
					return pos;
				}
			}
		}

		// Fallback for seats: neighbours at the seat's level and one above
		if (vehicle instanceof SeatEntity) {
			for (Direction side : Iterate.horizontalDirections) {
				BlockPos pos = base.m_121945_(side);
				if (level.m_7702_(pos) instanceof StockTickerBlockEntity) {
					return pos;
				}
				if (level.m_7702_(pos.m_7494_()) instanceof StockTickerBlockEntity) {
					return pos.m_7494_();
				}
			}
		}
		// Null when no ticker is adjacent, and callers must check for it.
		return null;
	}
}
