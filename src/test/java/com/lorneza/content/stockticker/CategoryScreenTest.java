package com.lorneza.content.stockticker;

import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;
import java.util.List;

import com.lorneza.Game;
import com.lorneza.registry.ModBlocks;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.logistics.filter.FilterItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The categories screen (C1-C13): opened by right-clicking a ticker with a seated keeper, driven by mouse and keys. */
class CategoryScreenTest {
    static final int X = 128, Y = 69;
    static final BlockPos T = new BlockPos(0, 1, 2), S = new BlockPos(1, 1, 2);
    Game g;
    Minecraft mc;

    private static ItemStack filter(Item listed, String name) {
        ItemStack f = FilterItem.withItems(new ItemStack(AllItems.FILTER.get()), new ItemStack(listed));
        return name == null ? f : f.m_41714_(Component.m_237113_(name));
    }

    private StockTickerCategoryScreen open(ItemStack... cats) {
        g = new Game();
        mc = g.mc();
        ItemStack t = new ItemStack(ModBlocks.STOCK_TICKER.get());
        ListTag l = new ListTag();
        for (ItemStack c : cats) l.add(c.serializeNBT());
        CompoundTag be = new CompoundTag();
        be.m_128365_("Categories", l);
        t.m_41784_().m_128365_("BlockEntityTag", be);
        g.placeAt(T, t);
        g.set(S, AllBlocks.SEAT.get());
        Villager v = new Villager(g.level);
        g.level.addFreshEntity(v);
        SeatBlock.sitDown(g.level, S, v);
        g.hold(ItemStack.EMPTY);
        g.useOn(T, Direction.SOUTH);
        return (StockTickerCategoryScreen) mc.f_91080_;
    }

    private void give(ItemStack s, int n) {
        s.setCount(n);
        g.player.m_150109_().add(s);
        g.tick(1);
    }

    private void click(int dx, int dy) {
        mc.mouseClicked(X + dx, Y + dy, 0);
    }

    private void shiftClick(int dx, int dy) {
        mc.setShiftDown(true);
        click(dx, dy);
        mc.setShiftDown(false);
    }

    private void key(int k) {
        mc.keyPressed(k, 0, 0);
    }

    private void rename(String s) {
        click(109, 33);
        key(269);
        for (int i = 0; i < 12; i++) key(259);
        for (char c : s.toCharArray()) mc.charTyped(c, 0);
    }

    private List<String> names() {
        mc.render(0, 0);
        return mc.font.drawn.stream().filter(d -> d.x() == X + 42)
                .sorted(Comparator.comparing(Font.Drawn::y)).map(Font.Drawn::text).toList();
    }

    private List<ItemStack> server() {
        return g.<StockTickerBlockEntity>be(T).categories;
    }

    private List<String> serverNames() {
        return server().stream().map(s -> s.m_41786_().getString()).toList();
    }

    private int filters() {
        return g.countInInventory(AllItems.FILTER.get());
    }

    /** C1, C2: title, one card per category (long names cut), Done tooltip; the wheel scrolls 12 px within bounds. */
    @Test
    void listShowsCategoriesAndScrolls() {
        StockTickerCategoryScreen s = open(filter(IRON_INGOT, "A"), filter(STICK, "B"), filter(SUGAR, "C"),
                filter(ENDER_PEARL, "D"), filter(OAK_PLANKS, "A very long category name"));
        assertEquals(List.of("A", "B", "C", "D"), names());
        assertEquals(Y + 4, mc.font.find("Stock Ticker").y());
        mc.render(X + 208, Y + 116);
        assertEquals("Done", s.lastTooltip.get(0).getString());
        for (int i = 0; i < 5; i++) mc.mouseScrolled(X + 100, Y + 50, -1);
        assertEquals(List.of("B", "C", "D", "A very long category..."), names());
        assertEquals(Y + 90 - 48, mc.font.find("D").y());
        mc.mouseScrolled(X + 100, Y + 50, 1);
        names();
        assertEquals(Y + 90 - 36, mc.font.find("D").y());
        for (int i = 0; i < 5; i++) mc.mouseScrolled(X + 100, Y + 50, 1);
        names();
        assertEquals(Y + 90, mc.font.find("D").y());
    }

    /** C3, C8, C9, C10, C12, C13: a new card takes the cursor's filter, is named, ticked and saved: one plain filter paid, name kept. */
    @Test
    void newNamedCategoryIsSavedAndChargesOnePlainFilter() {
        StockTickerCategoryScreen s = open();
        give(filter(IRON_INGOT, null), 2);
        click(34, 32);
        mc.render(X + 24, Y + 32);
        assertEquals("Place a filter to sort items", s.lastTooltip.get(0).getString());
        assertNotNull(mc.font.find("Edit Category"));
        click(26, 172);
        click(24, 32);
        assertEquals(2, g.player.f_36096_.m_142621_().getCount());
        click(26, 172);
        mc.render(X + 26, Y + 172);
        assertEquals(filter(IRON_INGOT, null).m_41786_().getString(), s.lastTooltip.get(0).getString());
        rename("Ores");
        click(176, 68);
        assertEquals(List.of("Ores"), names());
        click(208, 116);
        g.tick(1);
        assertNull(mc.f_91080_);
        assertEquals(List.of("Ores"), serverNames());
        assertTrue(ItemStack.m_150942_(filter(IRON_INGOT, "Ores"), server().get(0)));
        assertEquals(1, filters());
    }

    /** C8, C10, C12: shift-clicking an inventory filter sets the card; Enter confirms; Escape saves; the placeholder is no name. */
    @Test
    void shiftClickedFilterConfirmedWithEnterIsSavedOnEscape() {
        open();
        give(filter(STICK, null), 1);
        click(34, 32);
        shiftClick(26, 172);
        assertEquals(1, filters());
        key(257);
        key(256);
        g.tick(1);
        assertNull(mc.f_91080_);
        assertEquals(1, server().size());
        assertTrue(ItemStack.m_150942_(filter(STICK, null), server().get(0)));
        assertEquals(0, filters());
    }

    /** C4, C9: editing shows the current name; a rename (28 chars at most) is kept with no charge and no refund. */
    @Test
    void renamedCategoryIsKeptWithoutChargeOrRefund() {
        open(filter(IRON_INGOT, null));
        give(filter(IRON_INGOT, null), 1);
        click(90, 32);
        mc.render(0, 0);
        assertEquals(X + 47, mc.font.find("New Category").x());
        rename("Metals and more metals, forever");
        key(257);
        assertEquals(List.of("Metals and more meta..."), names());
        key(256);
        g.tick(1);
        assertEquals(List.of("Metals and more metals, fore"), serverNames());
        assertEquals(1, filters());
    }

    /** C5, C12: the delete zone removes a card; E mid-edit (name box unfocused) drops the edit, saves and refunds. */
    @Test
    void deletedCategoryIsRefunded() {
        open(filter(IRON_INGOT, "A"), filter(STICK, "B"));
        give(filter(SUGAR, null), 1);
        click(168, 32);
        assertEquals(List.of("B"), names());
        click(34, 52);
        shiftClick(26, 172);
        key(69);
        g.tick(1);
        assertNull(mc.f_91080_);
        assertEquals(List.of("B"), serverNames());
        assertEquals(2, filters());
        assertTrue(ItemStack.m_150942_(filter(IRON_INGOT, "A"), g.player.m_150109_().m_8020_(1)));
    }

    /** C6, C7: the arrows move a card one place, with Shift to the top or bottom; no up on the first, no down on the last. */
    @Test
    void arrowsMoveCategories() {
        open(filter(IRON_INGOT, "A"), filter(STICK, "B"), filter(SUGAR, "C"));
        click(185, 38);
        assertEquals(List.of("B", "A", "C"), names());
        shiftClick(185, 38);
        assertEquals(List.of("A", "C", "B"), names());
        click(185, 70);
        assertEquals(List.of("A", "B", "C"), names());
        shiftClick(185, 70);
        assertEquals(List.of("C", "A", "B"), names());
        click(185, 30);
        click(185, 78);
        assertEquals(List.of("C", "A", "B"), names());
        key(256);
        g.tick(1);
        assertEquals(List.of("C", "A", "B"), serverNames());
        assertEquals(0, filters());
    }

    /** C11: Escape while editing discards the edit and keeps the screen open; keys go to the name box, not to E-closing. */
    @Test
    void escapeCancelsTheEdit() {
        StockTickerCategoryScreen s = open(filter(IRON_INGOT, "A"));
        give(filter(STICK, null), 1);
        click(90, 32);
        shiftClick(26, 172);
        rename("Z");
        key(69);
        assertSame(s, mc.f_91080_);
        key(256);
        assertSame(s, mc.f_91080_);
        assertEquals(List.of("A"), names());
        key(256);
        g.tick(1);
        assertEquals(List.of("A"), serverNames());
        assertTrue(ItemStack.m_150942_(filter(IRON_INGOT, "A"), server().get(0)));
        assertEquals(1, filters());
    }

    /** Rules: a cleared ghost deletes the card on confirm; a non-filter cannot be the ghost, so nothing is added. */
    @Test
    void emptyOrForeignGhostAddsNothing() {
        StockTickerCategoryScreen s = open(filter(IRON_INGOT, "A"), filter(STICK, "B"));
        give(new ItemStack(IRON_INGOT), 1);
        click(90, 32);
        click(24, 32);
        key(257);
        assertEquals(List.of("B"), names());
        click(34, 52);
        click(26, 172);
        click(24, 32);
        click(26, 172);
        mc.render(X + 24, Y + 32);
        assertEquals("Place a filter to sort items", s.lastTooltip.get(0).getString());
        key(257);
        assertEquals(List.of("B"), names());
        key(256);
        g.tick(1);
        assertEquals(List.of("B"), serverNames());
        assertEquals(1, filters());
    }

    /** Rules: a changed filter refunds the old and charges the new; each new copy costs one; unpaid ones are dropped. */
    @Test
    void serverChargesEachNewFilterAndDropsUnpaidOnes() {
        open(filter(IRON_INGOT, "A"));
        give(filter(STICK, null), 1);
        click(90, 32);
        shiftClick(26, 172);
        key(257);
        click(34, 52);
        shiftClick(26, 172);
        key(257);
        assertEquals(2, names().size());
        key(256);
        g.tick(1);
        assertEquals(1, server().size());
        assertTrue(ItemStack.m_150942_(filter(STICK, "A"), server().get(0)));
        assertEquals(1, filters());
        assertTrue(ItemStack.m_150942_(filter(IRON_INGOT, "A"), g.player.m_150109_().m_8020_(0)));
        g.useOn(T, Direction.SOUTH);
        assertEquals(List.of("A"), names());
    }

    /** Rule: a save from a player more than 64 blocks away is ignored. */
    @Test
    void farSaveIsIgnored() {
        open(filter(IRON_INGOT, "A"));
        click(168, 32);
        g.player.setPos(100, 1, 4.5);
        key(256);
        g.tick(1);
        assertEquals(List.of("A"), serverNames());
        assertEquals(0, filters());
    }
}
