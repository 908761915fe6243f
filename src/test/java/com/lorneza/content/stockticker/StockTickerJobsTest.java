/*
 * Checks the ticker's server-side behaviour as the game reaches it: placing blocks, using items on
 * them, right-clicking mobs and sending the screens' packets through ModNetwork.CHANNEL, with a
 * tick after each send to deliver it. The results are read from block state, chest and packager
 * contents, dropped items, the player's chat messages and the client-side stock cache and block
 * entity. Most tests build a chest, packager and link with `unit`, tune a ticker to that link with
 * `ticker`, and add a blaze burner keeper and open its screen with `keeper`. Messages are compared
 * by resolving the same translation key with `k`.
 */
package com.lorneza.content.stockticker;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.lorneza.Game;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.packager.PackagerBlockEntity;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.content.stocklink.LogisticallyLinkedBehaviour;
import com.lorneza.content.stocklink.LogisticallyLinkedBlockItem;
import com.lorneza.network.*;
import com.lorneza.registry.ModBlocks;
import com.lorneza.registry.ModSounds;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import org.junit.jupiter.api.Test;

/** The stock ticker, its keepers and the packets its screens send, reached as the game reaches them. */
class StockTickerJobsTest {

    @Test
    void tickerFacesThePlayerTakesItsItemsFrequencyAndOpensForItsKeeper() {
        Game g = new Game();
        BlockPos l = lk(unit(g));
        BlockPos t = ticker(g, l);
        // A ticker placed normally faces SOUTH; the sneaking placement below gives NORTH for the
        // same player.
        assertEquals(Direction.SOUTH, g.state(t).m_61143_(HorizontalDirectionalBlock.f_54117_));
        // Placing a tuned ticker copies the link's network id into the ticker.
        assertEquals(freq(g, l), freq(g, t));
        g.hold(ItemStack.EMPTY);
        g.useOn(t, Direction.UP);
        // With no keeper the ticker only reports that it is missing, and the player's container
        // menu is still the inventory menu.
        assertEquals(k("stock_ticker.keeper_missing"), g.lastMessage());
        assertSame(g.player.f_36095_, g.player.f_36096_);
        // The seat is one block east and one block below the ticker; a villager sitting there
        // counts as a keeper.
        BlockPos seat = t.offset(1, -1, 0);
        g.set(seat, AllBlocks.SEAT.get());
        SeatBlock.sitDown(g.level, seat, new Villager(g.level));
        g.useOn(t, Direction.UP);
        // A seated keeper opens the categories menu, while the blaze burner keeper below opens the
        // stock menu.
        assertInstanceOf(StockTickerCategoryMenu.class, g.player.f_36096_);
        BlockPos u = Game.pos(3, 1, 3);
        g.sneak(true);
        g.placeAt(u, new ItemStack(ticker()));
        g.sneak(false);
        assertEquals(Direction.NORTH, g.state(u).m_61143_(HorizontalDirectionalBlock.f_54117_));
        g.set(u.offset(1, 0, 0), AllBlocks.BLAZE_BURNER.get());
        g.hold(ItemStack.EMPTY);
        g.useOn(u, Direction.UP);
        assertInstanceOf(StockTickerMenu.class, g.player.f_36096_);
        g.hold(new ItemStack(ModBlocks.STOCK_LINK.get()));
        // Using an untuned link item on a ticker tunes the item to the ticker's network instead of
        // placing it.
        g.useOn(u, Direction.UP);
        assertEquals(k("logistically_linked.tuned"), g.lastMessage());
        assertEquals(freq(g, u), LogisticallyLinkedBlockItem.networkFromStack(g.hand()));
    }

    @Test
    void rightClickingAMobBesideATickerOpensItOnlyWhenTheTickerHasAKeeper() {
        Game g = new Game();
        BlockPos t = Game.pos(-3, 1, 3);
        g.placeAt(t, new ItemStack(ticker()));
        // This villager's own interaction returns CONSUME, so the result shows whether the ticker
        // took over the click.
        Villager v = new Villager(g.level) {
            @Override
            public InteractionResult interact(Player p, InteractionHand h) {
                return InteractionResult.CONSUME;
            }
        };
        // Block (-2,1,3), directly east of the ticker.
        v.setPos(-1.5, 1, 3.5);
        g.hold(ItemStack.EMPTY);
        // With no keeper the click falls through to the villager's own result and no menu opens.
        assertEquals(InteractionResult.CONSUME, g.interact(v));
        assertSame(g.player.f_36095_, g.player.f_36096_);
        Villager seated = new Villager(g.level);
        g.set(t.offset(-1, 0, 0), AllBlocks.SEAT.get());
        // Seats a second villager west of the ticker as its keeper; a click on any mob beside the
        // ticker then opens the stock menu with SUCCESS, the keeper included.
        SeatBlock.sitDown(g.level, t.offset(-1, 0, 0), seated);
        assertEquals(InteractionResult.SUCCESS, g.interact(v));
        assertInstanceOf(StockTickerMenu.class, g.player.f_36096_);
        g.player.closeContainer();
        assertEquals(InteractionResult.SUCCESS, g.interact(seated));
        assertInstanceOf(StockTickerMenu.class, g.player.f_36096_);
    }

    @Test
    void seatedKeepersAreSilencedUntilTheyLeaveUnlessSilencedElsewhere() {
        Game g = new Game();
        BlockPos t = Game.pos(-3, 1, 3);
        g.placeAt(t, new ItemStack(ticker()));
        Villager a = new Villager(g.level), b = new Villager(g.level);
        // b is made silent before sitting, so its silence does not come from the ticker.
        b.m_20225_(true);
        for (int i = 0; i < 2; i++) {
            Villager v = i == 0 ? a : b;
            g.level.addFreshEntity(v);
            // For i = 0 the seat is one block west of the ticker, for i = 1 one block east.
            g.set(t.offset(2 * i - 1, 0, 0), AllBlocks.SEAT.get());
            SeatBlock.sitDown(g.level, t.offset(2 * i - 1, 0, 0), v);
        }
        g.tick(1);
        assertTrue(a.m_20067_());
        // The ticker marks a keeper it silenced with this flag, and does not set it on a keeper
        // that was already silent.
        assertTrue(a.getPersistentData().m_128471_("LorneZaKeeperMuted"));
        assertFalse(b.getPersistentData().m_128471_("LorneZaKeeperMuted"));
        a.stopRiding();
        b.stopRiding();
        // After they leave, a is unsilenced and its flag removed, while b keeps the silence it had
        // before.
        g.tick(1);
        assertFalse(a.m_20067_());
        assertFalse(a.getPersistentData().m_128471_("LorneZaKeeperMuted"));
        assertTrue(b.m_20067_());
    }

    @Test
    void orderShipsWhatTheNetworkHasInAddressedPackagesOfAtMostNineStacks() {
        Game g = new Game();
        // insertItemStacked spreads the 640 iron over ten chest slots of 64.
        BlockPos c = unit(g, new ItemStack(Items.IRON_INGOT, 640), new ItemStack(Items.STICK, 12));
        BlockPos t = ticker(g, lk(c));
        g.tick(1);
        // The order asks for 20 sticks but the network has 12, so 640 iron and 12 sticks are
        // shipped.
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(t, List.of(big(Items.IRON_INGOT, 640), big(Items.STICK, 20)), "Home"));
        g.tick(1);
        assertEquals(k("gui.stock_ticker.request_sent"), g.lastMessage());
        assertEquals(ModSounds.STOCK_TICKER_REQUEST.get(), g.level.sounds.get(g.level.sounds.size() - 1).sound());
        PackagerBlockEntity p = g.be(c.offset(0, 0, 1));
        // Each package holds at most nine stacks: the first has 9 × 64 = 576 iron, the queued
        // second 64 iron plus 12 sticks = 76 items in 2 lines.
        assertEquals(List.of(9, 576, 2, 76), List.of(lines(p.heldBox), CardboardPackageItem.countContents(p.heldBox),
                lines(p.queuedExitingPackages.get(0)), CardboardPackageItem.countContents(p.queuedExitingPackages.get(0))));
        assertEquals("Home", CardboardPackageItem.getAddress(p.heldBox));
        assertEquals(0, count(g, c, Items.IRON_INGOT) + count(g, c, Items.STICK));
        // The chest is now empty, so an order for a single stick fails.
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(t, List.of(big(Items.STICK, 1)), "Home"));
        g.tick(1);
        assertEquals(k("gui.stock_ticker.request_failed"), g.lastMessage());
    }

    @Test
    void requestPacketHasTheNetworksPackagerPackTheItem() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.STICK, 10));
        BlockPos t = ticker(g, lk(c));
        g.tick(1);
        // Asks the ticker to package 4 of the 10 sticks; 6 stay in the chest.
        ModNetwork.CHANNEL.sendToServer(new PackageRequestPacket(t, new ItemStack(Items.STICK), 4));
        g.tick(1);
        assertEquals(k("gui.stock_ticker.request_sent"), g.lastMessage());
        assertEquals(4, CardboardPackageItem.countContents(g.<PackagerBlockEntity>be(c.offset(0, 0, 1)).heldBox));
        assertEquals(6, count(g, c, Items.STICK));
    }

    @Test
    void craftFromStockPutsTheResultIntoTheNetworkPinsItAndRepliesUntilCleared() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.OAK_PLANKS, 2));
        BlockPos t = keeper(g, lk(c));
        // Planks in grid slots 0 and 3 form the stick recipe; one craft turns 2 planks into 4
        // sticks put back into the chest.
        craft(t, 1, Items.OAK_PLANKS, null, null, Items.OAK_PLANKS);
        g.tick(1);
        assertEquals(k("gui.stock_ticker.craft_to_storage", 1), g.lastMessage());
        assertEquals(List.of(0, 4), List.of(count(g, c, Items.OAK_PLANKS), count(g, c, Items.STICK)));
        // The server sends the updated stock to the client cache and the recently crafted pin to
        // the client's block entity.
        assertEquals(4, ClientStockCache.countOf(new ItemStack(Items.STICK)));
        StockTickerBlockEntity client = g.clientBe(t);
        assertEquals(List.of("4 stick"), pins(client.recentlyCrafted));
        // A summary request alone keeps the pin; only ClearRecentlyCraftedPacket removes it, on
        // both sides.
        ModNetwork.CHANNEL.sendToServer(new StockSummaryRequestPacket(t));
        g.tick(1);
        assertEquals(List.of("4 stick"), pins(client.recentlyCrafted));
        ModNetwork.CHANNEL.sendToServer(new ClearRecentlyCraftedPacket(t));
        g.tick(1);
        assertEquals(List.of(), pins(g.<StockTickerBlockEntity>be(t).recentlyCrafted));
        assertEquals(List.of(), pins(client.recentlyCrafted));
        // The planks are used up, so a second craft fails.
        craft(t, 1, Items.OAK_PLANKS, null, null, Items.OAK_PLANKS);
        g.tick(1);
        assertEquals(k("gui.stock_ticker.craft_failed"), g.lastMessage());
    }

    @Test
    void craftPutsTheGlassBottleBackIntoTheNetworkAndPinsOnlyTheSugar() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.HONEY_BOTTLE));
        BlockPos t = keeper(g, lk(c));
        craft(t, 1, Items.HONEY_BOTTLE);
        g.tick(1);
        // One honey bottle crafts 3 sugar and leaves its glass bottle, which also goes back into
        // the chest.
        assertEquals(List.of(0, 3, 1), List.of(count(g, c, Items.HONEY_BOTTLE), count(g, c, Items.SUGAR), count(g, c, Items.GLASS_BOTTLE)));
        assertEquals(List.of("3 sugar"), pins(g.<StockTickerBlockEntity>be(t).recentlyCrafted));
    }

    @Test
    void craftThatRunsShortPartWayRefundsWhatItTookAndKeepsEarlierCrafts() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.IRON_INGOT, 14));
        // A second link tuned to the same network is placed against the packager's east face
        // before the ticker is set up.
        g.hold(tuned(g, lk(c), ModBlocks.STOCK_LINK.get()));
        g.useOn(c.offset(0, 0, 1), Direction.EAST);
        BlockPos t = keeper(g, lk(c));
        Item i = Items.IRON_INGOT;
        // Two crafts of an iron block need 18 ingots but only 14 exist: the first takes 9, the
        // second runs short and refunds its ingots, leaving 5 ingots and 1 block.
        craft(t, 2, i, i, i, i, i, i, i, i, i);
        g.tick(1);
        assertEquals(k("gui.stock_ticker.craft_to_storage", 1), g.lastMessage());
        assertEquals(List.of(5, 1), List.of(count(g, c, i), count(g, c, Items.IRON_BLOCK)));
    }

    @Test
    void categoryUpdatePaysNewFiltersCursorFirstKeepsOldOnesRefundsRemovedOnesAndSortsTheStock() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.IRON_INGOT, 3), new ItemStack(Items.STICK, 2), new ItemStack(Items.OAK_PLANKS));
        BlockPos t = keeper(g, lk(c));
        ItemStack a = filter(Items.IRON_INGOT), b = filter(Items.STICK);
        // One filter copy is put on the cursor and two more in the inventory, to show which source
        // pays first.
        g.player.f_36096_.m_142503_(a.copy());
        g.player.m_150109_().add(a.copy());
        g.player.m_150109_().add(b.copy());
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(t, List.of(a)));
        g.tick(1);
        // Paying for the new iron category takes the cursor copy, leaving both inventory filters.
        assertTrue(g.player.f_36096_.m_142621_().isEmpty());
        assertEquals(2, g.countInInventory(AllItems.FILTER.get()));
        // The iron category is already paid, so only the new stick filter is charged: one filter
        // left.
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(t, List.of(a, b)));
        g.tick(1);
        assertEquals(1, g.countInInventory(AllItems.FILTER.get()));
        // Sorting follows category order: iron in the first section, stick in the second, and
        // planks, matched by no filter, last.
        assertEquals(List.of(List.of("3 iron_ingot"), List.of("2 stick"), List.of("1 oak_planks")),
                g.<StockTickerBlockEntity>clientBe(t).categorizeStock(ClientStockCache.get()).stream().map(StockTickerJobsTest::pins).toList());
        // Dropping the iron category refunds its filter, back to 2, and leaves a single category.
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(t, List.of(b)));
        g.tick(1);
        assertEquals(2, g.countInInventory(AllItems.FILTER.get()));
        assertEquals(1, g.<StockTickerBlockEntity>be(t).categories.size());
    }

    @Test
    void packetsFromAfarAtNoTickerOrWithoutAKeeperDoNothing() {
        Game g = new Game();
        BlockPos c = unit(g, new ItemStack(Items.OAK_PLANKS, 2));
        BlockPos t = ticker(g, lk(c));
        g.tick(1);
        // Sent before any keeper exists, so the craft is refused with the missing-keeper message.
        craft(t, 1, Items.OAK_PLANKS, null, null, Items.OAK_PLANKS);
        g.tick(1);
        assertEquals(k("stock_ticker.keeper_missing"), g.lastMessage());
        g.set(t.offset(-1, 0, 0), AllBlocks.BLAZE_BURNER.get());
        int said = g.player.messages.size();
        // Addressed to the chest's position, where there is no ticker; nothing happens and nothing
        // is said.
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(c, List.of(big(Items.OAK_PLANKS, 1)), ""));
        g.tick(1);
        // The player moves about 67 blocks from the ticker at z 3, so the order and craft that
        // follow are ignored without a message.
        g.player.setPos(0.5, 1, 70);
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(t, List.of(big(Items.OAK_PLANKS, 1)), ""));
        g.tick(1);
        craft(t, 1, Items.OAK_PLANKS, null, null, Items.OAK_PLANKS);
        g.tick(1);
        assertEquals(said, g.player.messages.size());
        assertEquals(2, count(g, c, Items.OAK_PLANKS));
    }

    @Test
    void tickerStateSurvivesSavingAndBreakingDropsPaidFiltersAndPendingOutputs() {
        Game g = new Game();
        CompoundTag tag = new CompoundTag();
        // State written into BlockEntityTag so the placed ticker starts with it: a previous
        // address, 300 sticks of pending outputs and 6 recently crafted sugar.
        tag.m_128359_("PreviousAddress", "Home");
        tag.m_128365_("PendingRequestOutputs", entry(Items.STICK, 300));
        tag.m_128365_("RecentlyCrafted", entry(Items.SUGAR, 6));
        ItemStack s = new ItemStack(ticker());
        s.m_41784_().m_128365_("BlockEntityTag", tag);
        BlockPos t = Game.pos(-3, 1, 3);
        g.placeAt(t, s);
        ItemStack f = filter(Items.IRON_INGOT);
        g.player.m_150109_().add(f.copy());
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(t, List.of(f)));
        g.tick(1);
        // Saves the level and reloads it, so the block entity read next comes from saved data.
        g.level.saveAndReload();
        StockTickerBlockEntity b = g.be(t);
        assertEquals("Home", b.previouslyUsedAddress);
        assertTrue(ItemStack.m_150942_(f, b.categories.get(0)));
        assertEquals("[300 stick]", b.pendingRequestOutputs.toString());
        assertEquals(List.of("6 sugar"), pins(b.recentlyCrafted));
        ServerPlayerGameMode.destroyBlock(g.player, g.level, t);
        // Breaking the ticker drops the 300 pending sticks and the one filter paid for its
        // category; `dropped` adds up every entity of an item.
        assertEquals(List.of(300, 1), List.of(dropped(g, Items.STICK), dropped(g, AllItems.FILTER.get())));
    }

    /** A chest at (0,1,0) holding the items, a packager south of it and an untuned link on top. */
    private static BlockPos unit(Game g, ItemStack... items) {
        BlockPos c = Game.pos(0, 1, 0);
        g.set(c, Blocks.CHEST);
        for (ItemStack s : items)
            ItemHandlerHelper.insertItemStacked(inv(g, c), s, false);
        g.placeAt(c.offset(0, 0, 1), new ItemStack(ModBlocks.PACKAGER.get()));
        g.placeAt(lk(c), new ItemStack(ModBlocks.STOCK_LINK.get()));
        return c;
    }

    private static BlockPos lk(BlockPos chest) {
        // One block up and one south of the chest, on top of the packager.
        return chest.offset(0, 1, 1);
    }

    private static Block ticker() {
        return ModBlocks.STOCK_TICKER.get();
    }

    /**
     * Using the item on a link block tunes the held stack to that link's network; the tuned stack
     * is returned from the hand.
     */
    private static ItemStack tuned(Game g, BlockPos at, ItemLike item) {
        g.hold(new ItemStack(item));
        g.useOn(at, Direction.UP);
        return g.hand();
    }

    private static BlockPos ticker(Game g, BlockPos link) {
        // Every test ticker sits at (-3,1,3), placed from a stack tuned to the given link.
        BlockPos t = Game.pos(-3, 1, 3);
        g.placeAt(t, tuned(g, link, ticker()));
        return t;
    }

    /** A tuned ticker with a blaze burner keeper, its keeper screen opened by the player. */
    private static BlockPos keeper(Game g, BlockPos link) {
        BlockPos t = ticker(g, link);
        g.set(t.offset(-1, 0, 0), AllBlocks.BLAZE_BURNER.get());
        g.tick(1);
        g.hold(ItemStack.EMPTY);
        g.useOn(t, Direction.UP);
        return t;
    }

    /**
     * Fills the 3×3 grid row by row from slot 0; null leaves a slot empty and unlisted slots stay
     * empty, and crafts is how many times to craft.
     */
    private static void craft(BlockPos t, int crafts, Item... grid) {
        NonNullList<ItemStack> m = NonNullList.m_122780_(9, ItemStack.EMPTY);
        for (int i = 0; i < grid.length; i++)
            m.set(i, grid[i] == null ? ItemStack.EMPTY : new ItemStack(grid[i]));
        ModNetwork.CHANNEL.sendToServer(new CraftFromStockPacket(t, m, crafts));
    }

    private static BigItemStack big(Item i, int n) {
        return new BigItemStack(new ItemStack(i), n);
    }

    private static ItemStack filter(Item i) {
        return FilterItem.withItems(new ItemStack(AllItems.FILTER.get()), new ItemStack(i));
    }

    /**
     * Builds a one-entry list in the saved form the ticker reads: an item tag with a separate
     * integer Count, so counts above a stack size fit.
     */
    private static ListTag entry(Item i, int n) {
        CompoundTag e = new CompoundTag();
        e.m_128365_("Item", new ItemStack(i).serializeNBT());
        e.m_128405_("Count", n);
        ListTag l = new ListTag();
        l.add(e);
        return l;
    }

    private static UUID freq(Game g, BlockPos p) {
        // Network id of the link behaviour on the block at p.
        return BlockEntityBehaviour.get(g.level, p, LogisticallyLinkedBehaviour.TYPE).freqId;
    }

    private static IItemHandler inv(Game g, BlockPos p) {
        // Chest item handler read from its top side; null if the block has none.
        return g.level.m_7702_(p).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    private static int count(Game g, BlockPos p, Item item) {
        IItemHandler h = inv(g, p);
        int n = 0;
        for (int i = 0; i < h.getSlots(); i++)
            n += h.getStackInSlot(i).is(item) ? h.getStackInSlot(i).getCount() : 0;
        return n;
    }

    private static int dropped(Game g, Item i) {
        return g.drops().stream().filter(e -> e.getItem().is(i)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    private static int lines(ItemStack box) {
        return CardboardPackageItem.getContentList(box).size();
    }

    private static List<String> pins(List<BigItemStack> l) {
        // Formats each entry as count and item id, for example "4 stick".
        return l.stream().map(b -> b.count + " " + b.stack.getItem()).toList();
    }

    private static String k(String key, Object... args) {
        // Resolves the key with the "lorneza." prefix and its arguments, so it matches the text of
        // the message the player received.
        return Component.m_237110_("lorneza." + key, args).getString();
    }
}
