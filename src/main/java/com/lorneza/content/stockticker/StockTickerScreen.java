/*
 * Client screen for a stock keeper block. It shows the stock the server reports as a scrollable
 * slot grid split into categories, and lets the player hold a "ghost" amount on the cursor. That
 * amount can be dropped into a 3x3 craft grid or into a request tray, and the screen sends package
 * orders or craft-from-stock requests to the server. acceptStock and acceptRecentlyCrafted refill
 * cachedSummary and cachedCategorized. rebuildLayout turns those into the parallel lists that
 * render, hit testing and scrolling read. Init must run before render, because it creates both
 * text fields and sets every section position.
 */
package com.lorneza.content.stockticker;

import com.lorneza.client.gui.GuiTextures;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.network.ClearRecentlyCraftedPacket;
import com.lorneza.network.CraftFromStockPacket;
import com.lorneza.network.ModNetwork;
import com.lorneza.network.PackageOrderPacket;
import com.lorneza.network.StockSummaryRequestPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * Stock Keeper GUI with a slot-grid item display.
 *
 * <p>Layout (top to bottom):
 * <ol>
 *   <li>Title bar (226 px wide)</li>
 *   <li>Search bar + scrollable item grid</li>
 *   <li>3x3 crafting grid with result slot</li>
 *   <li>Request tray label + 9-column request tray</li>
 *   <li>Address field + SEND button</li>
 * </ol>
 *
 * <p>Counts are shown compactly, e.g. 1234 → "1.2k".
 */
public class StockTickerScreen extends AbstractContainerScreen<StockTickerMenu> {

    /**
     * Stock grid geometry: 9 columns on a 20 px pitch, so each 18 px slot has a 2 px gap that
     * still counts as part of its column in hitStock. Row counts are always (n + COLS - 1) / COLS
     * rows of ROW_H, so 10 items take 2 rows, 40 px.
     */
    private static final int COLS = 9;
    private static final int COL_W = 20;
    private static final int ROW_H = 20;
    /**
     * Width of the built-in recipe panel, drawn left of the keeper at f_97735_ - RECIPE_PANEL_W -
     * 6. renderRecipePanel and each panel hit test recompute that same x, so all of them must
     * change together.
     */
    private static final int RECIPE_PANEL_W = 128;

    /** Width reserved for the JEI recipe panel in the side-by-side layout. */
    private static final int RECIPE_GUI_W_FOR_SIDE = 198;
    /**
     * Key stored in hiddenCategories for the Recently Crafted section. It is kept apart from -1
     * (unsorted) and 0..n-1 (user categories), so hiding the recent section never hides another
     * one.
     */
    private static final int RECENT_CATEGORY_KEY = -2;
    /**
     * Heights that init uses to stack the bottom sections upward from the window bottom. Changing
     * one moves every section above it, and with it the bottom of the stock list viewport.
     */
    private static final int CRAFT_LABEL_H = 14;
    private static final int CRAFT_GRID_H = 54;
    private static final int REQUEST_LABEL_H = 12;
    private static final int REQUEST_ROW_H = 18;
    private static final int SECTION_PAD = 8;
    private static final int BOTTOM_CHROME_H = 44;

    /**
     * The width is fixed. The height follows the scaled screen through recomputeWindowHeight and
     * is always a header, a footer and a whole number of body rows.
     */
    private final int windowWidth = 226;
    private int windowHeight;

    /**
     * Parallel lists indexed by displayed section: its items, its header text (an empty string
     * means no header) and its top y in unscrolled list content space. rebuildLayout clears and
     * refills all three together, and every reader assumes they are the same size.
     */
    private final List<List<BigItemStack>> displayedItems = new ArrayList<>();
    private final List<String> categoryNames = new ArrayList<>();
    private final List<Integer> categoryYs = new ArrayList<>();
    /**
     * Holds beCategoryIndex keys, not displayed indices, so a hidden section stays hidden when the
     * Recently Crafted section appears or disappears and shifts the displayed indices.
     */
    private final Set<Integer> hiddenCategories = new HashSet<>();
    /**
     * Lines the SEND button ships. addToOrder merges them per item and caps them at 27 distinct
     * entries. craftPending lines come first in the tray, are never removed by clicks, and are
     * cleared when recent craft results arrive.
     */
    private final List<BigItemStack> order = new ArrayList<>();
    private final List<BigItemStack> craftPending = new ArrayList<>();
    /**
     * Pinned items. Their stored counts are not shown: buildRecentDisplayList replaces them with
     * the current stock count.
     */
    private final List<BigItemStack> recentlyCraftedPins = new ArrayList<>();
    /**
     * One bucket per block entity category, as returned by categorizeStock. rebuildLayout treats
     * one extra trailing bucket as the unsorted section.
     */
    private List<List<BigItemStack>> cachedCategorized = new ArrayList<>();
    private InventorySummary cachedSummary = new InventorySummary();

    /**
     * Cursor-held amount: a template stack with count 1 plus the real amount in ghostCount. A
     * ghost exists only while both are set (hasGhost). Its amount counts as reserved, so the stock
     * grid shows that much less.
     */
    private ItemStack ghostStack = ItemStack.f_41583_;
    private int ghostCount;

    /**
     * Drag state. dragVisited holds "craft:i", "req:i" or itemKey strings, so each target is
     * handled once per drag. craftDragSlots keeps left-drag craft slots in visiting order for the
     * final split.
     */
    private boolean isDragging;
    private enum DragMode { NONE, STOCK_TO_REQUEST, REQUEST_REMOVE, CRAFT_DISTRIBUTE }
    private int dragButton = -1;
    private DragMode dragMode = DragMode.NONE;
    private final Set<String> dragVisited = new HashSet<>();
    private final List<Integer> craftDragSlots = new ArrayList<>();
    private int craftDragStartCount;

    // Item display search bar
    private EditBox searchBox;
    // Package address input
    private EditBox addressBox;

    /**
     * Pixels scrolled from the top of the list content. It is clamped to [0, maxScrollPixels()]
     * after each rebuild, each render and each wheel step.
     */
    private float scroll;
    /**
     * Ticks until the next stock request. successTicks and craftSuccessTicks are 0 when idle;
     * otherwise they count up each tick and drop back to 0 after 40.
     */
    private int refreshCooldown;
    private int successTicks;
    private int craftSuccessTicks;
    private String search = "";
    /**
     * Consecutive ticks in which every displayed section was empty. The empty-stock message
     * appears once this passes 10.
     */
    private int emptyTicks;
    /**
     * Screen coordinates of each section, recomputed by every init. All rendering and hit testing
     * read these rather than recomputing them.
     */
    private int itemsX, itemsY;
    private int craftLabelY, craftX, craftY, resultX, resultY;
    private int requestX, requestY;
    private int footerTop;
    private boolean recipePanelOpen;
    private ItemStack recipeFocus = ItemStack.f_41583_;
    private final List<CraftingRecipe> recipeChoices = new ArrayList<>();
    private int recipeChoiceIndex;
    /**
     * Copy of the stack from the last frame that showed an item tooltip. It is the fallback for
     * getItemUnderMouse and for the recipe focus.
     */
    private ItemStack lastHoveredItem = ItemStack.f_41583_;
    /** When true, the keeper is shifted right to leave room for the JEI recipe panel on the left. */
    private boolean sideBySideWithJei;

    public StockTickerScreen(StockTickerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Sizes the window from the current scaled screen height, so the superclass constructor
        // state matches before init runs. Init recomputes it with the screen's own height.
        recomputeWindowHeight(Minecraft.m_91087_().m_91268_().m_85446_());
        f_97726_ = windowWidth;
        f_97727_ = windowHeight;
        f_97731_ = 10000;
        f_97729_ = 10000;
    }

    /**
     * Picks a window height that fits the scaled screen: at most 17 body rows, at least 8 when the
     * screen allows it and never fewer than 3, snapped to whole body rows.
     */
    private void recomputeWindowHeight(int guiScaledHeight) {
        // Worked example with a 20 px header, 30 px footer and 10 px body rows. A scaled height of
        // 400 gives guiH 390, which is already whole rows, and the 17-row cap then gives 220. A
        // height of 120 gives 110, six rows. Each modulo step trims whatever is left below a whole
        // body row.
        int bodyH = GuiTextures.STOCK_KEEPER_REQUEST_BODY.getHeight();
        int headH = GuiTextures.STOCK_KEEPER_REQUEST_HEADER.getHeight();
        int footH = GuiTextures.STOCK_KEEPER_REQUEST_FOOTER.getHeight();
        // Floor of three body rows, so a tiny screen still gets a drawable window.
        int guiH = Math.max(headH + footH + bodyH * 3, guiScaledHeight - 10);
        guiH -= (guiH - headH - footH) % bodyH;

        final int maxH = headH + footH + bodyH * 17;
        final int minH = headH + footH + bodyH * 8;
        windowHeight = Math.min(guiH, maxH);
        if (windowHeight < minH && guiH >= minH) {
            windowHeight = minH;
            windowHeight -= (windowHeight - headH - footH) % bodyH;
        }
        windowHeight = Math.max(headH + footH + bodyH * 3, windowHeight);
        windowHeight -= (windowHeight - headH - footH) % bodyH;
        // Keeps f_97727_ equal to windowHeight on every recompute, not only in the constructor.
        f_97727_ = windowHeight;
    }

    @Override
    protected void m_7856_() {
        // Prefers f_96544_ once the screen has a height, and falls back to the window's scaled
        // height before that.
        recomputeWindowHeight(f_96544_ > 0 ? f_96544_ : Minecraft.m_91087_().m_91268_().m_85446_());
        f_97726_ = windowWidth;
        super.m_7856_();
        // Side-by-side with JEI: leave room on the left for the recipe panel.
        if (sideBySideWithJei) {
            // Example on a 600 px wide screen: the pair is 198 + 10 + 226 = 434 wide, starts at
            // (600 - 434) / 2 = 83, so the keeper sits at 83 + 208 = 291. If that pushes its right
            // edge past width - 4, it is pulled back left.
            int gap = 10;
            int pairW = RECIPE_GUI_W_FOR_SIDE + gap + f_97726_;
            int pairLeft = Math.max(4, (f_96543_ - pairW) / 2);
            f_97735_ = pairLeft + RECIPE_GUI_W_FOR_SIDE + gap;
            if (f_97735_ + f_97726_ > f_96543_ - 4) {
                f_97735_ = Math.max(4, f_96543_ - f_97726_ - 4);
            }
        } else {
            // Centred, but never closer than 4 px to the left edge.
            f_97735_ = Math.max(4, (f_96543_ - f_97726_) / 2);
        }
        m_169413_();

        // Worked example with windowHeight 300 and y = 0: requestY = 300 - 44 - 18 = 238, the
        // craft block ends at 238 - 12 - 8 = 218, craftLabelY = 218 - 54 - 14 = 150, craftY = 164,
        // and the stock list viewport ends at 144.
        int x = f_97735_, y = f_97736_;
        itemsX = x + 24;
        itemsY = y + 33;

        int footH = GuiTextures.STOCK_KEEPER_REQUEST_FOOTER.getHeight();
        footerTop = y + windowHeight - footH;
        // Request tray sits one row above the bottom chrome.
        requestY = y + windowHeight - BOTTOM_CHROME_H - REQUEST_ROW_H;
        requestX = itemsX;
        // Crafting block sits directly above the request tray.
        int craftBlockBottom = requestY - REQUEST_LABEL_H - SECTION_PAD;
        craftLabelY = craftBlockBottom - CRAFT_GRID_H - CRAFT_LABEL_H;
        craftY = craftLabelY + CRAFT_LABEL_H;
        craftX = itemsX;
        // The result slot sits 14 px right of the 54 px grid and one slot down, level with the
        // middle grid row.
        resultX = craftX + CRAFT_GRID_H + 14;
        resultY = craftY + REQUEST_ROW_H;

        // Search bar at y+22.
        searchBox = new EditBox(this.f_96547_, x + 71, y + 22, 100, 9, Component.m_237115_("lorneza.gui.stock_keeper.search_items"));
        searchBox.m_94199_(50);
        searchBox.m_94182_(false);
        searchBox.m_94202_(0x4A2D31);
        // A re-init (resize or layout change) shows the query that still filters the list.
        searchBox.m_94144_(search);
        // Every edit resets the scroll to the top, because the old offset may exceed the shorter
        // filtered content. It then rebuilds the sections from the cached stock without a server
        // round trip.
        searchBox.m_94151_(s -> {
            search = s == null ? "" : s;
            scroll = 0;
            rebuildLayout();
        });

        m_7787_(searchBox);

        // Package address field at the bottom.
        addressBox = new EditBox(this.f_96547_, x + 27, y + windowHeight - 36, 92, 10,
                Component.m_237115_("lorneza.gui.stock_keeper.package_address"));
        addressBox.m_94199_(50);
        addressBox.m_94182_(false);
        addressBox.m_94202_(0x714A40);
        // Prefilled from the block entity's previouslyUsedAddress, which submitOrder updates, so
        // the last destination is offered again.
        if (addressBox.m_94155_().isEmpty()) {
            addressBox.m_94144_(f_97732_.blockEntity.previouslyUsedAddress);
        }
        m_142416_(addressBox);
        // Each init asks the server for fresh stock and restarts the 20-tick refresh cooldown.
        requestRefresh();
    }

    @Override
    public void m_7861_() {
        // Drops any held ghost amount before handing over to the superclass, so nothing stays
        // held.
        clearGhost();
        super.m_7861_();
    }

    private void clearGhost() {
        ghostStack = ItemStack.f_41583_;
        ghostCount = 0;
    }

    private boolean hasGhost() {
        return !ghostStack.m_41619_() && ghostCount > 0;
    }

    /** Replaces the "Recently crafted" pins; they stay listed even at 0 stock. */
    public void acceptRecentlyCrafted(List<BigItemStack> lines, int craftsDone) {
        // Replaces the pins with copies whose counts are clamped to at least 0, and drops pending
        // craft lines from the tray. The pins are then mirrored into the block entity's
        // recentlyCrafted list. A cooldown of 3 makes the next stock request come soon, so counts
        // catch up with the craft.
        recentlyCraftedPins.clear();
        craftPending.clear();
        if (lines != null) {
            for (BigItemStack b : lines) {
                if (b != null && !b.stack.m_41619_()) {
                    recentlyCraftedPins.add(new BigItemStack(b.stack.m_41777_(), Math.max(0, b.count)));
                }
            }
        }
        f_97732_.blockEntity.recentlyCrafted.clear();
        f_97732_.blockEntity.recentlyCrafted.addAll(recentlyCraftedPins);
        // Starts the check mark over the result slot. It shows while craftSuccessTicks is between
        // 11 and 40.
        if (craftsDone > 0) craftSuccessTicks = 1;
        rebuildLayout();
        refreshCooldown = 3;
    }

    /** @deprecated use {@link #acceptRecentlyCrafted} */
    @Deprecated
    public void acceptCraftResults(List<BigItemStack> lines, int craftsDone) {
        acceptRecentlyCrafted(lines, craftsDone);
    }

    private void requestRefresh() {
        // Asks the server for a stock summary of this block. The reply is expected back through
        // acceptStock. Every send restarts the 20-tick wait used by the tick method.
        ModNetwork.CHANNEL.sendToServer(new StockSummaryRequestPacket(f_97732_.blockEntity.m_58899_()));
        refreshCooldown = 20;
    }

    public void acceptStock(List<BigItemStack> entries) { acceptStock(entries, null); }

    public void acceptStock(List<BigItemStack> entries, List<BigItemStack> recentPins) {
        // A null entry list produces an empty summary. The summary is also published to
        // ClientStockCache, which the recipe panel reads for ingredient picks and craft checks.
        InventorySummary summary = new InventorySummary();
        if (entries != null) for (BigItemStack e : entries) summary.add(e);
        ClientStockCache.set(summary);
        cachedSummary = summary;
        cachedCategorized = f_97732_.blockEntity.categorizeStock(summary);

        // A null recentPins leaves the current pins untouched. An empty list clears them.
        if (recentPins != null) {
            recentlyCraftedPins.clear();
            f_97732_.blockEntity.recentlyCrafted.clear();
            for (BigItemStack b : recentPins) {
                if (b != null && !b.stack.m_41619_()) {
                    // Separate copies go to the screen list and to the block entity list, so a
                    // later count change in one does not touch the other.
                    BigItemStack copy = new BigItemStack(b.stack.m_41777_(), Math.max(0, b.count));
                    recentlyCraftedPins.add(copy);
                    f_97732_.blockEntity.recentlyCrafted.add(new BigItemStack(b.stack.m_41777_(), Math.max(0, b.count)));
                }
            }
        }
        rebuildLayout();
    }

    private void rebuildLayout() {
        // Worked example: 3 pins and categories of 10 and 0 items. Recent sits at y 0 and takes 20
        // + 20, so A starts at 40. A takes 20 + 40, so B starts at 100. B is empty, so it is
        // header only and the content ends at 120.
        displayedItems.clear(); categoryNames.clear(); categoryYs.clear();
        String q = search.toLowerCase(Locale.ROOT).trim();
        List<ItemStack> cats = f_97732_.blockEntity.categories;
        int y = 0;

        // The recent section is added whenever pins exist, even if the search filters all of them
        // out, so its header stays and shows "(empty)".
        if (!recentlyCraftedPins.isEmpty()) {
            List<BigItemStack> recentDisplay = buildRecentDisplayList(q);
            categoryNames.add(Component.m_237115_("lorneza.gui.stock_keeper.recently_crafted").getString());
            categoryYs.add(y);
            displayedItems.add(recentDisplay);
            y += 20;
            // A hidden or empty section collapses to its 20 px header, and the next section's y
            // moves up to match.
            if (!hiddenCategories.contains(RECENT_CATEGORY_KEY) && !recentDisplay.isEmpty()) {
                y += ((recentDisplay.size() + COLS - 1) / COLS) * ROW_H;
            }
        }

        // Without user categories, all buckets merge into one headerless list. Pinned items are
        // skipped and the search is applied.
        if (cats.isEmpty()) {
            List<BigItemStack> all = new ArrayList<>();
            for (List<BigItemStack> bucket : cachedCategorized) {
                for (BigItemStack b : bucket) {
                    if (isPinnedRecentlyCrafted(b.stack)) continue; // shown in Recently Crafted section
                    if (!q.isEmpty() && !matches(b, q)) continue;
                    all.add(b);
                }
            }
            // The headerless list is skipped only when it is empty and a recent section exists.
            // Otherwise an entry stays, which also keeps the layout lists non-empty.
            if (!all.isEmpty() || recentlyCraftedPins.isEmpty()) {
                displayedItems.add(all);
                categoryNames.add("");
                categoryYs.add(y);
            }
            scroll = Mth.m_14036_(scroll, 0, maxScrollPixels());
            return;
        }

        for (int ci = 0; ci < cats.size(); ci++) {
            // A category with no matching bucket is shown as empty instead of failing on a short
            // cachedCategorized.
            List<BigItemStack> raw = ci < cachedCategorized.size() ? cachedCategorized.get(ci) : List.of();
            List<BigItemStack> filtered = filterListExcludingRecent(raw, q);
            String name = StockTickerBlockEntity.categoryName(cats.get(ci)).getString();
            categoryNames.add(name);
            categoryYs.add(y);
            displayedItems.add(filtered);
            y += 20;
            if (!hiddenCategories.contains(ci) && !filtered.isEmpty()) {
                y += ((filtered.size() + COLS - 1) / COLS) * ROW_H;
            }
        }

        // The extra trailing bucket becomes an "Unsorted" section only if something survives
        // filtering. Its height is not added to y because it is always last.
        if (cachedCategorized.size() == cats.size() + 1) {
            List<BigItemStack> filtered = filterListExcludingRecent(cachedCategorized.get(cachedCategorized.size() - 1), q);
            if (!filtered.isEmpty()) {
                categoryNames.add(Component.m_237115_("lorneza.gui.stock_keeper.unsorted_category").getString());
                categoryYs.add(y);
                displayedItems.add(filtered);
            }
        }
        scroll = Mth.m_14036_(scroll, 0, maxScrollPixels());
    }

    /**
     * Map displayed category index to {@link StockTickerBlockEntity#categories} index.
     * Accounts for the optional Recently Crafted block at index 0.
     *
     * @return {@link #RECENT_CATEGORY_KEY} for recent section, 0..n-1 for user categories, -1 for unsorted
     */
    private int beCategoryIndex(int displayedIndex) {
        // The recent section only counts if the first header text really is the translated recent
        // title, not just if pins exist. Example with recent and categories [A, B]: index 0 maps
        // to -2, 1 to 0, 2 to 1, and 3 (unsorted) to -1. Without categories, every non-recent
        // index maps to -1.
        boolean hasRecent = !recentlyCraftedPins.isEmpty() && !categoryNames.isEmpty()
                && categoryNames.get(0).equals(Component.m_237115_("lorneza.gui.stock_keeper.recently_crafted").getString());
        if (hasRecent && displayedIndex == 0) return RECENT_CATEGORY_KEY;
        int offset = hasRecent ? 1 : 0;
        List<ItemStack> cats = f_97732_.blockEntity.categories;
        if (cats.isEmpty()) return -1; // Unsorted
        int beIdx = displayedIndex - offset;
        if (beIdx >= 0 && beIdx < cats.size()) return beIdx;
        return -1;
    }

    private boolean isHidden(int displayedIndex) {
        return hiddenCategories.contains(beCategoryIndex(displayedIndex));
    }

    private List<BigItemStack> buildRecentDisplayList(String q) {
        List<BigItemStack> out = new ArrayList<>();
        for (BigItemStack pin : recentlyCraftedPins) {
            if (pin == null || pin.stack.m_41619_()) continue;
            // Shows the current stock count, or 0 when the item is gone. Pins therefore stay
            // listed at 0, and drawCount paints that 0 red.
            int have = cachedSummary != null ? cachedSummary.getCountOf(pin.stack) : 0;
            BigItemStack line = new BigItemStack(pin.stack.m_41777_(), have);
            if (!q.isEmpty() && !matches(line, q)) continue;
            out.add(line);
        }
        return out;
    }

    /**
     * Pinned items are left out of every other section, so each item appears once in the list.
     */
    private boolean isPinnedRecentlyCrafted(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (BigItemStack pin : recentlyCraftedPins) {
            if (pin != null && ItemStack.m_150942_(pin.stack, stack)) return true;
        }
        return false;
    }

    private List<BigItemStack> filterListExcludingRecent(List<BigItemStack> raw, String q) {
        List<BigItemStack> out = new ArrayList<>();
        for (BigItemStack b : raw) {
            if (isPinnedRecentlyCrafted(b.stack)) continue;
            if (!q.isEmpty() && !matches(b, q)) continue;
            out.add(b);
        }
        return out;
    }

    private static List<BigItemStack> filterList(List<BigItemStack> raw, String q) {
        List<BigItemStack> out = new ArrayList<>();
        for (BigItemStack b : raw) {
            if (!q.isEmpty() && !matches(b, q)) continue;
            out.add(b);
        }
        return out;
    }

    /**
     * The caller passes q already lowercased and trimmed. The match is a plain substring test
     * against the item's display name or its registry string form.
     */
    private static boolean matches(BigItemStack b, String q) {
        return b.stack.m_41786_().getString().toLowerCase(Locale.ROOT).contains(q)
                || b.stack.m_41720_().toString().toLowerCase(Locale.ROOT).contains(q);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Counts down to 0 and then sends a request, which resets the counter to 20, so stock is
        // polled about every 21 ticks while the screen is open.
        if (refreshCooldown > 0) refreshCooldown--; else requestRefresh();
        // The timers run from 1 up to 40, then stop at 0. The request-sent banner uses ticks above
        // 10 and also blocks SEND until the timer is back at 0.
        if (successTicks > 0) { successTicks++; if (successTicks > 40) successTicks = 0; }
        if (craftSuccessTicks > 0) { craftSuccessTicks++; if (craftSuccessTicks > 40) craftSuccessTicks = 0; }
        boolean empty = true;
        // Any non-empty section resets the count, so the empty message needs 11 consecutive empty
        // ticks.
        for (List<BigItemStack> l : displayedItems) if (!l.isEmpty()) { empty = false; break; }
        emptyTicks = empty ? emptyTicks + 1 : 0;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partial) {
        // Normal path: dims the background, then draws the keeper.
        render(pose, mouseX, mouseY, partial, true);
    }

    /** Renders the screen without dimming the background. */
    public void renderBesideJei(PoseStack pose, int mouseX, int mouseY, float partial) {
        render(pose, mouseX, mouseY, partial, false);
    }

    /**
     * Toggles the side-by-side layout and re-initialises the screen, shifting the keeper right so
     * the JEI recipe panel has room on the left.
     */
    public void setSideBySideWithJei(boolean sideBySide) {
        // Does nothing when the mode is unchanged. Otherwise it re-runs init at the current scaled
        // size, which moves the keeper and rebuilds both text fields and all section positions.
        if (sideBySideWithJei == sideBySide) return;
        sideBySideWithJei = sideBySide;
        if (f_96541_ != null) {
            m_6575_(f_96541_, f_96541_.m_91268_().m_85445_(), f_96541_.m_91268_().m_85446_());
        }
    }

    /** Ideal left X for a JEI recipe panel of the given width placed left of this screen (at least 2). */
    public int getJeiRecipeIdealLeft(int recipeWidth) {
        // Example: with the keeper at x 291 and a 198 px panel, the left edge is 291 - 198 - 10 =
        // 83. A width of 0 or less falls back to RECIPE_GUI_W_FOR_SIDE.
        int gap = 10;
        int w = recipeWidth > 0 ? recipeWidth : RECIPE_GUI_W_FOR_SIDE;
        return Math.max(2, getGuiLeft() - w - gap);
    }

    public boolean isSideBySideWithJei() {
        return sideBySideWithJei;
    }

    /** True when the in-keeper recipe browser is open. */
    public boolean isCompactRecipePanelOpen() {
        return recipePanelOpen;
    }

    /**
     * Priority order: stock grid, then a craft slot, the craft result, a request tray slot, and
     * finally the last hovered item. Every result is a copy, so callers cannot change screen
     * state.
     */
    public ItemStack getItemUnderMouse(double mouseX, double mouseY) {
        BigItemStack stock = hitStock(mouseX, mouseY);
        if (stock != null && !stock.stack.m_41619_()) return stock.stack.m_41777_();

        int craftSlot = hitCraftSlot(mouseX, mouseY);
        if (craftSlot >= 0) {
            ItemStack s = f_97732_.craftMatrix.getStackInSlot(craftSlot);
            if (!s.m_41619_()) return s.m_41777_();
        }
        if (hitCraftResult(mouseX, mouseY)) {
            ItemStack preview = f_97732_.getCraftResultPreview();
            if (!preview.m_41619_()) return preview.m_41777_();
        }
        int req = hitRequestSlot(mouseX, mouseY);
        // The tray column is used directly as an index into order.
        if (req >= 0 && req < order.size()) return order.get(req).stack.m_41777_();
        if (!lastHoveredItem.m_41619_()) return lastHoveredItem.m_41777_();
        return ItemStack.f_41583_;
    }

    /**
     * Draw order matters: background and slots first, then the clipped stock list, the craft and
     * request areas, the recipe panel, the cursor ghost and the SEND label. Tooltips come last so
     * they cover everything.
     */
    private void render(PoseStack pose, int mouseX, int mouseY, float partial, boolean dimBackground) {
        if (dimBackground) m_7333_(pose);
        super.m_6305_(pose, mouseX, mouseY, partial);
        int x = f_97735_, y = f_97736_;

        Component title = Component.m_237115_("lorneza.gui.stock_keeper.title");
        f_96547_.m_92889_(pose, title, x + windowWidth / 2.0F - f_96547_.m_92852_(title) / 2.0F, y + 4, 0x714A40);

        GuiTextures.STOCK_KEEPER_REQUEST_SEARCH.render(pose, x + 42, searchBox.f_93621_ - 5);
        // The hint text is drawn in place of an empty, unfocused search box and is centred over
        // the window, not inside the box.
        if (searchBox.m_94155_().isBlank() && !searchBox.m_93696_()) {
            String msg = searchBox.m_6035_().getString();
            f_96547_.m_92883_(pose, msg, x + windowWidth / 2.0F - f_96547_.m_92895_(msg) / 2.0F, searchBox.f_93621_, 0x4A2D31);
        }
        searchBox.m_6305_(pose, mouseX, mouseY, partial);
        if (addressBox.m_94155_().isBlank() && !addressBox.m_93696_()) {
            f_96547_.m_92889_(pose, Component.m_237115_("lorneza.gui.stock_keeper.package_address").m_6881_().m_130940_(ChatFormatting.ITALIC), addressBox.f_93620_, addressBox.f_93621_, 0xCDBCA8);
        }

        drawSectionDivider(pose, y + 30);
        drawSectionDivider(pose, craftLabelY - 5);
        drawSectionDivider(pose, requestY - REQUEST_LABEL_H - SECTION_PAD / 2);
        drawSectionDivider(pose, requestY + REQUEST_ROW_H + SECTION_PAD / 2);

        // The list viewport runs from the fixed top at y + 33 down to 6 px above the craft label.
        // Its height follows windowHeight through craftLabelY.
        int listTop = y + 33;
        int listBottom = craftLabelY - 6;
        int listLeft = x + 21;
        int listRight = x + 21 + COLS * COL_W + 4;
        float maxScrollPx = maxScrollPixels();
        // The clamp is repeated here because a re-init can shrink the viewport after the last
        // rebuild.
        scroll = Mth.m_14036_(scroll, 0, maxScrollPx);
        float scrollY = scroll;
        BigItemStack hovered = null;

        try {
            // Everything drawn until the finally block is clipped to the list viewport, so rows
            // scrolled partly out of view are cut at its edges.
            enableGuiScissor(listLeft, listTop, listRight, listBottom);

            int contentH = contentHeightPixels();
            // Tiles the list background texture from y + 18, shifted by the scroll. Tiles fully
            // above the viewport are skipped and the loop stops at the first one below it.
            for (int sliceY = 0; sliceY < contentH + (listBottom - listTop); sliceY += GuiTextures.STOCK_KEEPER_REQUEST_BG.getHeight()) {
                int drawY = (int) (y + 18 + sliceY - scrollY);
                if (drawY + GuiTextures.STOCK_KEEPER_REQUEST_BG.getHeight() < listTop) continue;
                if (drawY > listBottom) break;
                GuiTextures.STOCK_KEEPER_REQUEST_BG.render(pose, x + 22, drawY);
            }

            for (int ci = 0; ci < displayedItems.size(); ci++) {
                List<BigItemStack> category = displayedItems.get(ci);
                String name = categoryNames.get(ci);
                int catY = categoryYs.get(ci);
                boolean hasHeader = name != null && !name.isEmpty();

                // The header text is drawn twice, offset by one pixel, to give a shadow. The
                // recent section uses its own colour pair.
                if (hasHeader) {
                    int headerScreenY = (int) (itemsY + catY - scrollY);
                    if (headerScreenY + 20 >= listTop && headerScreenY < listBottom) {
                        boolean hidden = isHidden(ci);
                        boolean isRecent = beCategoryIndex(ci) == RECENT_CATEGORY_KEY;
                        (hidden ? GuiTextures.STOCK_KEEPER_CATEGORY_HIDDEN : GuiTextures.STOCK_KEEPER_CATEGORY_SHOWN)
                                .render(pose, itemsX, headerScreenY + 6);
                        int titleColor = isRecent ? 0x3D6B2E : 0x4A2D31;
                        int titleHi = isRecent ? 0xC8F0B0 : 0xF8F8EC;
                        f_96547_.m_92883_(pose, name, itemsX + 10, headerScreenY + 8, titleColor);
                        f_96547_.m_92883_(pose, name, itemsX + 9, headerScreenY + 7, titleHi);
                        if (category.isEmpty()) {
                            f_96547_.m_92889_(pose, Component.m_237113_("(empty)").m_130940_(ChatFormatting.ITALIC),
                                    itemsX + 12 + f_96547_.m_92895_(name), headerScreenY + 8, 0x998877);
                        }
                        // The clear button is only offered while the recent section is expanded.
                        // Its hover test also requires the mouse to be inside the viewport,
                        // matching hitClearRecent.
                        if (isRecent && !hidden) {
                            String clear = Component.m_237115_("lorneza.gui.stock_keeper.clear_recent").getString();
                            int clearW = f_96547_.m_92895_(clear) + 8;
                            int clearX = itemsX + COLS * COL_W - clearW - 2;
                            int clearY = headerScreenY + 5;
                            boolean clearHov = mouseX >= clearX && mouseX < clearX + clearW
                                    && mouseY >= clearY && mouseY < clearY + 11 && mouseY >= listTop && mouseY < listBottom;
                            m_93172_(pose, clearX, clearY, clearX + clearW, clearY + 11, clearHov ? 0xAA883333 : 0x88665544);
                            f_96547_.m_92883_(pose, clear, clearX + 4, clearY + 2, clearHov ? 0xFFFFFF : 0xF8F8EC);
                        }
                    }
                    // A hidden section draws only its header. Headerless sections cannot be
                    // collapsed here.
                    if (isHidden(ci)) continue;
                }

                if (category.isEmpty()) continue;
                // Items start 20 px below a header, or 4 px below the section top when there is no
                // header. hitStock uses the same offsets.
                int gridBase = catY + (hasHeader ? 20 : 4);

                for (int index = 0; index < category.size(); index++) {
                    int contentY = itemsY + gridBase + (index / COLS) * ROW_H;
                    // Rows fully above the viewport are skipped, and drawing stops at the first
                    // row below it, because rows only move down.
                    int screenY = (int) (contentY - scrollY);
                    if (screenY + ROW_H < listTop) continue;
                    if (screenY >= listBottom) break;

                    int pX = itemsX + (index % COLS) * COL_W;
                    BigItemStack entry = category.get(index);
                    int ordered = getOrderedCount(entry.stack);
                    // remaining is what can still be picked up. With 64 in stock and 64 ordered or
                    // held it is 0: the icon is greyed and a red 0 is drawn, because ordered > 0
                    // forces the count.
                    int remaining = Math.max(0, entry.count - ordered);

                    GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, pX, screenY);
                    if (remaining == 0 && ordered > 0) {
                        RenderSystem.m_157429_(0.55f, 0.55f, 0.55f, 1f);
                    }
                    f_96542_.m_115203_(entry.stack, pX + 1, screenY + 1);
                    RenderSystem.m_157429_(1f, 1f, 1f, 1f);
                    drawCount(pose, remaining, pX + 1, screenY + 1, ordered > 0 || remaining > 1);

                    if (mouseX >= pX && mouseX < pX + 18
                            && mouseY >= screenY && mouseY < screenY + 18
                            && mouseY >= listTop && mouseY < listBottom) {
                        // The tooltip gets the remaining amount, not the raw stock count, so
                        // "Available" matches the number on the slot.
                        hovered = new BigItemStack(entry.stack, remaining);
                    }
                }
            }
        } finally {
            // The finally block restores the render state changed inside the try, including the
            // white tint, even if drawing an item throws.
            RenderSystem.m_69471_();
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        }

        if (maxScrollPx > 0) {
            renderScrollBar(pose, maxScrollPx);
        }

        // The craft and request areas may replace hovered, so a slot there wins over a stock slot
        // under the same mouse position.
        hovered = renderCraftAndRequestArea(pose, mouseX, mouseY, hovered);

        if (recipePanelOpen) renderRecipePanel(pose, mouseX, mouseY);

        // Drawn after all panels so the held item stays on top of them. Its count is always shown.
        if (hasGhost()) {
            f_96542_.m_115203_(ghostStack, mouseX - 8, mouseY - 8);
            drawCount(pose, ghostCount, mouseX - 8, mouseY - 8, true);
        }

        // Just after a send the order is empty and successTicks is running, so the hover highlight
        // is suppressed and the banner shows.
        boolean justSent = order.isEmpty() && successTicks > 0;
        if (isConfirmHovered(mouseX, mouseY) && !justSent) {
            GuiTextures.STOCK_KEEPER_REQUEST_SEND_HOVER.render(pose, x + windowWidth - 81, y + windowHeight - 41);
        }
        Component send = Component.m_237115_("lorneza.gui.stock_keeper.send");
        f_96547_.m_92889_(pose, send, x + windowWidth - 42 - f_96547_.m_92852_(send) / 2.0F, y + windowHeight - 35, 0x252525);

        if (justSent && successTicks > 10) {
            Component msg = Component.m_237115_("lorneza.gui.stock_ticker.request_sent");
            int msgX = x + windowWidth / 2 - (f_96547_.m_92852_(msg) + 10) / 2;
            int msgY = craftLabelY + 5;
            int w = f_96547_.m_92852_(msg) + 14;
            GuiTextures.STOCK_KEEPER_REQUEST_BANNER_L.render(pose, msgX - 8, msgY - 4);
            for (int i = 0; i < w; i++) GuiTextures.STOCK_KEEPER_REQUEST_BANNER_M.render(pose, msgX + i, msgY - 4);
            GuiTextures.STOCK_KEEPER_REQUEST_BANNER_R.render(pose, msgX + f_96547_.m_92852_(msg) + 10, msgY - 4);
            f_96547_.m_92889_(pose, msg, msgX + 5, msgY, 0x8C5D4B);
        }
        if (emptyTicks > 10) {
            Component msg = Component.m_237115_("lorneza.gui.stock_ticker.empty");
            f_96547_.m_92889_(pose, msg, x + windowWidth / 2.0F - f_96547_.m_92852_(msg) / 2.0F, itemsY + 40, 0xF8F8EC);
        }

        // The tooltip text depends on where the mouse is. Over the tray it shows the line amount.
        // Over the result slot it shows craft hints, over the grid the grid hints, and otherwise
        // the available amount, any requested amount and the click help.
        if (hovered != null) {
            lastHoveredItem = hovered.stack.m_41777_();
            List<Component> tip = new ArrayList<>();
            tip.add(hovered.stack.m_41786_());
            int orderedAmt = getOrderedCount(hovered.stack);
            boolean onRequest = isOverRequestBlock(mouseX, mouseY);
            boolean onCraft = isOverCraftBlock(mouseX, mouseY);
            if (onRequest) {
                tip.add(Component.m_237113_("In request x" + hovered.count).m_130940_(ChatFormatting.GOLD));
            } else if (onCraft && mouseX >= resultX && mouseX < resultX + 18) {
                tip.add(Component.m_237115_("lorneza.gui.stock_keeper.craft_hint").m_130940_(ChatFormatting.GRAY));
                tip.add(Component.m_237113_("Click = craft 1 · Shift = up to 64").m_130940_(ChatFormatting.DARK_GRAY));
            } else if (onCraft) {
                tip.add(Component.m_237113_("Craft grid").m_130940_(ChatFormatting.GRAY));
                tip.add(Component.m_237115_("lorneza.gui.stock_keeper.drag_craft_hint").m_130940_(ChatFormatting.DARK_AQUA));
            } else {
                tip.add(Component.m_237113_("Available x" + hovered.count).m_130940_(ChatFormatting.GRAY));
                if (orderedAmt > 0) {
                    tip.add(Component.m_237113_("In request x" + orderedAmt).m_130940_(ChatFormatting.DARK_GRAY));
                }
                tip.add(Component.m_237113_("Click = pick stack · Shift+click = 1 stack to request · RMB = half").m_130940_(ChatFormatting.DARK_AQUA));
                tip.add(Component.m_237115_("lorneza.gui.stock_keeper.drag_craft_hint").m_130940_(ChatFormatting.DARK_GRAY));
            }
            m_96597_(pose, tip, mouseX, mouseY);
        } else if (isCraftButtonHovered(mouseX, mouseY)) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237115_("lorneza.gui.stock_keeper.craft"));
            tip.add(Component.m_237115_("lorneza.gui.stock_keeper.craft_hint").m_130940_(ChatFormatting.GRAY));
            m_96597_(pose, tip, mouseX, mouseY);
        } else if (isClearCraftHovered(mouseX, mouseY)) {
            m_96597_(pose, List.of(Component.m_237115_("lorneza.gui.stock_keeper.clear_craft")), mouseX, mouseY);
        } else if (isJeiRecipesHovered(mouseX, mouseY)) {
            m_96597_(pose, List.of(
                            Component.m_237115_("lorneza.gui.stock_keeper.open_jei_recipes"),
                            Component.m_237113_("Recipes open on the left — storage stays open on the right")
                                    .m_130940_(ChatFormatting.GRAY)),
                    mouseX, mouseY);
        }
    }

    private BigItemStack renderCraftAndRequestArea(PoseStack pose, int mouseX, int mouseY, BigItemStack hovered) {
        // The clear and recipe glyphs sit at craftX + 40 and + 54 on the label row.
        // isClearCraftHovered and isJeiRecipesHovered use the same 10 px boxes.
        f_96547_.m_92889_(pose, Component.m_237115_("lorneza.gui.stock_keeper.craft"), craftX, craftLabelY, 0xF8F8EC);
        f_96547_.m_92889_(pose, Component.m_237113_("✕"), craftX + 40, craftLabelY,
                isClearCraftHovered(mouseX, mouseY) ? 0xAA3333 : 0xCDBCA8);
        f_96547_.m_92889_(pose, Component.m_237113_("◈"), craftX + 54, craftLabelY,
                isJeiRecipesHovered(mouseX, mouseY) || recipePanelOpen ? 0x3D8BFF : 0xCDBCA8);
        for (int i = 0; i < 9; i++) {
            int col = i % 3, row = i / 3;
            int sx = craftX + col * 18, sy = craftY + row * 18;
            // During a left-button distribute drag, visited slots get a tint, showing where the
            // held amount will be split on release.
            if (dragMode == DragMode.CRAFT_DISTRIBUTE && dragButton == 0 && craftDragSlots.contains(i)) {
                m_93172_(pose, sx, sy, sx + 18, sy + 18, 0x55000000 | 0x0044AA44);
            }
            GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, sx, sy);
            ItemStack stack = f_97732_.craftMatrix.getStackInSlot(i);
            if (!stack.m_41619_()) {
                f_96542_.m_115203_(stack, sx + 1, sy + 1);
                if (stack.m_41613_() > 1) {
                    drawCount(pose, stack.m_41613_(), sx + 1, sy + 1, true);
                }
            }
            if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18 && !stack.m_41619_()) {
                hovered = new BigItemStack(stack, stack.m_41613_());
            }
        }
        GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, resultX, resultY);
        ItemStack result = f_97732_.getCraftResultPreview();
        // The result is tinted when not even one craft fits the stock, checked against a summary
        // rebuilt from cachedCategorized.
        boolean canCraft = !result.m_41619_()
                && StockCrafting.maxCraftsPossible(buildClientSummary(), f_97732_.getCraftMatrixList(), 1) > 0;
        if (!result.m_41619_()) {
            if (!canCraft) RenderSystem.m_157429_(0.55f, 0.45f, 0.45f, 1f);
            f_96542_.m_115203_(result, resultX + 1, resultY + 1);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            drawCount(pose, result.m_41613_(), resultX + 1, resultY + 1, result.m_41613_() > 1);
            if (mouseX >= resultX && mouseX < resultX + 18 && mouseY >= resultY && mouseY < resultY + 18) {
                hovered = new BigItemStack(result, result.m_41613_());
            }
        }
        if (craftSuccessTicks > 10) {
            f_96547_.m_92889_(pose, Component.m_237113_("✓"), resultX + 6, resultY - 10, 0x55FF55);
        }

        f_96547_.m_92889_(pose, Component.m_237115_("lorneza.gui.stock_keeper.request_tray"),
                requestX, requestY - REQUEST_LABEL_H + 1, 0xF8F8EC);
        // Pending craft lines come before order lines. Only the first 9 get slots; the rest are
        // counted in the "[+n]" label below the tray.
        List<BigItemStack> requestLines = combinedRequestLines();
        for (int i = 0; i < COLS; i++) {
            int sx = requestX + i * COL_W;
            int sy = requestY;
            GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, sx, sy);
            if (i < requestLines.size()) {
                BigItemStack entry = requestLines.get(i);
                f_96542_.m_115203_(entry.stack, sx + 1, sy + 1);
                drawCount(pose, entry.count, sx + 1, sy + 1, true);
                if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18) {
                    hovered = entry;
                }
            }
        }
        if (requestLines.size() > COLS) {
            f_96547_.m_92883_(pose, "[+" + (requestLines.size() - COLS) + "]",
                    requestX + COLS * COL_W - 4, requestY + REQUEST_ROW_H + 2, 0xF8F8EC);
        }
        return hovered;
    }

    private void drawSectionDivider(PoseStack pose, int y) {
        // Same horizontal span as the list viewport. Two 1 px lines, dark over light, form each
        // divider.
        int x1 = f_97735_ + 21;
        int x2 = f_97735_ + 21 + COLS * COL_W + 4;
        m_93172_(pose, x1, y, x2, y + 1, 0xFF5A3A30);
        m_93172_(pose, x1, y + 1, x2, y + 2, 0xFFCDBCA8);
    }

    private void renderRecipePanel(PoseStack pose, int mouseX, int mouseY) {
        // The panel sits left of the keeper at the same position that the panel hit tests use. Its
        // height is capped at 160 px and shrinks on short windows.
        int px = f_97735_ - RECIPE_PANEL_W - 6;
        int py = f_97736_ + 20;
        int ph = Math.min(windowHeight - 40, 160);
        m_93172_(pose, px - 2, py - 2, px + RECIPE_PANEL_W + 2, py + ph + 2, 0xFF3D2A22);
        m_93172_(pose, px, py, px + RECIPE_PANEL_W, py + ph, 0xFF8B6B55);
        m_93172_(pose, px + 2, py + 2, px + RECIPE_PANEL_W - 2, py + ph - 2, 0xFFC4A484);
        f_96547_.m_92889_(pose, Component.m_237113_("Recipes"), px + 6, py + 6, 0x4A2D31);
        f_96547_.m_92889_(pose, Component.m_237113_("✕"), px + RECIPE_PANEL_W - 14, py + 6,
                isRecipePanelCloseHovered(mouseX, mouseY) ? 0xAA3333 : 0x714A40);

        if (recipeChoices.isEmpty()) {
            f_96547_.m_92889_(pose, Component.m_237113_("No crafting").m_130940_(ChatFormatting.ITALIC),
                    px + 8, py + 28, 0x714A40);
            f_96547_.m_92889_(pose, Component.m_237113_("recipe found"), px + 8, py + 40, 0x714A40);
            return;
        }

        // The index is clamped to the choices, so a stale recipeChoiceIndex cannot go out of
        // range.
        CraftingRecipe recipe = recipeChoices.get(Mth.m_14045_(recipeChoiceIndex, 0, recipeChoices.size() - 1));
        NonNullList<ItemStack> matrix = recipeToMatrix(recipe);
        int gx = px + 12, gy = py + 28;
        for (int i = 0; i < 9; i++) {
            int sx = gx + (i % 3) * 18, sy = gy + (i / 3) * 18;
            GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, sx, sy);
            ItemStack s = matrix.get(i);
            if (!s.m_41619_()) {
                // Ingredients with no matching item in ClientStockCache are tinted, so the player
                // sees what is missing.
                if (ClientStockCache.pickFromStock(Ingredient.m_43927_(s)).m_41619_()) {
                    RenderSystem.m_157429_(0.5f, 0.4f, 0.4f, 1f);
                }
                f_96542_.m_115203_(s, sx + 1, sy + 1);
                RenderSystem.m_157429_(1f, 1f, 1f, 1f);
            }
        }
        f_96547_.m_92883_(pose, "→", gx + 58, gy + 22, 0x4A2D31);
        GuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(pose, gx + 70, gy + 18);
        ItemStack out = recipe.m_8043_();
        if (!out.m_41619_()) {
            f_96542_.m_115203_(out, gx + 71, gy + 19);
            drawCount(pose, out.m_41613_(), gx + 71, gy + 19, out.m_41613_() > 1);
        }

        // The "+" box turns green only when every ingredient has a stock pick and at least one
        // craft fits the stock.
        boolean can = canTransferRecipe(recipe);
        int plusX = gx + 70, plusY = gy + 42;
        m_93172_(pose, plusX, plusY, plusX + 18, plusY + 14, can ? 0xFF6B8F4E : 0xFF6B4A4A);
        f_96547_.m_92883_(pose, "+", plusX + 5, plusY + 3, 0xFFFFFF);
        // The pager label only appears with two or more choices. m_6375_ measures this exact
        // string to place the ">" hit box.
        if (recipeChoices.size() > 1) {
            f_96547_.m_92883_(pose, "< " + (recipeChoiceIndex + 1) + "/" + recipeChoices.size() + " >", px + 20, py + ph - 16, 0x4A2D31);
        }
        if (!can) {
            f_96547_.m_92889_(pose, Component.m_237113_("Not in stock").m_130940_(ChatFormatting.DARK_RED),
                    px + 8, gy + 62, 0x8B0000);
        }
    }

    private List<BigItemStack> combinedRequestLines() {
        // Pending crafts first, then order lines. Tray click handling relies on this order:
        // indices below craftPending.size() are pending crafts.
        List<BigItemStack> lines = new ArrayList<>();
        for (BigItemStack b : craftPending) lines.add(b);
        for (BigItemStack b : order) lines.add(b);
        return lines;
    }

    private boolean isOverCraftBlock(double mx, double my) {
        // Covers the 3x3 grid and the result column to its right, over the full grid height.
        return mx >= craftX && mx < resultX + 18 && my >= craftY && my < craftY + CRAFT_GRID_H;
    }

    private boolean isOverRequestBlock(double mx, double my) {
        return mx >= requestX && mx < requestX + COLS * COL_W
                && my >= requestY && my < requestY + REQUEST_ROW_H;
    }

    private void renderScrollBar(PoseStack pose, float maxScrollPx) {
        // Example with windowHeight 300: track 208, and a 200 px max scroll gives total 408 and
        // barSize floor(208 / 408 * 206) = 105. At scroll 100 the bar moves 0.5 * (206 - 105) =
        // 50.5 px down.
        int windowH = windowHeight - 92;
        int totalH = (int) maxScrollPx + windowH;
        int barSize = Math.max(5, Mth.m_14143_(((float) windowH / Math.max(1, totalH)) * (windowH - 2)));
        // No bar is drawn when it would fill the whole track.
        if (barSize >= windowH - 2) return;
        int barX = itemsX + COLS * COL_W;
        int barY = f_97736_ + 15;
        float offset = maxScrollPx <= 0 ? 0 : (scroll / maxScrollPx) * (windowH - 2 - barSize);
        pose.m_85836_();
        pose.m_85837_(0, offset, 0);
        for (int i = 0; i < barSize; i++) {
            GuiTextures.STOCK_KEEPER_REQUEST_SCROLL_PAD.render(pose, barX, barY + i);
        }
        GuiTextures.STOCK_KEEPER_REQUEST_SCROLL_TOP.render(pose, barX, barY);
        if (barSize > 16) {
            GuiTextures.STOCK_KEEPER_REQUEST_SCROLL_MID.render(pose, barX, barY + barSize / 2 - 4);
        }
        GuiTextures.STOCK_KEEPER_REQUEST_SCROLL_BOT.render(pose, barX, barY + barSize - 5);
        pose.m_85849_();
    }

    /** Full content height (items viewport coordinate space, same as scroll translate). */
    private int contentHeightPixels() {
        // Sections are laid out top-down, so the last one's y plus its header and rows gives the
        // total height. It includes 8 px bottom padding. An empty list gives 0.
        if (categoryYs.isEmpty()) return 0;
        int last = categoryYs.size() - 1;
        int h = categoryYs.get(last);
        boolean hasHeader = categoryNames.get(last) != null && !categoryNames.get(last).isEmpty();
        if (hasHeader) h += 20;
        if (!isHidden(last)) {
            List<BigItemStack> items = displayedItems.get(last);
            if (!items.isEmpty()) {
                h += ((items.size() + COLS - 1) / COLS) * ROW_H;
            }
        }
        return h + 8;
    }

    private int listViewportHeight() {
        // At least one row high, so very short windows still show something and scrolling stays
        // defined.
        return Math.max(ROW_H, (craftLabelY - 6) - itemsY);
    }

    private float maxScrollPixels() {
        // Never negative. When the content fits, the scroll is pinned to 0.
        return Math.max(0, contentHeightPixels() - listViewportHeight());
    }

    /** Enables a scissor rectangle given in GUI coordinates, converted to framebuffer pixels. */
    private static void enableGuiScissor(int x1, int y1, int x2, int y2) {
        // GUI coordinates are scaled to framebuffer pixels, and y is flipped because the scissor
        // origin is bottom-left. Example at scale 2 with a 480 px framebuffer: rect (10, 20, 110,
        // 70) becomes x 20, y 480 - 140 = 340, width 200, height 100.
        Minecraft mc = Minecraft.m_91087_();
        double scale = mc.m_91268_().m_85449_();
        int fbH = mc.m_91268_().m_85442_();
        int sx = (int) Math.round(x1 * scale);
        int sy = (int) Math.round(fbH - y2 * scale);
        int sw = Math.max(0, (int) Math.round((x2 - x1) * scale));
        int sh = Math.max(0, (int) Math.round((y2 - y1) * scale));
        RenderSystem.m_69488_(sx, sy, sw, sh);
    }

    private void drawCount(PoseStack pose, int count, int ix, int iy) {
        drawCount(pose, count, ix, iy, false);
    }

    private void drawCount(PoseStack pose, int count, int ix, int iy, boolean always) {
        // Counts of 0 and 1 are hidden unless always is set. Callers pass always to show a red 0
        // for a fully reserved slot.
        if (!always && count <= 1) return;
        String c = formatCount(count);
        pose.m_85836_();
        // Lifted in z so the count draws over the item icon, then scaled to 0.8.
        pose.m_85837_(0, 0, 200.0D);
        float scale = 0.8f;
        pose.m_85841_(scale, scale, 1.0f);
        // Dividing by the scale before subtracting the text width right-aligns the text at ix + 17
        // in screen space. The four dark copies around it form an outline.
        float tx = (ix + 17) / scale - f_96547_.m_92895_(c);
        float ty = (iy + 9) / scale;
        int color = count == 0 ? 0xFF5555 : 0xFFFFFF;
        f_96547_.m_92883_(pose, c, tx + 1, ty, 0x202020);
        f_96547_.m_92883_(pose, c, tx - 1, ty, 0x202020);
        f_96547_.m_92883_(pose, c, tx, ty + 1, 0x202020);
        f_96547_.m_92883_(pose, c, tx, ty - 1, 0x202020);
        f_96547_.m_92883_(pose, c, tx, ty, color);
        pose.m_85849_();
    }

    private int getOrderedCount(ItemStack stack) {
        // Reserved amount for an item: order lines, pending crafts, the held ghost and the menu's
        // craft grid reservation. The stock grid subtracts all of these.
        if (stack == null || stack.m_41619_()) return 0;
        int n = 0;
        for (BigItemStack e : order) if (ItemStack.m_150942_(e.stack, stack)) n += e.count;
        for (BigItemStack e : craftPending) if (ItemStack.m_150942_(e.stack, stack)) n += e.count;
        if (hasGhost() && ItemStack.m_150942_(ghostStack, stack)) n += ghostCount;
        n += f_97732_.getCraftReservedCount(stack);
        return n;
    }

    private static String formatCount(int count) {
        // Examples: 2,500,000 gives "2m", 12,345 gives "12k", and 1,234 gives 12340 / 1000 = 12, /
        // 10.0f = 1.2, so "1.2k". Below 1000 the exact number is shown.
        if (count >= 1_000_000) return count / 1_000_000 + "m";
        if (count >= 10_000) return count / 1000 + "k";
        if (count >= 1000) return (count * 10 / 1000 / 10.0f) + "k";
        return String.valueOf(count);
    }

    @Override
    protected void m_7286_(PoseStack pose, float partial, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        // The background starts 15 px left of f_97735_ because the sprite has side wings, the same
        // 15 px that isInsideKeeperWindow adds.
        GuiTextures.STOCK_KEEPER_REQUEST_HEADER.render(pose, x - 15, y);
        // Body rows start directly below the header.
        y += GuiTextures.STOCK_KEEPER_REQUEST_HEADER.getHeight();
        int headH = GuiTextures.STOCK_KEEPER_REQUEST_HEADER.getHeight();
        int footH = GuiTextures.STOCK_KEEPER_REQUEST_FOOTER.getHeight();
        int bodyH = GuiTextures.STOCK_KEEPER_REQUEST_BODY.getHeight();
        int bodyRows = (windowHeight - headH - footH) / bodyH;
        for (int i = 0; i < bodyRows; i++) {
            GuiTextures.STOCK_KEEPER_REQUEST_BODY.render(pose, x - 15, y);
            y += bodyH;
        }
        // Cover the footer area above its bottom strip with extra body rows, then draw the
        // footer's bottom strip.
        int footerTopY = f_97736_ + headH + bodyRows * bodyH;
        // The footer's upper part is covered with body rows, so only the footer's bottom strip
        // appears, flush with the window bottom.
        int coverH = footH - GuiTextures.STOCK_KEEPER_REQUEST_FOOTER_BOTTOM.getHeight();
        for (int dy = 0; dy < coverH; dy += bodyH) {
            GuiTextures.STOCK_KEEPER_REQUEST_BODY.render(pose, x - 15, footerTopY + dy);
        }
        GuiTextures.STOCK_KEEPER_REQUEST_FOOTER_BOTTOM.render(pose, x - 15, f_97736_ + windowHeight - GuiTextures.STOCK_KEEPER_REQUEST_FOOTER_BOTTOM.getHeight());
    }

    @Override protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {}

    private boolean isConfirmHovered(int mouseX, int mouseY) {
        // An 80 x 20 box at the bottom right. The hover sprite in render is drawn at the same
        // corner.
        int bx = f_97735_ + windowWidth - 81, by = f_97736_ + windowHeight - 41;
        return mouseX >= bx && mouseX < bx + 80 && mouseY >= by && mouseY < by + 20;
    }

    private BigItemStack hitStock(double mouseX, double mouseY) {
        // The horizontal and vertical bounds confine hits to the list. The y is then converted to
        // content space by adding the scroll.
        if (mouseX < itemsX || mouseX >= itemsX + COLS * COL_W) return null;
        if (mouseY < f_97736_ + 16 || mouseY >= craftLabelY - 2) return null;
        double localY = (mouseY - itemsY) + scroll;
        for (int ci = 0; ci < displayedItems.size(); ci++) {
            if (isHidden(ci)) continue;
            List<BigItemStack> category = displayedItems.get(ci);
            if (category.isEmpty()) continue;
            String name = categoryNames.get(ci);
            boolean hasHeader = name != null && !name.isEmpty();
            int gridBase = categoryYs.get(ci) + (hasHeader ? 20 : 4);
            // Sections are checked top-down. A point below a section's grid gives a slot index
            // past its size, so the search moves on to the next section. Example: 12 items,
            // content y 30 under a header at 0: rel = 10, row 0; column 2 gives slot 2.
            int rel = (int) (localY - gridBase);
            if (rel < 0) continue;
            int row = rel / ROW_H;
            int col = (int) ((mouseX - itemsX) / (double) COL_W);
            int slot = row * COLS + col;
            if (slot >= 0 && slot < category.size()) return category.get(slot);
        }
        return null;
    }

    private boolean hitCategoryToggle(double mouseX, double mouseY) {
        // Only headers are hit. A hit flips that section's hiddenCategories key and rebuilds, so
        // the content below moves at once.
        if (mouseX < itemsX || mouseX >= itemsX + COLS * COL_W) return false;
        if (mouseY < f_97736_ + 16 || mouseY >= craftLabelY - 2) return false;
        double localY = (mouseY - itemsY) + scroll;
        for (int ci = 0; ci < displayedItems.size(); ci++) {
            String name = categoryNames.get(ci);
            if (name == null || name.isEmpty()) continue;
            int catY = categoryYs.get(ci);
            if (localY >= catY && localY < catY + 20) {
                int key = beCategoryIndex(ci);
                if (hiddenCategories.contains(key)) hiddenCategories.remove(key); else hiddenCategories.add(key);
                rebuildLayout();
                return true;
            }
        }
        return false;
    }

    private int hitRequestSlot(double mouseX, double mouseY) {
        // Returns the tray column 0..8 without checking that a line is there. Callers compare it
        // with the list sizes.
        if (!isOverRequestBlock(mouseX, mouseY)) return -1;
        int col = (int) ((mouseX - requestX) / (double) COL_W);
        if (col < 0 || col >= COLS) return -1;
        return col;
    }

    // ---- Interaction ----

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Handlers run in priority order. A click outside the window only drops the held ghost.
        // After that come the search box, the recipe panel, the craft controls, the grid, the
        // result, the tray, the recent clear button, headers, the stock grid, an empty-area drop
        // and finally SEND.
        if (hasGhost() && !isInsideKeeperWindow(mouseX, mouseY)) {
            clearGhost();
            return true;
        }
        if (searchBox.m_6375_(mouseX, mouseY, button)) return true;

        if (recipePanelOpen) {
            if (button == 0 && isRecipePanelCloseHovered(mouseX, mouseY)) {
                closeRecipePanel(); return true;
            }
            if (button == 0 && isRecipePlusHovered(mouseX, mouseY)) {
                transferCurrentRecipeToGrid(); return true;
            }
            // Only clicks on the pager row are handled here. "<" has a fixed box, and ">" is found
            // by measuring the label text drawn in renderRecipePanel.
            if (button == 0 && recipeChoices.size() > 1) {
                int px = f_97735_ - RECIPE_PANEL_W - 6;
                int py = f_97736_ + 20;
                int ph = Math.min(windowHeight - 40, 160);
                int cy = py + ph - 16;
                if (mouseY >= cy && mouseY < cy + 10) {
                    if (mouseX >= px + 16 && mouseX < px + 40) {
                        recipeChoiceIndex = (recipeChoiceIndex - 1 + recipeChoices.size()) % recipeChoices.size();
                        return true;
                    }
                    // The ">" is drawn after "< i/n " in the label that starts at px + 20.
                    int nextX = px + 20 + f_96547_.m_92895_("< " + (recipeChoiceIndex + 1) + "/" + recipeChoices.size() + " ");
                    if (mouseX >= nextX - 4 && mouseX < nextX + 10) {
                        recipeChoiceIndex = (recipeChoiceIndex + 1) % recipeChoices.size();
                        return true;
                    }
                }
            }
        }

        if (button == 0 && isClearCraftHovered(mouseX, mouseY)) {
            f_97732_.clearCraftMatrix();
            return true;
        }
        if (button == 0 && isJeiRecipesHovered(mouseX, mouseY)) {
            if (recipePanelOpen) {
                closeRecipePanel();
            } else {
                openJeiRecipesForCraft();
            }
            return true;
        }

        // While m_96638_() holds, a click on the grid sends the whole ghost to the order instead
        // of placing it.
        int craftSlot = hitCraftSlot(mouseX, mouseY);
        if (craftSlot >= 0) {
            if (m_96638_()) {
                if (hasGhost()) {
                    addToOrder(new BigItemStack(ghostStack, ghostCount), ghostCount);
                    clearGhost();
                }
                return true;
            }
            // With a ghost held, the click starts a distribute drag on this slot. A right button
            // places one item now, and a left button waits for release to split the amount.
            if (hasGhost()) {
                beginCraftDistribute(button);
                visitCraftSlotForDrag(craftSlot);
                return true;
            }
            // With nothing held, an occupied slot is lifted whole into the ghost and emptied. The
            // drag started next lets the player spread it again at once.
            ItemStack existing = f_97732_.craftMatrix.getStackInSlot(craftSlot);
            if (!existing.m_41619_()) {
                if (hasGhost() && ItemStack.m_150942_(ghostStack, existing)) {
                    ghostCount += existing.m_41613_();
                } else {
                    ghostStack = existing.m_41777_();
                    ghostStack.m_41764_(1);
                    ghostCount = existing.m_41613_();
                }
                f_97732_.craftMatrix.setStackInSlot(craftSlot, ItemStack.f_41583_);
                beginCraftDistribute(button);
            }
            return true;
        }

        if (hitCraftResult(mouseX, mouseY)) {
            // A right click looks up recipes for the current result. A left click crafts once, or
            // as many as fit when m_96638_() holds.
            if (button == 1) {
                openJeiRecipesForCraft();
            } else if (button == 0) {
                submitCraft(m_96638_());
            }
            return true;
        }

        int reqSlot = hitRequestSlot(mouseX, mouseY);
        if (reqSlot >= 0) {
            List<BigItemStack> combined = combinedRequestLines();
            if (hasGhost()) {
                // A right click places half a stack, limited by the held amount. Example: holding
                // 50 of a 64-stack item places 32 and keeps 18. A left click places all of it.
                int place = button == 1
                        ? Math.max(1, Math.min(ghostCount, Math.max(1, ghostStack.m_41741_() / 2)))
                        : ghostCount;
                place = Math.min(place, ghostCount);
                if (place > 0) {
                    addToOrder(new BigItemStack(ghostStack, place), place);
                    ghostCount -= place;
                    if (ghostCount <= 0) clearGhost();
                }
                return true;
            }
            // Pending craft lines are not touched. An order line is reduced by applyRequestRemove
            // and marked visited, so dragging across the tray afterwards does not hit it twice.
            if (reqSlot < combined.size()) {
                int craftN = craftPending.size();
                if (reqSlot < craftN) {
                    return true;
                }
                int orderIdx = reqSlot - craftN;
                if (orderIdx >= 0 && orderIdx < order.size()) {
                    beginDrag(button, DragMode.REQUEST_REMOVE);
                    applyRequestRemove(orderIdx, m_96638_(), button == 1);
                    dragVisited.add("req:" + orderIdx);
                }
            }
            return true;
        }

        if (button == 0 && hitClearRecent(mouseX, mouseY)) {
            // Tells the server to clear, then clears locally and rebuilds at once without waiting
            // for the reply.
            ModNetwork.CHANNEL.sendToServer(new ClearRecentlyCraftedPacket(f_97732_.blockEntity.m_58899_()));
            recentlyCraftedPins.clear();
            f_97732_.blockEntity.recentlyCrafted.clear();
            rebuildLayout();
            return true;
        }

        if (button == 0 && hitCategoryToggle(mouseX, mouseY)) {
            return true;
        }

        BigItemStack stock = hitStock(mouseX, mouseY);
        if (stock != null) {
            // While m_96638_() holds, the click goes straight to the order, a full stack or half
            // on a right click, and starts a drag that adds from each further stock slot once.
            if (m_96638_()) {
                beginDrag(button, DragMode.STOCK_TO_REQUEST);
                int maxStack = Math.max(1, stock.stack.m_41741_());
                int amt = button == 1 ? Math.max(1, maxStack / 2) : maxStack;
                if (addStockToRequest(stock, amt) > 0) {
                    dragVisited.add(itemKey(stock.stack));
                }
                return true;
            }
            // Remaining is stock minus request lines, pending crafts, the craft grid's reservation
            // and what the ghost already holds. With 100 in stock, 30 requested and 40 held, 30
            // remain, so a left-click picks 30 although a stack is 64.
            int reservedNoGhost = f_97732_.getCraftReservedCount(stock.stack);
            for (BigItemStack e : order) {
                if (ItemStack.m_150942_(e.stack, stock.stack)) reservedNoGhost += e.count;
            }
            for (BigItemStack e : craftPending) {
                if (ItemStack.m_150942_(e.stack, stock.stack)) reservedNoGhost += e.count;
            }
            int alreadyGhost = hasGhost() && ItemStack.m_150942_(ghostStack, stock.stack)
                    ? ghostCount : 0;
            int remaining = Math.max(0, stock.count - reservedNoGhost - alreadyGhost);
            int maxStack = Math.max(1, stock.stack.m_41741_());
            int want;
            if (button == 1) {
                want = Math.min(Math.max(1, maxStack / 2), remaining);
            } else {
                want = Math.min(maxStack, remaining);
            }
            // Nothing is left to pick, so the click is consumed without changing the ghost.
            if (want <= 0) return true;

            if (hasGhost() && ItemStack.m_150942_(ghostStack, stock.stack)) {
                ghostCount += want;
            } else {
                ghostStack = stock.stack.m_41777_();
                ghostStack.m_41764_(1);
                ghostCount = want;
            }
            // Starts a distribute drag at once, so moving onto the craft grid while the button is
            // still pressed places the new ghost.
            beginCraftDistribute(button);
            return true;
        }

        // A click on empty space inside the window drops the ghost. SEND, the address field, the
        // craft block and the tray are excluded, so clicks there keep it.
        if (hasGhost() && isInsideKeeperWindow(mouseX, mouseY)
                && !isConfirmHovered((int) mouseX, (int) mouseY)
                && !addressBox.m_5953_(mouseX, mouseY)
                && !isOverCraftBlock(mouseX, mouseY)
                && !isOverRequestBlock(mouseX, mouseY)) {
            clearGhost();
            return true;
        }

        // SEND works only with a non-empty order and once the previous success timer has run out.
        boolean canSend = !order.isEmpty() && successTicks == 0;
        if (button == 0 && isConfirmHovered((int) mouseX, (int) mouseY) && canSend) {
            submitOrder();
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging && button == dragButton) {
            // Stock drags add once per item kind, keyed by itemKey, and only while m_96638_()
            // still holds.
            if (dragMode == DragMode.STOCK_TO_REQUEST && m_96638_()) {
                BigItemStack stock = hitStock(mouseX, mouseY);
                if (stock != null) {
                    String key = itemKey(stock.stack);
                    if (!dragVisited.contains(key)) {
                        dragVisited.add(key);
                        int maxStack = Math.max(1, stock.stack.m_41741_());
                        int amt = button == 1 ? Math.max(1, maxStack / 2) : maxStack;
                        addStockToRequest(stock, amt);
                    }
                }
            } else if (dragMode == DragMode.REQUEST_REMOVE) {
                int reqSlot = hitRequestSlot(mouseX, mouseY);
                if (reqSlot >= 0) {
                    String key = "req:" + reqSlot;
                    if (!dragVisited.contains(key)) {
                        dragVisited.add(key);
                        int craftN = craftPending.size();
                        // Tray drags skip pending craft columns and remove at most once per column
                        // per drag.
                        if (reqSlot >= craftN) {
                            int orderIdx = reqSlot - craftN;
                            if (orderIdx >= 0 && orderIdx < order.size()) {
                                applyRequestRemove(orderIdx, m_96638_(), button == 1);
                            }
                        }
                    }
                }
            } else if (dragMode == DragMode.CRAFT_DISTRIBUTE && hasGhost() && !m_96638_()) {
                int craftSlot = hitCraftSlot(mouseX, mouseY);
                if (craftSlot >= 0) {
                    visitCraftSlotForDrag(craftSlot);
                }
            }
            return true;
        }
        // A drag that starts elsewhere while holding a ghost turns into a distribute drag as soon
        // as it crosses the craft grid.
        if (hasGhost() && !m_96638_() && (button == 0 || button == 1)) {
            int craftSlot = hitCraftSlot(mouseX, mouseY);
            if (craftSlot >= 0) {
                if (!isDragging || dragMode != DragMode.CRAFT_DISTRIBUTE) {
                    beginCraftDistribute(button);
                }
                visitCraftSlotForDrag(craftSlot);
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (isDragging && button == dragButton) {
            // Releasing the left button ends a distribute drag by splitting the ghost over the
            // visited slots. In every case the drag state is reset, so the next press starts
            // fresh.
            if (dragMode == DragMode.CRAFT_DISTRIBUTE && button == 0) {
                finishLeftClickCraftDistribute();
            }
            isDragging = false;
            dragButton = -1;
            dragMode = DragMode.NONE;
            dragVisited.clear();
            craftDragSlots.clear();
            craftDragStartCount = 0;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private void beginDrag(int button, DragMode mode) {
        isDragging = true;
        dragButton = button;
        dragMode = mode;
        dragVisited.clear();
        craftDragSlots.clear();
    }

    private void beginCraftDistribute(int button) {
        isDragging = true;
        dragButton = button;
        dragMode = DragMode.CRAFT_DISTRIBUTE;
        dragVisited.clear();
        craftDragSlots.clear();
        // Stores the held amount at the moment the drag starts.
        craftDragStartCount = ghostCount;
    }

    private void visitCraftSlotForDrag(int craftSlot) {
        if (craftSlot < 0 || craftSlot >= 9 || !hasGhost()) return;
        String key = "craft:" + craftSlot;
        // A right drag puts one item in each newly visited slot, stacking only onto the same item
        // below its max stack size. The ghost is cleared when it runs out.
        if (dragButton == 1) {
            if (dragVisited.contains(key) || ghostCount <= 0) return;
            dragVisited.add(key);
            ItemStack place = ghostStack.m_41777_();
            place.m_41764_(1);
            ItemStack existing = f_97732_.craftMatrix.getStackInSlot(craftSlot);
            if (!existing.m_41619_()) {
                if (!ItemStack.m_150942_(existing, place)) return;
                int room = existing.m_41741_() - existing.m_41613_();
                if (room <= 0) return;
                existing.m_41769_(1);
                f_97732_.craftMatrix.setStackInSlot(craftSlot, existing);
            } else {
                f_97732_.craftMatrix.setStackInSlot(craftSlot, place);
            }
            ghostCount--;
            if (ghostCount <= 0) clearGhost();
            return;
        }
        if (dragButton == 0) {
            // A left drag only records slots, in visiting order. finishLeftClickCraftDistribute
            // places the items on release.
            if (!craftDragSlots.contains(craftSlot)) {
                craftDragSlots.add(craftSlot);
            }
            dragVisited.add(key);
        }
    }

    private void finishLeftClickCraftDistribute() {
        if (!hasGhost() || craftDragSlots.isEmpty()) return;
        int n = craftDragSlots.size();
        int total = ghostCount;
        if (total <= 0) return;
        int each = total / n;
        int rem = total % n;
        // Fewer items than slots: one item goes into each slot in visiting order until the items
        // run out. Example: 2 held over 3 slots fills the first two.
        if (each == 0) {
            int placed = 0;
            for (int slot : craftDragSlots) {
                if (placed >= total) break;
                ItemStack place = ghostStack.m_41777_();
                place.m_41764_(1);
                f_97732_.craftMatrix.setStackInSlot(slot, place);
                placed++;
            }
            ghostCount -= placed;
            if (ghostCount <= 0) clearGhost();
            return;
        }
        // A slot takes at most one stack; what does not fit stays held.
        int placed = 0;
        for (int i = 0; i < n; i++) {
            int slot = craftDragSlots.get(i);
            // The first rem slots get one extra. Example: 10 over 3 slots gives 4, 3, 3. 200 of a
            // 64-stack item over 2 slots caps both at 64, so 128 are placed and 72 stay held.
            int count = each + (i < rem ? 1 : 0);
            int max = Math.max(1, ghostStack.m_41741_());
            count = Math.min(count, max);
            ItemStack place = ghostStack.m_41777_();
            place.m_41764_(count);
            f_97732_.craftMatrix.setStackInSlot(slot, place);
            placed += count;
        }
        ghostCount -= placed;
        if (ghostCount <= 0) clearGhost();
    }

    private static String itemKey(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return "";
        // Item id plus tag text, so stacks of the same item with different tags count as separate
        // targets in a drag.
        return stack.m_41720_().toString() + (stack.m_41782_() ? stack.m_41783_().toString() : "");
    }

    private int availableRemaining(BigItemStack stock) {
        if (stock == null || stock.stack.m_41619_()) return 0;
        int reserved = getOrderedCount(stock.stack);
        return Math.max(0, stock.count - reserved);
    }

    /** @return amount actually added to request */
    private int addStockToRequest(BigItemStack stock, int want) {
        if (stock == null || stock.stack.m_41619_() || want <= 0) return 0;
        int ghostOf = hasGhost() && ItemStack.m_150942_(ghostStack, stock.stack) ? ghostCount : 0;
        // Reserved = craft grid + order + pending crafts + ghost
        int reserved = f_97732_.getCraftReservedCount(stock.stack);
        for (BigItemStack e : order) {
            if (ItemStack.m_150942_(e.stack, stock.stack)) reserved += e.count;
        }
        for (BigItemStack e : craftPending) {
            if (ItemStack.m_150942_(e.stack, stock.stack)) reserved += e.count;
        }
        reserved += ghostOf;
        int remaining = Math.max(0, stock.count - reserved);
        int add = Math.min(want, remaining);
        if (add <= 0) return 0;
        addToOrder(new BigItemStack(stock.stack, add), add);
        return add;
    }

    /**
     * @param orderIdx index into {@code order} only
     * @param shift remove the whole line
     * @param rmb remove half of the line (ignored with shift)
     */
    private void applyRequestRemove(int orderIdx, boolean shift, boolean rmb) {
        if (orderIdx < 0 || orderIdx >= order.size()) return;
        // A right click without the shift flag halves the line, removing at least one: 5 becomes
        // 3, and 1 becomes 0 and is removed. Otherwise the line is removed outright.
        BigItemStack e = order.get(orderIdx);
        if (!shift && rmb) {
            int rem = Math.max(1, e.count / 2);
            e.count -= rem;
            if (e.count <= 0) order.remove(orderIdx);
            return;
        }
        order.remove(orderIdx);
    }

    /** Full sprite window including the 15px side wings. */
    private boolean isInsideKeeperWindow(double mouseX, double mouseY) {
        // Includes the 15 px wings on both sides, matching the background sprite.
        return mouseX >= f_97735_ - 15 && mouseX < f_97735_ + windowWidth + 15
                && mouseY >= f_97736_ && mouseY < f_97736_ + windowHeight;
    }

    private int hitCraftSlot(double mouseX, double mouseY) {
        // Slots are 18 px apart with no gap, numbered row by row: 0-2 on top, 6-8 at the bottom.
        for (int i = 0; i < 9; i++) {
            int col = i % 3, row = i / 3;
            int sx = craftX + col * 18, sy = craftY + row * 18;
            if (mouseX >= sx && mouseX < sx + 18 && mouseY >= sy && mouseY < sy + 18) return i;
        }
        return -1;
    }

    private boolean hitCraftResult(double mouseX, double mouseY) {
        return mouseX >= resultX && mouseX < resultX + 18 && mouseY >= resultY && mouseY < resultY + 18;
    }

    private boolean isCraftButtonHovered(double mouseX, double mouseY) {
        return hitCraftResult(mouseX, mouseY);
    }

    private boolean isClearCraftHovered(double mouseX, double mouseY) {
        return mouseX >= craftX + 40 && mouseX < craftX + 50 && mouseY >= craftLabelY && mouseY < craftLabelY + 10;
    }

    private boolean isJeiRecipesHovered(double mouseX, double mouseY) {
        return mouseX >= craftX + 54 && mouseX < craftX + 64 && mouseY >= craftLabelY && mouseY < craftLabelY + 10;
    }

    private boolean hitClearRecent(double mouseX, double mouseY) {
        // The recent section must be first and expanded. The button's content y is shifted by the
        // scroll and must fall inside the list viewport, the same checks render applies when
        // drawing it.
        if (recentlyCraftedPins.isEmpty() || displayedItems.isEmpty()) return false;
        if (beCategoryIndex(0) != RECENT_CATEGORY_KEY) return false;
        if (isHidden(0)) return false;
        int headerScreenY = itemsY + categoryYs.get(0);
        String clear = Component.m_237115_("lorneza.gui.stock_keeper.clear_recent").getString();
        int clearW = f_96547_.m_92895_(clear) + 8;
        int clearX = itemsX + COLS * COL_W - clearW - 2;
        int clearY = headerScreenY + 5;
        double sy = clearY - scroll;
        int listTop = f_97736_ + 33;
        int listBottom = craftLabelY - 6;
        if (mouseY < listTop || mouseY >= listBottom) return false;
        return mouseX >= clearX && mouseX < clearX + clearW && mouseY >= sy && mouseY < sy + 11;
    }

    // ── Recipe panel helpers (compact item-display style popup) ──────────────

    private boolean isRecipePanelCloseHovered(double mouseX, double mouseY) {
        if (!recipePanelOpen) return false;
        int px = f_97735_ - RECIPE_PANEL_W - 6, py = f_97736_ + 20;
        return mouseX >= px + RECIPE_PANEL_W - 16 && mouseX < px + RECIPE_PANEL_W
                && mouseY >= py + 4 && mouseY < py + 16;
    }

    private boolean isRecipePlusHovered(double mouseX, double mouseY) {
        if (!recipePanelOpen || recipeChoices.isEmpty()) return false;
        int px = f_97735_ - RECIPE_PANEL_W - 6, py = f_97736_ + 20;
        int gx = px + 12, gy = py + 28;
        int plusX = gx + 70, plusY = gy + 42;
        return mouseX >= plusX && mouseX < plusX + 18 && mouseY >= plusY && mouseY < plusY + 14;
    }

    // ── Craft / JEI bridge ────────────────────────────────────────────────────

    private void submitCraft(boolean maxTransfer) {
        // Needs a pattern and a preview result. The craft count is one, or the most that fit up to
        // MAX_CRAFTS_PER_REQUEST. A short refresh cooldown makes the next stock request come soon,
        // so counts update after the craft.
        if (!f_97732_.hasCraftPattern()) return;
        ItemStack preview = f_97732_.getCraftResultPreview();
        if (preview.m_41619_()) return;
        InventorySummary summary = buildClientSummary();
        int possible = StockCrafting.maxCraftsPossible(summary, f_97732_.getCraftMatrixList(), maxTransfer ? StockCrafting.MAX_CRAFTS_PER_REQUEST : 1);
        if (possible <= 0) return;
        int crafts = maxTransfer ? possible : 1;
        ModNetwork.CHANNEL.sendToServer(new CraftFromStockPacket(
                f_97732_.blockEntity.m_58899_(), f_97732_.getCraftMatrixList(), crafts));
        refreshCooldown = 5;
    }

    public void openRecipePanel(ItemStack focus) {
        // The focus is copied. Without a level the panel still opens with no choices and shows the
        // "No crafting recipe found" text.
        recipeFocus = focus == null ? ItemStack.f_41583_ : focus.m_41777_();
        recipeChoices.clear();
        recipeChoiceIndex = 0;
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            recipePanelOpen = true; return;
        }
        RecipeManager manager = f_96541_.f_91073_.m_7465_();
        // First pass: recipes whose output is the focus item.
        for (CraftingRecipe cr : manager.m_44013_(RecipeType.f_44107_)) {
            ItemStack out = cr.m_8043_();
            if (out.m_41619_() || recipeFocus.m_41619_() || !out.m_150930_(recipeFocus.m_41720_())) continue;
            recipeChoices.add(cr);
        }
        // If nothing makes the focus item, recipes that use it as an ingredient are collected
        // instead, stopping once 32 are found.
        if (!recipeFocus.m_41619_() && recipeChoices.isEmpty()) {
            for (CraftingRecipe cr : manager.m_44013_(RecipeType.f_44107_)) {
                for (Ingredient ing : cr.m_7527_()) {
                    if (ing.test(recipeFocus)) { recipeChoices.add(cr); break; }
                }
                if (recipeChoices.size() >= 32) break;
            }
        }
        recipePanelOpen = true;
    }

    public ItemStack getLastHoveredItem() {
        return lastHoveredItem != null && !lastHoveredItem.m_41619_() ? lastHoveredItem.m_41777_() : ItemStack.f_41583_;
    }

    private void closeRecipePanel() {
        recipePanelOpen = false;
        recipeChoices.clear();
        recipeFocus = ItemStack.f_41583_;
    }

    private NonNullList<ItemStack> recipeToMatrix(CraftingRecipe recipe) {
        // The shaped recipe is laid into the top-left corner of the 3x3 grid at row * 3 + col.
        // Shapeless ingredients fill slots in order, and blank ingredients keep their slot empty.
        // Each slot prefers an item found in stock, otherwise the ingredient's first option at
        // count 1, so the preview is never blank for lack of stock.
        NonNullList<ItemStack> matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
        List<Ingredient> ingredients = recipe.m_7527_();
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_(), h = shaped.m_44221_();
            int idx = 0;
            for (int row = 0; row < h; row++)
                for (int col = 0; col < w && idx < ingredients.size(); col++) {
                    Ingredient ing = ingredients.get(idx++);
                    if (ing.m_43947_()) continue;
                    ItemStack pick = ClientStockCache.pickFromStock(ing);
                    if (pick.m_41619_()) { ItemStack[] opts = ing.m_43908_(); if (opts.length > 0) { pick = opts[0].m_41777_(); pick.m_41764_(1); } }
                    if (!pick.m_41619_()) matrix.set(row * 3 + col, pick);
                }
        } else {
            int slot = 0;
            for (Ingredient ing : ingredients) {
                if (slot >= 9) break;
                if (ing.m_43947_()) { slot++; continue; }
                ItemStack pick = ClientStockCache.pickFromStock(ing);
                if (pick.m_41619_()) { ItemStack[] opts = ing.m_43908_(); if (opts.length > 0) { pick = opts[0].m_41777_(); pick.m_41764_(1); } }
                if (!pick.m_41619_()) matrix.set(slot, pick);
                slot++;
            }
        }
        return matrix;
    }

    private boolean canTransferRecipe(CraftingRecipe recipe) {
        // Same layout as recipeToMatrix, but any non-blank ingredient without a stock pick fails
        // at once. The filled grid must then allow at least one craft against ClientStockCache.
        NonNullList<ItemStack> matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
        List<Ingredient> ingredients = recipe.m_7527_();
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_(), h = shaped.m_44221_();
            int idx = 0;
            for (int row = 0; row < h; row++)
                for (int col = 0; col < w && idx < ingredients.size(); col++) {
                    Ingredient ing = ingredients.get(idx++);
                    if (ing.m_43947_()) continue;
                    ItemStack pick = ClientStockCache.pickFromStock(ing);
                    if (pick.m_41619_()) return false;
                    matrix.set(row * 3 + col, pick);
                }
        } else {
            int slot = 0;
            for (Ingredient ing : ingredients) {
                if (slot >= 9) break;
                if (ing.m_43947_()) { slot++; continue; }
                ItemStack pick = ClientStockCache.pickFromStock(ing);
                if (pick.m_41619_()) return false;
                matrix.set(slot, pick);
                slot++;
            }
        }
        return StockCrafting.maxCraftsPossible(ClientStockCache.get(), matrix, 1) > 0;
    }

    private void transferCurrentRecipeToGrid() {
        // Only runs when canTransferRecipe passes, so every non-blank slot gets a stock item, and
        // the grid is replaced as a whole.
        if (recipeChoices.isEmpty()) return;
        CraftingRecipe recipe = recipeChoices.get(Mth.m_14045_(recipeChoiceIndex, 0, recipeChoices.size() - 1));
        if (!canTransferRecipe(recipe)) return;
        NonNullList<ItemStack> matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
        List<Ingredient> ingredients = recipe.m_7527_();
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_(), h = shaped.m_44221_();
            int idx = 0;
            for (int row = 0; row < h; row++)
                for (int col = 0; col < w && idx < ingredients.size(); col++) {
                    Ingredient ing = ingredients.get(idx++);
                    if (ing.m_43947_()) continue;
                    ItemStack pick = ClientStockCache.pickFromStock(ing);
                    if (!pick.m_41619_()) matrix.set(row * 3 + col, pick);
                }
        } else {
            int slot = 0;
            for (Ingredient ing : ingredients) {
                if (slot >= 9) break;
                if (ing.m_43947_()) { slot++; continue; }
                ItemStack pick = ClientStockCache.pickFromStock(ing);
                if (!pick.m_41619_()) matrix.set(slot, pick);
                slot++;
            }
        }
        f_97732_.setCraftMatrix(matrix);
    }

    private InventorySummary buildClientSummary() {
        // Merges every bucket, unsorted included, into one summary for the craft checks.
        InventorySummary summary = new InventorySummary();
        for (List<BigItemStack> bucket : cachedCategorized) for (BigItemStack b : bucket) summary.add(b);
        return summary;
    }

    private void openJeiRecipesForCraft() {
        // Focus order: the craft result, then the held ghost, the first filled grid slot, the last
        // hovered item and finally the first stocked item.
        ItemStack focus = f_97732_.getCraftResultPreview();
        if (focus.m_41619_() && hasGhost()) focus = ghostStack;
        if (focus.m_41619_()) {
            for (int i = 0; i < 9; i++) {
                ItemStack s = f_97732_.craftMatrix.getStackInSlot(i);
                if (!s.m_41619_()) { focus = s; break; }
            }
        }
        if (focus.m_41619_() && !lastHoveredItem.m_41619_()) focus = lastHoveredItem;
        if (focus.m_41619_()) {
            for (List<BigItemStack> bucket : cachedCategorized) {
                if (!bucket.isEmpty()) { focus = bucket.get(0).stack; break; }
            }
        }
        // Use the JEI bridge when present; otherwise fall back to the built-in recipe panel.
        try {
            // Looked up by reflection, so the screen works without that integration. Any
            // Throwable, including a missing class or method, falls back to the built-in recipe
            // panel.
            Class<?> helper = Class.forName("com.lorneza.compat.jei.JeiRuntimeHelper");
            helper.getMethod("openRecipesBrowser", StockTickerScreen.class, ItemStack.class)
                    .invoke(null, this, focus.m_41619_() ? ItemStack.f_41583_ : focus.m_41777_());
        } catch (Throwable t) {
            openRecipePanel(focus.m_41619_() ? ItemStack.f_41583_ : focus.m_41777_());
        }
    }

    public void acceptJeiCraftMatrix(NonNullList<ItemStack> matrix) {
        f_97732_.setCraftMatrix(matrix);
    }

    public StockTickerMenu getKeeperMenu() {
        return f_97732_;
    }

    private void addToOrder(BigItemStack stock, int add) {
        // Merges into an existing line for the same item. A new kind is not added once 27 lines
        // exist, so the caller's amount is dropped in that case.
        if (add <= 0 || stock.stack.m_41619_()) return;
        for (BigItemStack e : order) {
            if (ItemStack.m_150942_(e.stack, stock.stack)) { e.count += add; return; }
        }
        if (order.size() >= COLS * 3) return;
        order.add(new BigItemStack(stock.stack, add));
    }

    private void submitOrder() {
        if (order.isEmpty()) return;
        String address = addressBox.m_94155_();
        // Stores the address on the block entity for the next init. It ships copies of the lines,
        // then clears the order and starts the success timer, which also blocks SEND for about 40
        // ticks.
        f_97732_.blockEntity.previouslyUsedAddress = address;
        List<BigItemStack> lines = new ArrayList<>();
        for (BigItemStack e : order) lines.add(new BigItemStack(e.stack.m_41777_(), e.count));
        ModNetwork.CHANNEL.sendToServer(new PackageOrderPacket(f_97732_.blockEntity.m_58899_(), lines, address));
        order.clear();
        successTicks = 1;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Moves one row per wheel event whatever the delta size, and always consumes the event.
        float max = maxScrollPixels();
        if (max <= 0) { scroll = 0; return true; }
        scroll = Mth.m_14036_(scroll - (float) Math.signum(delta) * ROW_H, 0, max);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Key code 257 with m_96638_() sends a non-empty order. Key code 256 drops a held ghost
        // before it can reach the focused-field or superclass handling.
        if (key == 257 && m_96638_() && !order.isEmpty()) { submitOrder(); return true; }
        if (key == 256 && hasGhost()) {
            clearGhost();
            return true;
        }
        if (searchBox.m_93696_() || addressBox.m_93696_()) {
            if (key == 256) {
                searchBox.m_94178_(false);
                addressBox.m_94178_(false);
                return true;
            }
            // Keys the fields do not use are kept too, so typing E does not close the screen.
            return searchBox.m_7933_(key, scan, modifiers) || addressBox.m_7933_(key, scan, modifiers) || true;
        }
        // A key matching the f_92098_ mapping focuses the search box instead of being passed on.
        if (f_96541_ != null && f_96541_.f_91066_.f_92098_.m_90832_(key, scan)) {
            searchBox.m_94178_(true);
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_5534_(char code, int modifiers) {
        // Characters go to whichever field is focused. Anything a field does not take falls
        // through to the superclass.
        if (searchBox.m_93696_() && searchBox.m_5534_(code, modifiers)) return true;
        if (addressBox.m_93696_() && addressBox.m_5534_(code, modifiers)) return true;
        return super.m_5534_(code, modifiers);
    }
}
