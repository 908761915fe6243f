/*
 * Exercises the mod's JEI plugin through JeiStandIn while a stock keeper screen is open. Each test
 * calls open, which builds a fresh Game world whose chest stock reaches a stock ticker through a
 * packager and a stock link, and then works with the screen it returns. The tests call JEI's side
 * (areas, ingredient look-up, recipe transfer, runtime start and stop) and send mouse input
 * through the shared Minecraft instance. JeiStandIn.get() is shared by all tests, so the runtime
 * is reset after each one.
 */
package com.lorneza.compat.jei;

import static org.junit.jupiter.api.Assertions.*;

import com.lorneza.Game;
import com.lorneza.content.stockticker.StockTickerMenu;
import com.lorneza.content.stockticker.StockTickerScreen;
import com.lorneza.registry.ModBlocks;
import com.simibubi.create.AllBlocks;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.runtime.*;
import mezz.jei.common.util.ImmutableRect2i;
import mezz.jei.gui.recipes.RecipesGui;
import mezz.jei.standin.Ingredients;
import mezz.jei.standin.JeiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The JEI integration as the JEI stand-in loads and uses it, with the Stock Keeper open. */
class JeiJobsTest {
    private static final ResourceLocation ID = new ResourceLocation("lorneza", "t");

    /**
     * Several tests stop the runtime or hand the plugin a broken one; stopping and starting again
     * gives the next test a normal runtime.
     */
    @AfterEach
    void jeiRuntimeBack() {
        jei().stopRuntime();
        jei().startRuntime();
    }

    /** Job 1: JEI takes the plugin's uid and handlers and hands it the runtime, then takes it back. */
    @Test
    void pluginRegistersHandlersAndHoldsRuntime() {
        StockTickerScreen k = open(true);
        JeiStandIn j = jei();
        IModPlugin p = j.plugins.stream().filter(CHLJeiPlugin.class::isInstance).findFirst().orElseThrow();
        assertEquals("lorneza:jei_plugin", p.getPluginUid().toString());
        assertTrue(j.containerHandlers.stream().anyMatch(h -> h.screenClass() == StockTickerScreen.class
                && h.handler() instanceof StockKeeperGuiHandler));
        assertSame(StockTickerScreen.class, j.getGuiProperties(k).getScreenClass());
        IRecipeTransferHandler<?, ?> h = handler();
        assertSame(StockTickerMenu.class, h.getContainerClass());
        assertSame(k.m_6262_().getType(), h.getMenuType().orElseThrow());
        // The plugin hands out the runtime JEI gave it until JEI stops that runtime, after which
        // it reports null.
        assertSame(j.runtime(), JeiRuntimeHelper.getRuntime());
        j.stopRuntime();
        assertNull(JeiRuntimeHelper.getRuntime());
    }

    /** Job 2: JEI keeps its overlay off the keeper and wings, wider with the built-in panel or beside JEI. */
    @Test
    void overlayAreaCoversKeeperWiderWithPanelOrBesideJei() {
        StockTickerScreen k = open(true);
        JeiStandIn j = jei();
        assertArea(k, 112, 256);
        j.stopRuntime();
        // Without a runtime the recipes button opens the built-in panel. The panel stays open once
        // the runtime is back, and the area widens to x -28, width 396.
        recipes(k);
        j.startRuntime();
        assertTrue(k.isCompactRecipePanelOpen());
        assertArea(k, -28, 396);
        // Two more clicks end with JEI's recipes screen open, as in Job 5, and the area beside it
        // is x 6, width 466.
        recipes(k);
        recipes(k);
        assertArea(k, 6, 466);
    }

    /** Job 3: JEI asks which stock item is under the mouse; empty space gives nothing. */
    @Test
    void jeiGetsStockItemUnderMouse() {
        StockTickerScreen k = open(true);
        assertTrue(((ItemStack) jei().getIngredientUnderMouse(k, 180, 51)).m_150930_(Items.OAK_PLANKS));
        // (180, 51) lies over the planks entry, while (260, 51) at the same height hits no entry,
        // so JEI gets null.
        assertNull(jei().getIngredientUnderMouse(k, 260, 51));
    }

    /** Job 4: JEI's "+" on a shown crafting recipe fills the keeper's grid from stock. */
    @Test
    void plusFillsKeeperGridFromStock() {
        StockTickerScreen k = open(true);
        recipes(k);
        // Transfer button 0 belongs to the first recipe shown for the stick. Its two planks go to
        // slots 0 and 3, the top two cells of the left column, and the result preview shows a
        // stick.
        click(((RecipesGui) mc().f_91080_).getTransferButton(0));
        assertSame(k, mc().f_91080_);
        assertEquals("oak_planks,,,oak_planks,,,,,", grid(k));
        assertTrue(k.getKeeperMenu().getCraftResultPreview().m_150930_(Items.STICK));
    }

    /** Job 5: the keeper's recipes button opens JEI on the item as output, or the built-in panel without a runtime. */
    @Test
    void recipesButtonOpensJeiOnItemElseBuiltInPanel() {
        StockTickerScreen k = open(true);
        jei().stopRuntime();
        recipes(k);
        assertSame(k, mc().f_91080_);
        assertTrue(k.isCompactRecipePanelOpen());
        jei().startRuntime();
        recipes(k);
        recipes(k);
        RecipesGui r = (RecipesGui) mc().f_91080_;
        IFocus<?> f = r.getFocuses().get(0);
        assertEquals(RecipeIngredientRole.OUTPUT, f.getRole());
        assertTrue(((ItemStack) f.getTypedValue().getIngredient()).m_150930_(Items.STICK));
        assertSame(k, r.getParentScreen());
    }

    /** Job 6: JEI's recipes screen docks left of the shifted keeper, which is drawn and gets input outside JEI. */
    @Test
    void keeperSitsBesideJeiAndGetsInputOutsideIt() {
        StockTickerScreen k = open(true);
        recipes(k);
        // Opening JEI's recipes from the keeper shifts the keeper right to x 231 and docks JEI's
        // screen at x 23, on its left.
        assertTrue(k.isSideBySideWithJei());
        assertEquals(231, k.getGuiLeft());
        assertEquals(23, ((RecipesGui) mc().f_91080_).getArea().getX());
        // After a render, the checks find the Crafting label, a fill and a blit at the shifted
        // positions, so the keeper is drawn although JEI's screen is the current one.
        mc().render(0, 0);
        assertEquals(98, mc().font.find("Crafting").x());
        assertTrue(GuiComponent.fills.stream().anyMatch(f -> f.x1() == 202 && f.y1() == 24));
        assertTrue(GuiComponent.blits.stream().anyMatch(b -> b.x() == 216 && b.y() == 5));
        // A click and release on a stock entry at (264, 51) reach the keeper. Pressing at (264,
        // 138), dragging 18 px right and releasing then puts sticks into grid slots 0 and 1.
        assertTrue(mc().mouseClicked(264, 51, 0));
        assertTrue(mc().mouseReleased(264, 51, 0));
        assertTrue(mc().mouseClicked(264, 138, 0));
        assertTrue(mc().mouseDragged(282, 138, 0, 18, 0));
        assertTrue(mc().mouseReleased(282, 138, 0));
        assertEquals("stick,stick,,,,,,,", grid(k));
        assertTrue(mc().mouseScrolled(300, 60, -1));
        mc().setScreen(new Screen(Component.m_237113_("other")) {});
        assertFalse(k.isSideBySideWithJei());
    }

    /** Shaped recipes narrower than 3 keep row and column, shapeless go in order; empty slots stay empty. */
    @Test
    void transferPlacesByShapeSkipsEmptyAndRefusesOtherMenus() {
        StockTickerScreen k = open(true);
        Ingredient p = Ingredient.of(Items.OAK_PLANKS), s = Ingredient.of(Items.STICK), e = Ingredient.EMPTY;
        // A 2 × 2 recipe lists its cells row by row, and a slot index is row × 3 + column. So
        // planks, empty, stick, planks map to slots 0, 1, 3 and 4, and the empty cell leaves slot
        // 1 empty.
        ShapedRecipe shaped = new ShapedRecipe(ID, 2, 2, ings(p, e, s, p), new ItemStack(Items.SUGAR));
        // With the flag off the transfer only checks: null means no error, and the grid stays
        // empty.
        assertNull(jei().transfer(shaped, mc().f_91074_, false));
        assertEquals(",,,,,,,,", grid(k));
        assertNull(jei().transfer(shaped, mc().f_91074_, true));
        assertEquals("oak_planks,,,stick,oak_planks,,,,", grid(k));
        // A shapeless recipe fills slots in list order, here 0, 1 and 2, and the empty ingredient
        // keeps slot 1 empty; the earlier shaped layout is replaced, not added to.
        assertNull(jei().transfer(new ShapelessRecipe(ID, new ItemStack(Items.SUGAR), ings(s, e, p)), mc().f_91074_, true));
        assertEquals("stick,,oak_planks,,,,,,", grid(k));
        mc().keyPressed(256, 0, 0);
        // After the key press, a direct transfer into the keeper's menu returns an error and
        // leaves the grid as it was.
        assertNotNull(transfer(k.getKeeperMenu(), shaped));
        assertEquals("stick,,oak_planks,,,,,,", grid(k));
    }

    /** A missing or short ingredient gives not_in_stock: the "+" shows the tooltip and moves nothing. */
    @Test
    void missingIngredientShowsNotInStock() {
        // No planks are in stock, so the stick recipe's planks are missing.
        StockTickerScreen k = open(false);
        recipes(k);
        RecipesGui r = (RecipesGui) mc().f_91080_;
        ImmutableRect2i b = r.getTransferButton(0);
        mc().render(b.getX() + 6, b.getY() + 6);
        assertEquals("Not in stock", r.lastTooltip.get(0).getString());
        click(b);
        assertSame(r, mc().f_91080_);
        assertEquals(",,,,,,,,", grid(k));
        // Nine iron ingots are needed and the chest holds only four, so a short count gives the
        // same user-facing error as a missing item.
        ShapedRecipe ironBlock = new ShapedRecipe(ID, 3, 3, NonNullList.m_122780_(9, Ingredient.of(Items.IRON_INGOT)), new ItemStack(Items.IRON_BLOCK));
        assertEquals(IRecipeTransferError.Type.USER_FACING, transfer(k.getKeeperMenu(), ironBlock).getType());
    }

    /** When JEI's recipes look-up fails, the keeper's built-in panel opens instead. */
    @Test
    void failingJeiLookupFallsBackToBuiltInPanel() {
        StockTickerScreen k = open(true);
        IJeiRuntime broken = new BrokenRuntime();
        // Every plugin gets the broken runtime, so the recipes button's JEI look-up throws and the
        // keeper has to fall back.
        jei().plugins.forEach(p -> p.onRuntimeAvailable(broken));
        recipes(k);
        assertSame(k, mc().f_91080_);
        assertTrue(k.isCompactRecipePanelOpen());
    }

    /** A JEI runtime whose recipes screen cannot show foci. */
    public static final class BrokenRuntime implements IJeiRuntime, IJeiHelpers {
        /**
         * Whatever this recipes screen is asked to show throws, which is the failure the fallback
         * needs.
         */
        public IRecipesGui getRecipesGui() { return f -> { throw new UnsupportedOperationException(); }; }
        public IJeiHelpers getJeiHelpers() { return this; }
        public IFocusFactory getFocusFactory() { return Ingredients.INSTANCE; }
        public IIngredientManager getIngredientManager() { return Ingredients.INSTANCE; }
        public IIngredientListOverlay getIngredientListOverlay() { return null; }
    }

    private static StockTickerScreen open(boolean planks) {
        Game g = new Game();
        jei().startRuntime();
        // The chest is at (0, 1, 0), the packager one block south at (0, 1, 1), the link spot east
        // of the packager, and the ticker spot at (-2, 1, 2).
        BlockPos chest = Game.pos(0, 1, 0), pk = Game.pos(0, 1, 1), link = Game.pos(1, 1, 1), t = Game.pos(-2, 1, 2);
        g.set(chest, Blocks.CHEST);
        ChestBlockEntity c = g.be(chest);
        c.m_6836_(0, new ItemStack(Items.STICK, 16));
        c.m_6836_(1, new ItemStack(Items.IRON_INGOT, 4));
        if (planks) c.m_6836_(2, new ItemStack(Items.OAK_PLANKS, 8));
        g.placeAt(pk, new ItemStack(ModBlocks.PACKAGER.get()));
        g.hold(new ItemStack(ModBlocks.STOCK_LINK.get()));
        // Using the link on the packager's east face places it at (1, 1, 1), the link position
        // above.
        g.useOn(pk, Direction.EAST);
        // The same ticker stack is used on the link and then placed, so whatever using it on the
        // link writes into the stack goes with the placed ticker.
        ItemStack ticker = g.hold(new ItemStack(ModBlocks.STOCK_TICKER.get()));
        g.useOn(link, Direction.UP);
        g.placeAt(t, ticker);
        g.set(Game.pos(-3, 1, 2), AllBlocks.BLAZE_BURNER.get());
        // The ticks let queued work run before the screen is opened and before the current screen
        // is read back.
        g.tick(5);
        g.hold(ItemStack.EMPTY);
        g.useOn(t, Direction.UP);
        g.tick(5);
        return (StockTickerScreen) g.mc().f_91080_;
    }

    private static JeiStandIn jei() {
        return JeiStandIn.get();
    }

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    private static void recipes(StockTickerScreen k) {
        // Clicks the keeper's recipes button at its offset (83, 115) from the screen's top-left
        // corner.
        mc().mouseClicked(k.getGuiLeft() + 83, k.getGuiTop() + 115, 0);
    }

    private static void click(ImmutableRect2i b) {
        // Clicks 6 px inside the top-left corner of the rectangle.
        mc().mouseClicked(b.getX() + 6, b.getY() + 6, 0);
    }

    private static void assertArea(StockTickerScreen k, int x, int w) {
        // JEI must see exactly one excluded rectangle, 260 tall at y 5. The GUI properties clamp
        // the left edge to 0 and take the cut-off part from the width, so x -28, width 396 gives
        // left 0, width 368.
        assertEquals("[Rect2i[" + x + ", 5, " + w + "x260]]", jei().getGuiExtraAreas(k).toString());
        IGuiProperties p = jei().getGuiProperties(k);
        assertEquals(List.of(Math.max(0, x), 5, w + Math.min(0, x), 260, 480, 270), List.of(p.getGuiLeft(), p.getGuiTop(),
                p.getGuiXSize(), p.getGuiYSize(), p.getScreenWidth(), p.getScreenHeight()));
    }

    private static String grid(StockTickerScreen k) {
        // Nine cells joined by commas, with an empty cell as an empty string and each item by its
        // toString, which the expected strings show as the bare path.
        return IntStream.range(0, 9).mapToObj(i -> k.getKeeperMenu().craftMatrix.getStackInSlot(i))
                .map(s -> s.m_41619_() ? "" : s.m_41720_().toString()).collect(Collectors.joining(","));
    }

    private static NonNullList<Ingredient> ings(Ingredient... a) {
        NonNullList<Ingredient> l = NonNullList.m_122779_();
        l.addAll(List.of(a));
        return l;
    }

    private static IRecipeTransferHandler<?, ?> handler() {
        // The transfer handler JEI registered for crafting recipes; the test fails if there is
        // none.
        return jei().transferHandlers.stream().filter(t -> t.recipeType() == RecipeTypes.CRAFTING).findFirst().orElseThrow().handler();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IRecipeTransferError transfer(StockTickerMenu menu, CraftingRecipe r) {
        // Raw types let the keeper menu and any crafting recipe through JEI's generic signature.
        // The two flags ask for no max transfer and a real transfer, and null means success.
        return ((IRecipeTransferHandler) handler()).transferRecipe(menu, r, JeiStandIn.SLOTS, mc().f_91074_, false, true);
    }
}
