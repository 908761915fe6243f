/*
 * Builds a fresh test world. The field initializers start the server and take its overworld and
 * client level first. The constructor then lays a 13 × 13 stone floor (x and z from -6 to 6) and
 * joins one player at (0.5, 1, 4.5), turning the server and client copies of that player the same
 * way. The helpers act through the server player with ServerPlayerGameMode and set both player
 * copies where the client also reads the state (held item, sneaking). Other helpers read back
 * blocks, block entities, drops, messages and inventory counts.
 */
package com.lorneza;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A fresh world, started through the stand-in loader, with a stone floor at y=0 and one player. */
public class Game {
    public final MinecraftServer server = MinecraftServer.start();
    public final ServerLevel level = server.overworld();
    public final ClientLevel client = server.clientLevel();
    public final ServerPlayer player;
    public final LocalPlayer localPlayer;

    public Game() {
        for (int x = -6; x <= 6; x++)
            for (int z = -6; z <= 6; z++)
                level.m_7731_(new BlockPos(x, 0, z), Blocks.STONE.m_49966_(), 3);
        player = server.join("Player", 0.5, 1, 4.5);
        // The client-side copy of the joined player, which hold and sneak update alongside the
        // server player.
        localPlayer = (LocalPlayer) player.counterpart;
        // Looking north (towards -z) and slightly down.
        player.yRot = localPlayer.yRot = 180;
        player.xRot = localPlayer.xRot = 30;
    }

    public static BlockPos pos(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    public void set(BlockPos pos, Block block) {
        set(pos, block.m_49966_());
    }

    public void set(BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    public BlockState state(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @SuppressWarnings("unchecked")
    public <T> T be(BlockPos pos) {
        // Casts whatever the level holds at pos to the type the caller expects; a wrong type only
        // fails, as a ClassCastException, where the result is assigned.
        return (T) level.m_7702_(pos);
    }

    @SuppressWarnings("unchecked")
    public <T> T clientBe(BlockPos pos) {
        return (T) client.m_7702_(pos);
    }

    /** The player holds the stack (the client copy holds an equal one). */
    public ItemStack hold(ItemStack stack) {
        // Returns the very stack given to the server player, so a caller can keep it and place it
        // later, as the JEI tests do with the ticker.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        localPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack.m_41777_());
        return stack;
    }

    public ItemStack hand() {
        return player.m_21120_(InteractionHand.MAIN_HAND);
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        localPlayer.setShiftKeyDown(sneaking);
    }

    /** The server player right-clicks a face of a block. */
    public InteractionResult useOn(BlockPos pos, Direction face) {
        return useOn(player, level, pos, face);
    }

    /** Places what the player holds on top of the block below pos. */
    public InteractionResult placeAt(BlockPos pos, ItemStack stack) {
        hold(stack);
        // Clicks the top face of the block below, so the placed block lands at pos; for pos (0, 1,
        // 1) the click hits (0, 0, 1).
        return useOn(pos.below(), Direction.UP);
    }

    public static InteractionResult useOn(Player player, Level level, BlockPos pos, Direction face) {
        // The hit point is the block's centre whatever the face, and the hit is marked as not
        // inside the block.
        return ServerPlayerGameMode.useItemOn(player, level, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** The server player right-clicks in the air. */
    public InteractionResult use() {
        return ServerPlayerGameMode.useItem(player, level, InteractionHand.MAIN_HAND);
    }

    public InteractionResult interact(Entity target) {
        return ServerPlayerGameMode.interactOn(player, target, InteractionHand.MAIN_HAND);
    }

    public void tick(int n) {
        server.tick(n);
    }

    public String lastMessage() {
        // Null until the player has been shown an action-bar message.
        return player.lastActionBar() == null ? null : player.lastActionBar().getString();
    }

    public List<ItemEntity> drops() {
        // Scans every entity in the server level on each call; the list returned by toList cannot
        // be modified.
        return level.getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
    }

    public int countInInventory(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            // Matches by item only, so stacks with different tags are added together; the result
            // is 0 when the player has none.
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }

    public Minecraft mc() {
        return Minecraft.m_91087_();
    }
}
