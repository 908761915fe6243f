/*
 * Creates the one channel used by the stock ticker packets and registers each packet's direction,
 * decoder, encoder and main-thread handler on it. Both sides must register the packets in the same
 * order, because each packet's id comes from a counter in call order.
 */
package com.lorneza.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

	/**
	 * Client and server each accept only this exact string, so peers built with a different value
	 * are not accepted on this channel.
	 */
	private static final String PROTOCOL = "1";
	public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
		.named(new ResourceLocation("lorneza", "main"))
		.networkProtocolVersion(() -> PROTOCOL)
		.clientAcceptedVersions(v -> PROTOCOL.equals(v))
		.serverAcceptedVersions(v -> PROTOCOL.equals(v))
		.simpleChannel();

	/**
	 * Starts at 0 and goes up by one per registration, so calling register a second time would
	 * give the same packets new ids.
	 */
	private static int id = 0;

	private ModNetwork() {
	}

	/**
	 * For example, StockSummaryRequestPacket gets 0 and ClearRecentlyCraftedPacket gets 7.
	 * Inserting a packet earlier in this list shifts the id of every packet after it.
	 */
	public static void register() {
		CHANNEL.messageBuilder(StockSummaryRequestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(StockSummaryRequestPacket::new)
			.encoder(StockSummaryRequestPacket::encode)
			.consumerMainThread(StockSummaryRequestPacket::handle)
			.add();
		CHANNEL.messageBuilder(StockSummaryResponsePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
			.decoder(StockSummaryResponsePacket::new)
			.encoder(StockSummaryResponsePacket::encode)
			.consumerMainThread(StockSummaryResponsePacket::handle)
			.add();
		CHANNEL.messageBuilder(PackageRequestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(PackageRequestPacket::new)
			.encoder(PackageRequestPacket::encode)
			.consumerMainThread(PackageRequestPacket::handle)
			.add();
		CHANNEL.messageBuilder(PackageOrderPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(PackageOrderPacket::new)
			.encoder(PackageOrderPacket::encode)
			.consumerMainThread(PackageOrderPacket::handle)
			.add();
		CHANNEL.messageBuilder(CategoryUpdatePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(CategoryUpdatePacket::new)
			.encoder(CategoryUpdatePacket::encode)
			.consumerMainThread(CategoryUpdatePacket::handle)
			.add();
		CHANNEL.messageBuilder(CraftFromStockPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(CraftFromStockPacket::new)
			.encoder(CraftFromStockPacket::encode)
			.consumerMainThread(CraftFromStockPacket::handle)
			.add();
		CHANNEL.messageBuilder(CraftResultPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
			.decoder(CraftResultPacket::new)
			.encoder(CraftResultPacket::encode)
			.consumerMainThread(CraftResultPacket::handle)
			.add();
		CHANNEL.messageBuilder(ClearRecentlyCraftedPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
			.decoder(ClearRecentlyCraftedPacket::new)
			.encoder(ClearRecentlyCraftedPacket::encode)
			.consumerMainThread(ClearRecentlyCraftedPacket::handle)
			.add();
	}
}
