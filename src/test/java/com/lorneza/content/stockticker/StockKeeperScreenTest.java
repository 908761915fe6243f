/*
 * Drives the stock keeper screen through simulated mouse presses, drags, releases, scrolls, key
 * presses and typed characters on one Game, then checks what rendering reports: the screen's last
 * tooltip, the text the font drew, the items drawn, the craft grid, chest contents and logged
 * packets. Each test first calls `world` to build a chest of stock, a packager with a stock link
 * and a ticker tuned to it with a blaze burner beside it, then `open` to right-click the ticker
 * and keep the screen in `s`. Coordinates are absolute screen pixels, so the layout assertions
 * depend on the 480×270 scaled size that `restore` puts back.
 */
package com.lorneza.content.stockticker;

import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.lorneza.Game;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.network.*;
import com.lorneza.registry.ModBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.logistics.filter.FilterItem;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.standin.JeiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Stock Keeper screen (K1-K22): opened by right-clicking a ticker with a blaze keeper, driven by Minecraft's input. */
class StockKeeperScreenTest {
    /**
     * JUnit builds a new instance for each test method by default, so every test gets its own
     * world and client.
     */
    final Game g = new Game();
    final Minecraft mc = g.mc();
    /**
     * tk is the ticker and pk the packager; the ticker sits one block west of the blaze burner
     * that `world` places at (-3,1,2).
     */
    final BlockPos tk = Game.pos(-2, 1, 2), pk = Game.pos(0, 1, 1);
    Container chest;
    StockTickerScreen s;

    /**
     * Resets the scaled GUI size and restarts the JEI runtime, because some tests resize the
     * window or stop JEI and later tests rely on both.
     */
    @AfterEach
    void restore() {
        mc.m_91268_().setGuiScaledSize(480, 270);
        JeiStandIn.get().startRuntime();
    }

    @Test
    void stockFillsOnOpeningAndRefreshesByPolling() {
        keeper(st(IRON_INGOT, 20));
        // `world` clears the packet log just before `open`, so this counts only the reply to the
        // opening request.
        assertEquals(1, sent(StockSummaryResponsePacket.class));
        assertTrue(tip(160, 51).startsWith("[Iron Ingot, Available x20"));
        // Adds 5 iron to slot 1, giving the network 25, but the screen only learns of it on its
        // next poll.
        chest.m_6836_(1, st(IRON_INGOT, 5));
        // Together with the tick in `open`, 21 ticks have passed and the cached count still reads
        // 20.
        g.tick(20);
        assertTrue(tip(160, 51).contains("x20"));
        // One more tick triggers the second summary request, and its reply brings the tooltip up
        // to 25.
        g.tick(1);
        assertEquals(2, sent(StockSummaryRequestPacket.class));
        assertTrue(tip(160, 51).contains("x25"));
    }

    @Test
    void stockShowsBySectionLessOrderedAndScrolls() {
        world(st(IRON_INGOT, 64), st(OAK_PLANKS, 10), st(STICK, 7));
        categories(IRON_INGOT, OAK_PLANKS);
        open();
        // With two categories, iron's section header pushes the first card down from 51 to 67, and
        // planks start a second section lower at 107.
        assertTrue(tip(160, 67).startsWith("[Iron Ingot, Available x64"));
        assertTrue(tip(160, 107).startsWith("[Oak Planks"));
        // Stick belongs to no category; its section and its "Unsorted" header are still below the
        // visible area.
        assertNull(mc.font.find("Unsorted"));
        mc.setShiftDown(true);
        // A shift-right-click adds half of the 64 iron to the request: 32 requested, 32 still
        // available.
        c(160, 67, 1);
        mc.setShiftDown(false);
        assertTrue(tip(160, 67).contains("Available x32, In request x32"));
        // Five scroll steps down bring the unsorted stick row to y 90 and its header into view;
        // one step up moves planks back down to 70.
        for (int i = 0; i < 5; i++) mc.mouseScrolled(200, 60, -1);
        assertTrue(tip(160, 90).startsWith("[Stick, Available x7"));
        assertNotNull(mc.font.find("Unsorted"));
        mc.mouseScrolled(200, 60, 1);
        assertTrue(tip(160, 70).startsWith("[Oak Planks"));
    }

    @Test
    void searchByTextWithTFocusingTheBox() {
        keeper(st(IRON_INGOT, 20), st(STICK, 7));
        // Key 84 is T, which focuses the search box without typing a T into it.
        key(84);
        type("STI");
        assertTrue(tip(160, 51).startsWith("[Stick"));
        // "STI" leaves only stick, so the second slot has no tooltip and String.valueOf turns the
        // null into "null".
        assertEquals("null", tip(180, 51));
        mc.resize(480, 270);
        key(84);
        // Three backspaces delete exactly the three typed letters, so the query must have survived
        // the resize; with it gone, stick returns to second place.
        key(259);
        key(259);
        key(259);
        assertTrue(tip(180, 51).startsWith("[Stick"));
    }

    @Test
    void sectionHidesAndShows() {
        world(st(IRON_INGOT, 20), st(STICK, 7));
        categories(IRON_INGOT);
        open();
        // Clicking the iron section header collapses it: stick moves up to 87 and no iron ingot is
        // drawn at all.
        c(157, 48, 0);
        assertTrue(tip(160, 87).startsWith("[Stick"));
        assertTrue(mc.m_91291_().calls.stream().noneMatch(r -> r.stack().m_150930_(IRON_INGOT)));
        c(157, 48, 0);
        assertTrue(tip(160, 67).startsWith("[Iron Ingot"));
    }

    @Test
    void craftFromStockReturnsResultAndPinsWhichCanBeCleared() {
        keeper(st(OAK_PLANKS, 10));
        // A right-button drag from the planks card drops one plank into craft slot 0 (160,138) and
        // one into slot 3 (160,156), the two-plank stick recipe.
        drag(1, 160, 51, 160, 138, 160, 156);
        // A click far outside the window drops the planks still on the cursor back into stock.
        c(50, 50, 0);
        // Clicking the result slot crafts once: 10 planks become 8 and 4 sticks go into the chest.
        c(228, 156, 0);
        g.tick(1);
        assertEquals(8, inChest(OAK_PLANKS));
        assertEquals(4, inChest(STICK));
        assertEquals(1, sent(CraftResultPacket.class));
        assertTrue(shows("Recently Crafted"));
        assertTrue(tip(160, 67).startsWith("[Stick, Available x4"));
        mc.setShiftDown(true);
        // Shift on the result crafts as long as stock lasts: the remaining 8 planks make 4 more
        // crafts, 16 sticks, 20 in all.
        c(228, 156, 0);
        mc.setShiftDown(false);
        g.tick(1);
        assertEquals(0, inChest(OAK_PLANKS));
        assertEquals(20, inChest(STICK));
        // This button clears the recently crafted list on the server through
        // ClearRecentlyCraftedPacket.
        c(300, 48, 0);
        g.tick(1);
        assertEquals(1, sent(ClearRecentlyCraftedPacket.class));
        StockTickerBlockEntity be = g.be(tk);
        assertTrue(be.recentlyCrafted.isEmpty());
        // After 25 ticks a poll has refreshed the stock, so the 20 sticks appear under no
        // "Recently Crafted" header.
        g.tick(25);
        assertTrue(tip(160, 51).startsWith("[Stick, Available x20"));
        assertFalse(shows("Recently Crafted"));
    }

    @Test
    void pickingStockPutsAStackOrHalfOnTheCursor() {
        keeper(st(IRON_INGOT, 64), st(IRON_INGOT, 36));
        // A left click puts a full stack of 64 on the cursor; items on the cursor count as
        // requested, leaving 36 available.
        c(160, 51, 0);
        assertTrue(tip(160, 51).contains("Available x36, In request x64"));
        // A right click adds half a stack (32), so the cursor item is drawn with count 96.
        c(160, 51, 1);
        mc.render(300, 60);
        assertTrue(mc.m_91291_().last().stack().m_150930_(IRON_INGOT));
        assertNotNull(mc.font.find("96"));
    }

    @Test
    void shiftClickAndShiftSweepAddStockToTheRequest() {
        keeper(st(IRON_INGOT, 64), st(IRON_INGOT, 36), st(OAK_PLANKS, 10), st(STICK, 7));
        mc.setShiftDown(true);
        // A shift-drag adds each stock card it passes to the request; the sweep ends back on iron,
        // and the shift-right-click below adds to that line again, reaching 96 of the 100 iron.
        drag(0, 160, 51, 180, 51, 200, 51, 160, 51);
        c(160, 51, 1);
        mc.setShiftDown(false);
        assertTrue(tip(160, 212).endsWith("In request x96]"));
        assertTrue(tip(180, 212).endsWith("x10]"));
        assertTrue(tip(200, 212).endsWith("x7]"));
    }

    @Test
    void heldItemsGoIntoTheRequestTray() {
        keeper(st(IRON_INGOT, 64), st(OAK_PLANKS, 10));
        c(160, 51, 0);
        // A right click on the tray puts half of the 64 held iron into the request.
        c(160, 212, 1);
        assertTrue(tip(160, 212).endsWith("x32]"));
        // A left click on an empty tray slot adds the rest to the same iron line, making 64.
        c(200, 212, 0);
        assertTrue(tip(160, 212).endsWith("x64]"));
        c(180, 51, 0);
        mc.setShiftDown(true);
        // Shift-clicking a craft slot while holding planks sends all 10 to the request instead of
        // into the grid, which stays empty.
        c(160, 138, 0);
        mc.setShiftDown(false);
        assertEquals("[Oak Planks, In request x10]", tip(180, 212));
        assertTrue(grid(0).m_41619_());
    }

    @Test
    void requestLinesAreRemovedOrHalvedAlsoBySweeping() {
        keeper(st(IRON_INGOT, 64), st(OAK_PLANKS, 10), st(STICK, 7));
        mc.setShiftDown(true);
        c(160, 51, 0);
        c(180, 51, 0);
        c(200, 51, 0);
        mc.setShiftDown(false);
        // A right-button sweep over the tray halves each line once, even though it ends on the
        // planks line again: 64→32, 10→5, 7→4, rounding the remainder up.
        drag(1, 160, 212, 180, 212, 200, 212, 180, 212);
        assertTrue(tip(160, 212).endsWith("x32]"));
        assertTrue(tip(180, 212).endsWith("x5]"));
        assertTrue(tip(200, 212).endsWith("x4]"));
        // A left click removes the planks line; the stick line shifts left into its column and the
        // third column empties.
        c(180, 212, 0);
        assertEquals("[Stick, In request x4]", tip(180, 212));
        assertEquals("null", tip(200, 212));
    }

    @Test
    void rightDragSpreadsHeldItemsOnePerCraftSlot() {
        keeper(st(OAK_PLANKS, 10), st(STICK, 7));
        // Each craft slot passed gets one plank; slot 0 is passed twice but gains only one.
        drag(1, 160, 51, 160, 138, 178, 138, 160, 138);
        // A right press and release on slot 0 adds one more plank, making 2 there.
        drag(1, 160, 138, 160, 138);
        // Escape (256) drops the planks still held, so the stick pick-up starts with an empty
        // cursor.
        key(256);
        // The stick drag passes slot 0, which holds planks, and slot 2, which ends up holding
        // stick while slot 0 keeps its 2 planks.
        drag(1, 180, 51, 160, 138, 196, 138);
        assertEquals(2, grid(0).m_41613_());
        assertTrue(grid(0).m_150930_(OAK_PLANKS));
        assertEquals(1, grid(1).m_41613_());
        assertTrue(grid(2).m_150930_(STICK));
    }

    @Test
    void craftSlotIsTakenBackAndTheGridCleared() {
        keeper(st(OAK_PLANKS, 10));
        drag(1, 160, 51, 160, 138, 178, 138);
        key(256);
        // A click on a filled craft slot lifts its plank back onto the cursor; the tray click then
        // puts that one plank into the request.
        c(160, 138, 0);
        assertTrue(grid(0).m_41619_());
        c(160, 212, 0);
        assertEquals("[Oak Planks, In request x1]", tip(160, 212));
        // This is the "Clear craft grid" button, which empties slot 1 as well.
        c(196, 120, 0);
        assertTrue(grid(1).m_41619_());
    }

    @Test
    void recipesOpenInJeiOrTheBuiltInPanelWhichCyclesFillsAndCloses() {
        keeper(st(OAK_PLANKS, 10));
        // With JEI's runtime stopped, the Show recipes button opens the screen's own recipe panel
        // instead of JEI.
        JeiStandIn.get().stopRuntime();
        c(210, 120, 0);
        assertTrue(shows("< 1/2 >"));
        c(52, 174, 0);
        assertTrue(shows("< 2/2 >"));
        c(21, 174, 0);
        // Choosing this recipe fills slots 0 and 3 with planks and leaves slot 1 empty, the
        // two-plank vertical shape.
        c(84, 102, 0);
        assertTrue(grid(0).m_150930_(OAK_PLANKS) && grid(3).m_150930_(OAK_PLANKS) && grid(1).m_41619_());
        // This click closes the panel, so its "Recipes" title is no longer drawn.
        c(113, 35, 0);
        assertFalse(shows("Recipes"));
        JeiStandIn.get().startRuntime();
        c(210, 120, 0);
        assertInstanceOf(RecipesGui.class, mc.f_91080_);
    }

    @Test
    void orderIsSentWithTheTypedAddressAsPackagesOnThePackager() {
        keeper(st(IRON_INGOT, 20), st(STICK, 7));
        // Focuses the address box so that "Home" is typed into it.
        c(200, 234, 0);
        type("Home");
        mc.setShiftDown(true);
        c(160, 51, 0);
        mc.setShiftDown(false);
        c(312, 234, 0);
        g.tick(1);
        // The packager's item handler, queried with no side; its slot 0 holds the next outgoing
        // package.
        IItemHandler tray = g.<BlockEntity>be(pk).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        // Taking the first box out empties slot 0, so the second order's box can be read from it.
        ItemStack box = tray.extractItem(0, 1, false);
        assertEquals("Home", CardboardPackageItem.getAddress(box));
        assertEquals(List.of("20 iron_ingot"), CardboardPackageItem.getContentList(box).stream().map(ItemStack::toString).toList());
        mc.setShiftDown(true);
        c(180, 51, 0);
        // Enter (257) with Shift held sends the order like the send button; the address typed
        // earlier is used again.
        key(257);
        mc.setShiftDown(false);
        g.tick(40);
        box = tray.getStackInSlot(0);
        assertEquals("Home", CardboardPackageItem.getAddress(box));
        assertEquals(List.of("7 stick"), CardboardPackageItem.getContentList(box).stream().map(ItemStack::toString).toList());
    }

    @Test
    void heldItemsAreDroppedByEscapeOrAClickOutsideOrOnEmptySpace() {
        keeper(st(IRON_INGOT, 20));
        // Three ways to drop held stock: Escape, a click outside the window, and a click on empty
        // space inside it; each puts all 20 iron back as available.
        for (int[] drop : new int[][] {{256}, {50, 50}, {340, 20}}) {
            c(160, 51, 0);
            if (drop.length == 1) key(drop[0]); else c(drop[0], drop[1], 0);
            assertTrue(tip(160, 51).contains("Available x20"));
        }
        assertSame(s, mc.f_91080_);
    }

    @Test
    void keyboardFocusTypingAndClosing() {
        keeper(st(IRON_INGOT, 20), st(STICK, 7));
        c(248, 31, 0);
        type("stick");
        // Escape only unfocuses the search box, so the "x" typed next does not reach the query and
        // stick still leads the list.
        key(256);
        type("x");
        assertSame(s, mc.f_91080_);
        assertTrue(tip(160, 51).startsWith("[Stick"));
        // E (69) closes the screen once nothing has focus.
        key(69);
        assertNull(mc.f_91080_);
    }

    @Test
    void tooltipsOnStockCraftSlotsResultRequestAndButtons() {
        keeper(st(OAK_PLANKS, 10));
        assertEquals("[Craft, Click a stock item to add it to the craft grid]", tip(228, 156));
        assertEquals("[Clear craft grid]", tip(196, 120));
        assertTrue(tip(210, 120).startsWith("[Show recipes"));
        drag(1, 160, 51, 160, 138, 160, 156);
        mc.setShiftDown(true);
        // The 8 held planks go to the request while the 2 in the grid stay; grid and request
        // together make up all 10, so available reads 0.
        c(160, 138, 0);
        mc.setShiftDown(false);
        assertTrue(tip(160, 51).startsWith("[Oak Planks, Available x0, In request x10, Click = pick"));
        assertEquals("[Oak Planks, Craft grid, Drag stock items into the craft grid]", tip(160, 156));
        assertTrue(tip(228, 156).startsWith("[Stick, Click a stock item"));
        assertEquals("[Oak Planks, In request x8]", tip(160, 212));
    }

    @Test
    void windowHeightFollowsTheGuiScaledHeight() {
        keeper(st(IRON_INGOT, 20));
        // Pairs of scaled height and expected window height: 270→260, 300→280, 1000→420, 100→140,
        // so the window is capped at 420 and floored at 140 within these cases.
        int[][] cases = {{270, 260}, {300, 280}, {1000, 420}, {100, 140}};
        for (int[] c : cases) {
            mc.resize(480, c[0]);
            assertEquals(c[1], s.getYSize());
            // The window is centred vertically: at height 300 the top is (300 - 280) / 2 = 10.
            assertEquals((c[0] - c[1]) / 2, s.getGuiTop());
            assertEquals(127, s.getGuiLeft());
        }
    }

    @Test
    void pickAndShiftClickOnlyTakeWhatIsNotOrderedOrHeld() {
        keeper(st(IRON_INGOT, 64), st(IRON_INGOT, 36));
        mc.setShiftDown(true);
        // Shift-clicks and picks together never take more than the 100 in stock, so after them 0
        // are available and held plus requested total 100.
        c(160, 51, 0);
        mc.setShiftDown(false);
        c(160, 51, 0);
        c(160, 51, 0);
        mc.setShiftDown(true);
        c(160, 51, 0);
        mc.setShiftDown(false);
        assertTrue(tip(160, 51).contains("Available x0, In request x100"));
        c(160, 212, 0);
        assertTrue(tip(160, 212).endsWith("x100]"));
    }

    @Test
    void requestTrayShowsNineColumnsMappedToLinesAndCountsTheRest() {
        // Ten distinct items with counts 20 down to 11, one per chest slot, giving ten stock
        // cards.
        Item[] items = {IRON_INGOT, IRON_BLOCK, OAK_PLANKS, STICK, ENDER_PEARL, SUGAR, STONE, GLASS_BOTTLE, HONEY_BOTTLE, REDSTONE};
        List<ItemStack> stock = new ArrayList<>();
        for (int i = 0; i < 10; i++) stock.add(st(items[i], 20 - i));
        keeper(stock.toArray(ItemStack[]::new));
        mc.setShiftDown(true);
        // Cards are 20 px apart, nine to a row, so the tenth is the first card of the second row
        // at (160,71).
        for (int i = 0; i < 10; i++) c(160 + 20 * (i % 9), 51 + 20 * (i / 9), 0);
        mc.setShiftDown(false);
        assertTrue(tip(320, 212).startsWith("[Honey Bottle"));
        // The tray shows nine columns; the tenth line is counted in a "[+1]" marker.
        assertNotNull(mc.font.find("[+1]"));
        // Removing the first line shifts the rest left, so redstone moves into the ninth column
        // and the marker disappears.
        c(160, 212, 0);
        assertTrue(tip(160, 212).startsWith("[Block of Iron"));
        assertTrue(tip(320, 212).startsWith("[Redstone Dust"));
        assertNull(mc.font.find("[+"));
    }

    @Test
    void leftDragSpreadsHeldItemsEvenlyOnRelease() {
        keeper(st(ENDER_PEARL, 16), st(ENDER_PEARL, 16), st(OAK_PLANKS, 10), st(SUGAR, 2));
        // Left-dragging spreads on release: 10 planks over three slots gives 3 each, with the
        // remainder 1 going to the first, so 4, 3, 3.
        drag(0, 180, 51, 160, 138, 178, 138, 196, 138);
        assertEquals(List.of(4, 3, 3), List.of(grid(0).m_41613_(), grid(1).m_41613_(), grid(2).m_41613_()));
        // Two sugar over three slots gives 0 each plus one remainder to each of the first two
        // visited, so slot 5 stays empty.
        drag(0, 200, 51, 160, 138, 178, 156, 196, 156);
        assertTrue(grid(0).m_150930_(SUGAR) && grid(0).m_41613_() == 1 && grid(4).m_41613_() == 1);
        assertTrue(grid(5).m_41619_());
        c(160, 51, 0);
        c(160, 51, 0);
        // Ender pearls stack to 16, so slot 8 receives 16.
        c(196, 174, 0);
        assertEquals(16, grid(8).m_41613_());
    }

    @Test
    void shiftEnterWithAnEmptyOrderSendsNothing() {
        keeper(st(IRON_INGOT, 20));
        mc.setShiftDown(true);
        // Shift+Enter with no request lines sends no order packet and leaves the screen open.
        key(257);
        mc.setShiftDown(false);
        assertEquals(0, sent(PackageOrderPacket.class));
        assertSame(s, mc.f_91080_);
    }

    @Test
    void inventoryKeyTypedInTheSearchBoxKeepsTheScreenOpen() {
        keeper(st(IRON_INGOT, 20), st(ENDER_PEARL, 3));
        c(248, 31, 0);
        // E typed while the search box has focus is text for the box, not the close key.
        key(69);
        type("ender");
        assertSame(s, mc.f_91080_);
        assertTrue(tip(160, 51).startsWith("[Ender Pearl"));
    }

    private void keeper(ItemStack... stock) {
        world(stock);
        open();
    }

    private void world(ItemStack... stock) {
        // Stock goes into the chest slot by slot, so two stacks of one item stay in separate
        // slots.
        BlockPos c = Game.pos(0, 1, 0);
        g.set(c, Blocks.CHEST);
        chest = g.be(c);
        for (int i = 0; i < stock.length; i++) chest.m_6836_(i, stock[i]);
        g.placeAt(pk, new ItemStack(ModBlocks.PACKAGER.get()));
        g.hold(new ItemStack(ModBlocks.STOCK_LINK.get()));
        // The link is placed against the packager's east face, at (1,1,1).
        g.useOn(pk, Direction.EAST);
        ItemStack ticker = g.hold(new ItemStack(ModBlocks.STOCK_TICKER.get()));
        // Using the held ticker on that link tunes the stack to the link's network before it is
        // placed at tk.
        g.useOn(Game.pos(1, 1, 1), Direction.UP);
        g.placeAt(tk, ticker);
        // A blaze burner next to the ticker acts as its keeper, which the screen needs in order to
        // open.
        g.set(Game.pos(-3, 1, 2), AllBlocks.BLAZE_BURNER.get());
        g.tick(2);
        // Clears the packet log so that counts in tests start from the opening of the screen.
        ModNetwork.CHANNEL.sentLog.clear();
    }

    private void categories(Item... filtered) {
        List<ItemStack> filters = new ArrayList<>();
        for (Item i : filtered) {
            filters.add(FilterItem.withItems(new ItemStack(AllItems.FILTER.get()), new ItemStack(i)));
            // The server charges one filter from the player for each new category, so a copy of
            // each is added to the inventory first.
            g.player.m_150109_().add(filters.get(filters.size() - 1).m_41777_());
        }
        // Sent straight to the server, bypassing the category screen; the tick delivers it.
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(tk, filters));
        g.tick(1);
    }

    private void open() {
        g.hold(ItemStack.f_41583_);
        g.useOn(tk, Direction.UP);
        s = (StockTickerScreen) mc.f_91080_;
        // One tick lets the stock summary reply reach the client so the cards fill.
        g.tick(1);
    }

    private static ItemStack st(Item item, int n) {
        return new ItemStack(item, n);
    }

    private void c(int x, int y, int button) {
        // The release is sent as well, because drags and sweeps finish on mouse release.
        mc.mouseClicked(x, y, button);
        mc.mouseReleased(x, y, button);
    }

    /** Presses at the first point, drags through the others and releases at the last. */
    private void drag(int button, int... xy) {
        mc.mouseClicked(xy[0], xy[1], button);
        for (int i = 2; i < xy.length; i += 2) mc.mouseDragged(xy[i], xy[i + 1], button, 0, 0);
        mc.mouseReleased(xy[xy.length - 2], xy[xy.length - 1], button);
    }

    private void key(int key) {
        // GLFW key codes: 256 Escape, 257 Enter, 259 Backspace, 69 E, 84 T.
        mc.keyPressed(key, 0, 0);
    }

    private void type(String text) {
        for (char ch : text.toCharArray()) mc.charTyped(ch, 0);
    }

    private String tip(int x, int y) {
        // Renders with the mouse at the point so the screen records that point's tooltip; a list
        // prints as "[a, b]" and no tooltip as "null".
        mc.render(x, y);
        return String.valueOf(s.lastTooltip);
    }

    private boolean shows(String text) {
        mc.render(0, 0);
        return mc.font.find(text) != null;
    }

    private long sent(Class<?> type) {
        // Counts packets of the type sent since `world` last cleared the log.
        return ModNetwork.CHANNEL.sentLog.stream().filter(type::isInstance).count();
    }

    private ItemStack grid(int slot) {
        // Reads the craft grid held by the screen's menu; slots run row by row, 0 to 8.
        return s.m_6262_().craftMatrix.getStackInSlot(slot);
    }

    private int inChest(Item item) {
        int n = 0;
        for (int i = 0; i < chest.m_6643_(); i++) if (chest.m_8020_(i).m_150930_(item)) n += chest.m_8020_(i).m_41613_();
        return n;
    }
}
