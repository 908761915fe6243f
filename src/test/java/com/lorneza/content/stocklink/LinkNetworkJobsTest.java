/*
 * Tests stock links, linked block items and frequency networks by building storage units through a
 * Game harness: a chest or vault, a packager south of it and an optional link on top. Tests tune
 * items on links, place tickers, drive redstone and send order and craft packets through the mod's
 * network channel. Results are checked through chat messages, frequency ids, block states, store
 * counts and the client stock cache. Each test makes its own Game, and the static helpers take it
 * as a parameter. A unit's store is at (x,1,0), its packager at (x,1,1) and its link at (x,2,1),
 * while tickers go at (x,1,3).
 */
package com.lorneza.content.stocklink;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.lorneza.Game;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.packager.PackagerBlock;
import com.lorneza.content.packager.PackagerBlockEntity;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.content.stockticker.ClientStockCache;
import com.lorneza.network.*;
import com.lorneza.registry.ModBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.Test;

/** Stock links, linked block items and the frequency network, reached as the game reaches them. */
class LinkNetworkJobsTest {
    @Test
    void linkedItemsTuneOnLinkedBlocksPlaceOnTheirNetworkAndClearInTheAir() {
        Game g = new Game();
        // The first link placed reports that it started a new network.
        BlockPos l = lk(unit(g, 0, Blocks.CHEST, new ItemStack(link())));
        assertEquals(k("logistically_linked.new_network_started"), g.lastMessage());
        // Using a ticker item on the link tunes the item and places no block above the link.
        ItemStack t = tuned(g, l, ticker());
        assertEquals(k("logistically_linked.tuned"), g.lastMessage());
        assertTrue(g.state(l.above()).isAir());
        assertTrue(t.getItem().m_5812_(t));
        assertEquals(List.of(k("logistically_linked.tooltip"), k("logistically_linked.tooltip_clear")), tip(g, t));
        BlockPos tp = Game.pos(-3, 1, 3);
        g.placeAt(tp, t);
        assertEquals(k("logistically_linked.connected"), g.lastMessage());
        // Placing the tuned ticker joins it to the link's network, so both report the same freqId.
        assertEquals(freq(g, l), freq(g, tp));
        // A link item used on the placed ticker picks up the same network id.
        ItemStack s = tuned(g, tp, link());
        assertEquals(freq(g, l), LogisticallyLinkedBlockItem.networkFromStack(s));
        // Using the tuned item in the air clears it, and the tooltip falls back to the untuned
        // line.
        g.use();
        assertEquals(k("logistically_linked.cleared"), g.lastMessage());
        assertFalse(s.getItem().m_5812_(s));
        assertEquals(List.of(k("logistically_linked.tooltip_untuned")), tip(g, s));
    }

    @Test
    void stockLinkAttachesToAFaceRecordsItsPlacerAndMakesItsPackagerRequestOnly() {
        Game g = new Game();
        // p is the packager, one block south of a chest that holds 5 iron.
        BlockPos p = unit(g, 0, Blocks.CHEST, null, new ItemStack(Items.IRON_INGOT, 5)).offset(0, 0, 1);
        g.hold(new ItemStack(link()));
        g.useOn(p, Direction.EAST);
        BlockPos l = p.offset(1, 0, 0);
        assertEquals(AttachFace.WALL, g.state(l).m_61143_(FaceAttachedHorizontalDirectionalBlock.f_53179_));
        assertEquals(Direction.EAST, g.state(l).m_61143_(HorizontalDirectionalBlock.f_54117_));
        // The link used on the packager's east face hangs on the wall facing east and stores the
        // placing player's UUID.
        assertEquals(g.player.m_20148_(), g.<StockLinkBlockEntity>be(l).placedBy);
        BlockPos c = Game.pos(3, 2, 1);
        g.set(c.above(), Blocks.REDSTONE_BLOCK);
        g.hold(tuned(g, l, link()));
        // This link is placed on the underside of the redstone block at (3,3,1), so it hangs from
        // the ceiling at c.
        g.useOn(c.above(), Direction.DOWN);
        assertEquals(AttachFace.CEILING, g.state(c).m_61143_(FaceAttachedHorizontalDirectionalBlock.f_53179_));
        assertEquals(Direction.SOUTH, g.state(c).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertEquals(freq(g, l), freq(g, c));
        // The redstone block above does not set POWERED on c, but a wire of power 2 beside it
        // does.
        assertFalse(g.state(c).m_61143_(StockLinkBlock.POWERED));
        wire(g, c.offset(1, 0, 0), 2);
        assertTrue(g.state(c).m_61143_(StockLinkBlock.POWERED));
        g.tick(10);
        assertTrue(g.state(p).m_61143_(PackagerBlock.LINKED));
        PackagerBlockEntity pb = g.be(p);
        g.set(p.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK);
        // While the link is attached, the pulse leaves the packager's tray as it was.
        assertTrue(pb.heldBox.isEmpty());
        g.set(p.offset(-1, 0, 0), Blocks.AIR);
        ServerPlayerGameMode.destroyBlock(g.player, g.level, l);
        g.tick(10);
        assertFalse(g.state(p).m_61143_(PackagerBlock.LINKED));
        g.set(p.offset(-1, 0, 0), Blocks.REDSTONE_BLOCK);
        // After the link is broken and 10 ticks pass, LINKED is cleared and a pulse packs the 5
        // iron.
        assertEquals(5, CardboardPackageItem.countContents(pb.heldBox));
    }

    @Test
    void fullPowerTakesALinkOffTheNetworkAndLowerPowerOrdersLinksAlsoAfterLoading() {
        Game g = new Game();
        BlockPos a = unit(g, 0, Blocks.CHEST, new ItemStack(link()), new ItemStack(Items.IRON_INGOT, 10));
        // A power 15 wire at (4,2,1) sits beside b's link at (3,2,1).
        wire(g, Game.pos(4, 2, 1), 15);
        BlockPos b = unit(g, 3, Blocks.CHEST, tuned(g, lk(a), link()), new ItemStack(Items.IRON_INGOT, 10), new ItemStack(Items.STICK));
        BlockPos t = ticker(g, lk(a), -3);
        g.tick(1);
        // With b at full power, the stick only b holds cannot be ordered.
        assertEquals(k("gui.stock_ticker.request_failed"), order(g, t, Items.STICK, 1));
        wire(g, Game.pos(4, 2, 1), 3);
        // Now b's link gets power 3 and a's link (at (0,2,1)) gets power 14. The 4 iron are then
        // taken from b (10 → 6), and again from b after reload (6 → 2).
        wire(g, Game.pos(-1, 2, 1), 14);
        order(g, t, Items.IRON_INGOT, 4);
        assertEquals(List.of(10, 6), iron(g, a, b));
        g.level.saveAndReload();
        g.tick(1);
        order(g, t, Items.IRON_INGOT, 4);
        assertEquals(List.of(10, 2), iron(g, a, b));
        wire(g, Game.pos(4, 2, 1), 15);
        g.level.saveAndReload();
        g.tick(1);
        assertEquals(k("gui.stock_ticker.request_failed"), order(g, t, Items.STICK, 1));
        order(g, t, Items.IRON_INGOT, 4);
        // With b back at 15 after a reload, the stick order fails and the iron comes from a
        // instead (10 → 6).
        assertEquals(List.of(6, 2), iron(g, a, b));
    }

    @Test
    void networkSumsItsPackagersAndVaultChainsMovesItemsAcrossThemAndKeepsFrequenciesApart() {
        Game g = new Game();
        BlockPos a = unit(g, 0, Blocks.CHEST, new ItemStack(link()));
        for (int i = 0; i < 27; i++)
            put(g, a, new ItemStack(Items.DIAMOND_SWORD));
        BlockPos v = unit(g, 4, AllBlocks.ITEM_VAULT.get(), tuned(g, lk(a), link()), new ItemStack(Items.IRON_INGOT, 10));
        g.set(v.offset(1, 0, 0), AllBlocks.ITEM_VAULT.get());
        put(g, v.offset(1, 0, 0), new ItemStack(Items.OAK_PLANKS, 2));
        // Power 1 beside the vault's link keeps it on the network: the cache counts 10 iron and 2
        // planks.
        wire(g, Game.pos(5, 2, 1), 1);
        // Unit o starts its own network, so its 7 planks are left out of the stock count of 2.
        BlockPos o = unit(g, -4, Blocks.CHEST, new ItemStack(link()), new ItemStack(Items.OAK_PLANKS, 7));
        BlockPos t = ticker(g, lk(a), -2);
        g.set(t.offset(-1, 0, 0), AllBlocks.BLAZE_BURNER.get());
        g.tick(1);
        g.hold(ItemStack.EMPTY);
        g.useOn(t, Direction.UP);
        g.tick(1);
        assertEquals(List.of(27, 10, 2), List.of(stock(Items.DIAMOND_SWORD), stock(Items.IRON_INGOT), stock(Items.OAK_PLANKS)));
        // Planks go in grid slots 0 and 3, and one craft puts 4 sticks somewhere in the two vault
        // blocks.
        NonNullList<ItemStack> m = NonNullList.m_122780_(9, ItemStack.EMPTY);
        m.set(0, new ItemStack(Items.OAK_PLANKS));
        m.set(3, new ItemStack(Items.OAK_PLANKS));
        ModNetwork.CHANNEL.sendToServer(new CraftFromStockPacket(t, m, 1));
        g.tick(1);
        assertEquals(4, count(g, v, Items.STICK) + count(g, v.offset(1, 0, 0), Items.STICK));
        assertEquals(k("gui.stock_ticker.request_sent"), order(g, t, Items.IRON_INGOT, 10));
        assertEquals(0, count(g, v, Items.IRON_INGOT));
        // The 10 ordered iron end up in a package on the tray of a's packager.
        assertEquals(10, CardboardPackageItem.countContents(g.<PackagerBlockEntity>be(a.offset(0, 0, 1)).heldBox));
        // Both planks were used up by the craft, so the network has none left to order.
        assertEquals(k("gui.stock_ticker.request_failed"), order(g, t, Items.OAK_PLANKS, 1));
        assertEquals(7, count(g, o, Items.OAK_PLANKS));
    }

    @Test
    void retunedItemLeavesItsOldNetwork() {
        Game g = new Game();
        BlockPos a = unit(g, 0, Blocks.CHEST, new ItemStack(link()), new ItemStack(Items.IRON_INGOT, 5));
        BlockPos b = unit(g, 3, Blocks.CHEST, new ItemStack(link()), new ItemStack(Items.STICK, 5));
        ItemStack s = tuned(g, lk(a), ticker());
        // Using the ticker item tuned on a against b's link retunes it, so the placed ticker finds
        // only b's stick.
        g.useOn(lk(b), Direction.UP);
        BlockPos t = Game.pos(-3, 1, 3);
        g.placeAt(t, s);
        g.tick(1);
        assertEquals(k("gui.stock_ticker.request_failed"), order(g, t, Items.IRON_INGOT, 1));
        assertEquals(k("gui.stock_ticker.request_sent"), order(g, t, Items.STICK, 1));
    }

    /** A store at (x,1,0) holding the items, a packager south of it and, if given, a link placed on top. */
    private static BlockPos unit(Game g, int x, Block store, ItemStack link, ItemStack... items) {
        BlockPos c = Game.pos(x, 1, 0);
        g.set(c, store);
        for (ItemStack s : items)
            put(g, c, s);
        g.placeAt(c.offset(0, 0, 1), new ItemStack(ModBlocks.PACKAGER.get()));
        if (link != null)
            g.placeAt(lk(c), link);
        return c;
    }

    private static Block link() {
        return ModBlocks.STOCK_LINK.get();
    }

    private static Block ticker() {
        return ModBlocks.STOCK_TICKER.get();
    }

    private static BlockPos lk(BlockPos store) {
        // One block south of the store and one block up: the space above the packager.
        return store.offset(0, 0, 1).above();
    }

    private static ItemStack tuned(Game g, BlockPos at, ItemLike item) {
        g.hold(new ItemStack(item));
        g.useOn(at, Direction.UP);
        // Returns the held stack after the use, so it carries whatever tuning the use wrote.
        return g.hand();
    }

    private static BlockPos ticker(Game g, BlockPos link, int x) {
        BlockPos t = Game.pos(x, 1, 3);
        g.placeAt(t, tuned(g, link, ticker()));
        return t;
    }

    private static String order(Game g, BlockPos t, Item i, int n) {
        // The empty string is passed as the order's third argument. One tick lets the server
        // handle the packet before the last chat message is read.
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(t, List.of(new BigItemStack(new ItemStack(i), n)), ""));
        g.tick(1);
        return g.lastMessage();
    }

    private static void wire(Game g, BlockPos p, int power) {
        // Sets the wire state with a fixed POWER value rather than powering it from a source.
        g.set(p, Blocks.REDSTONE_WIRE.m_49966_().m_61124_(RedStoneWireBlock.POWER, power));
    }

    private static UUID freq(Game g, BlockPos p) {
        // Reads freqId from the LogisticallyLinkedBehaviour of the block entity at p.
        return BlockEntityBehaviour.get(g.level, p, LogisticallyLinkedBehaviour.TYPE).freqId;
    }

    private static IItemHandler inv(Game g, BlockPos p) {
        // Reads the item handler from the UP side. A block without one gives null and makes later
        // calls fail.
        return g.level.m_7702_(p).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    private static void put(Game g, BlockPos p, ItemStack s) {
        // Any remainder the store cannot take is dropped without a check.
        ItemHandlerHelper.insertItemStacked(inv(g, p), s, false);
    }

    private static int count(Game g, BlockPos p, Item item) {
        IItemHandler h = inv(g, p);
        int n = 0;
        for (int i = 0; i < h.getSlots(); i++)
            n += h.getStackInSlot(i).is(item) ? h.getStackInSlot(i).getCount() : 0;
        return n;
    }

    private static List<Integer> iron(Game g, BlockPos a, BlockPos b) {
        return List.of(count(g, a, Items.IRON_INGOT), count(g, b, Items.IRON_INGOT));
    }

    private static int stock(Item i) {
        // Reads the client-side cache, which the test filled by using the ticker empty-handed and
        // ticking once.
        return ClientStockCache.countOf(new ItemStack(i));
    }

    private static List<String> tip(Game g, ItemStack s) {
        List<Component> l = new ArrayList<>();
        s.getItem().m_7373_(s, g.level, l, TooltipFlag.NORMAL);
        return l.stream().map(Component::getString).toList();
    }

    private static String k(String key) {
        // Adds the mod's "lorneza." prefix and returns the translated text, so it compares equal
        // to chat messages and tooltip lines.
        return Component.m_237115_("lorneza." + key).getString();
    }
}
