/*
 * Tells JEI which area the Stock Keeper screen occupies and which ingredient is under the cursor.
 * The area is the screen's bounds widened by 15 on each side plus a left pad that depends on
 * screen state. getGuiExtraAreas and the properties from propertiesFor both get that pad from
 * extraLeftPad, so they report the same right edge.
 */
package com.lorneza.compat.jei;

import com.lorneza.content.stockticker.StockTickerScreen;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.runtime.IClickableIngredient;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;

public class StockKeeperGuiHandler implements IGuiContainerHandler<StockTickerScreen> {

    /** Extra left width while the compact recipe panel is open. */
    private static final int COMPACT_PANEL_PAD = 140;

    @Override
    public List<Rect2i> getGuiExtraAreas(StockTickerScreen screen) {
        // With guiLeft 100, xSize 200 and the compact panel open: x = 100-15-140 = -55 and w =
        // 200+30+140 = 370, so the right edge is 315, that is guiLeft+xSize+15. Math.max keeps
        // both sizes at least 1.
        int pad = extraLeftPad(screen);
        int x = screen.getGuiLeft() - 15 - pad;
        int y = screen.getGuiTop();
        int w = screen.getXSize() + 30 + pad;
        int h = screen.getYSize();
        return List.of(new Rect2i(x, y, Math.max(w, 1), Math.max(h, 1)));
    }

    @Override
    public Object getIngredientUnderMouse(StockTickerScreen screen, double mouseX, double mouseY) {
        ItemStack stack = screen.getItemUnderMouse(mouseX, mouseY);
        // An empty stack becomes null so JEI sees no ingredient there.
        return stack.m_41619_() ? null : stack;
    }

    @Override
    public Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(
            StockTickerScreen screen, double mouseX, double mouseY) {
        // No clickable ingredient is ever reported.
        return Optional.empty();
    }

    /**
     * The returned properties read the screen on each call, so they follow pad changes while the
     * screen stays open.
     */
    public static IGuiProperties propertiesFor(final StockTickerScreen screen) {
        return new IGuiProperties() {
            @Override
            public Class<? extends Screen> getScreenClass() {
                return StockTickerScreen.class;
            }

            @Override
            public int getGuiLeft() {
                // This is the same left edge as getGuiExtraAreas but clamped at 0. The width is
                // shortened to match.
                return Math.max(0, screen.getGuiLeft() - 15 - extraLeftPad(screen));
            }

            @Override
            public int getGuiTop() {
                return screen.getGuiTop();
            }

            @Override
            public int getGuiXSize() {
                // It ends at the same right edge as getGuiExtraAreas.
                return screen.getGuiLeft() + screen.getXSize() + 15 - getGuiLeft();
            }

            @Override
            public int getGuiYSize() {
                return screen.getYSize();
            }

            @Override
            public int getScreenWidth() {
                return screen.f_96543_;
            }

            @Override
            public int getScreenHeight() {
                return screen.f_96544_;
            }
        };
    }

    private static int extraLeftPad(final StockTickerScreen screen) {
        // Side-by-side mode is checked first, so its pad of 210 wins even when the compact panel
        // is also open.
        if (screen.isSideBySideWithJei()) {
            return 210;
        }
        return screen.isCompactRecipePanelOpen() ? COMPACT_PANEL_PAD : 0;
    }
}
