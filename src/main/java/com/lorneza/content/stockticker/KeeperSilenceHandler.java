package com.lorneza.content.stockticker;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side: silences any {@link Mob} riding a {@link SeatEntity} adjacent
 * to a {@link StockTickerBlock}. The NBT flag marks mobs muted here, so only
 * those get their sound restored once they stop being a keeper.
 */
@Mod.EventBusSubscriber(modid = "lorneza")
public class KeeperSilenceHandler {

	private static final String TAG = "LorneZaKeeperMuted";

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity.f_19853_.f_46443_) return;
		if (!(entity instanceof Mob)) return;

		boolean isKeeper = entity.m_20202_() instanceof SeatEntity
			&& StockTickerInteractionHandler.findAdjacentStockTicker(entity) != null;

		CompoundTag persistent = entity.getPersistentData();

		if (isKeeper) {
			// Only mobs that are not already silent get the tag, so a mob silenced elsewhere is
			// never unmuted when it stops being a keeper.
			if (!entity.m_20067_()) {
				entity.m_20225_(true);
				persistent.m_128379_(TAG, true);
			}
		} else if (persistent.m_128471_(TAG)) {
			entity.m_20225_(false);
			persistent.m_128473_(TAG);
		}
	}
}
