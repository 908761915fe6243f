/*
 * Names rectangles on the mod's two GUI texture sheets so screens can draw each piece by name.
 * Each constant holds its sheet and the region's top-left corner and size in sheet pixels.
 * getWidth and getHeight let callers lay pieces out. render hands the sheet and the rectangle,
 * with 256 as both sheet dimensions, to the game's drawing calls.
 */
package com.lorneza.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Regions of the mod's GUI sheets (256 x 256 each). The keeper window is 226 wide plus a 15 px
 * wing on each side, hence the 256 px header, body and footer strips.
 */
public enum GuiTextures {

    // Stock keeper (stock_keeper.png)
    STOCK_KEEPER_REQUEST_HEADER(Sheet.KEEPER, 0, 0, 256, 40),
    /**
     * The header, body and footer sit on the sheet without gaps: the header covers rows 0 to 39,
     * the 20 px body starts at 40, and the footer starts at 40 + 20 = 60.
     */
    STOCK_KEEPER_REQUEST_BODY(Sheet.KEEPER, 0, 40, 256, 20),
    STOCK_KEEPER_REQUEST_FOOTER(Sheet.KEEPER, 0, 60, 256, 40),
    STOCK_KEEPER_REQUEST_FOOTER_BOTTOM(Sheet.KEEPER, 0, 60, 256, 40),
    STOCK_KEEPER_REQUEST_SEARCH(Sheet.KEEPER, 0, 100, 142, 13),
    STOCK_KEEPER_REQUEST_BG(Sheet.KEEPER, 0, 113, 183, 20),
    /**
     * The small pieces share the row at y = 133 and sit side by side, each starting where the
     * previous one ends, for example 18 + 80 = 98 for the left banner cap.
     */
    STOCK_KEEPER_REQUEST_SLOT(Sheet.KEEPER, 0, 133, 18, 18),
    STOCK_KEEPER_REQUEST_SEND_HOVER(Sheet.KEEPER, 18, 133, 80, 20),
    STOCK_KEEPER_REQUEST_BANNER_L(Sheet.KEEPER, 98, 133, 8, 16),
    STOCK_KEEPER_REQUEST_BANNER_M(Sheet.KEEPER, 106, 133, 1, 16),
    STOCK_KEEPER_REQUEST_BANNER_R(Sheet.KEEPER, 107, 133, 8, 16),
    /**
     * All four scroll-bar pieces are 4 px wide; only their heights differ (1, 5, 8 and 5).
     */
    STOCK_KEEPER_REQUEST_SCROLL_PAD(Sheet.KEEPER, 115, 133, 4, 1),
    STOCK_KEEPER_REQUEST_SCROLL_TOP(Sheet.KEEPER, 119, 133, 4, 5),
    STOCK_KEEPER_REQUEST_SCROLL_MID(Sheet.KEEPER, 123, 133, 4, 8),
    STOCK_KEEPER_REQUEST_SCROLL_BOT(Sheet.KEEPER, 127, 133, 4, 5),
    STOCK_KEEPER_CATEGORY_SHOWN(Sheet.KEEPER, 131, 133, 8, 8),
    STOCK_KEEPER_CATEGORY_HIDDEN(Sheet.KEEPER, 139, 133, 8, 8),

    // Categories screen (stock_keeper_categories.png); the panel is header + 4 slices + footer.
    STOCK_KEEPER_CATEGORY_HEADER(Sheet.CATEGORIES, 0, 0, 224, 16),
    /**
     * The slice starts at 16, right under the header, and the footer starts at 16 + 21 = 37. The
     * header, four slices and footer make a panel 16 + 4 × 21 + 32 = 132 px tall.
     */
    STOCK_KEEPER_CATEGORY(Sheet.CATEGORIES, 0, 16, 224, 21),
    STOCK_KEEPER_CATEGORY_FOOTER(Sheet.CATEGORIES, 0, 37, 224, 32),
    STOCK_KEEPER_CATEGORY_EDIT(Sheet.CATEGORIES, 0, 69, 224, 84),
    STOCK_KEEPER_CATEGORY_ENTRY(Sheet.CATEGORIES, 0, 153, 170, 20),
    STOCK_KEEPER_CATEGORY_NEW(Sheet.CATEGORIES, 170, 153, 42, 18),
    STOCK_KEEPER_CATEGORY_UP(Sheet.CATEGORIES, 212, 153, 12, 9),
    STOCK_KEEPER_CATEGORY_DOWN(Sheet.CATEGORIES, 212, 162, 12, 9),
    /**
     * Fills the 32 px column to the right of the 224 px strips, since 224 + 32 = 256.
     */
    STOCK_KEEPER_CATEGORY_SAYS(Sheet.CATEGORIES, 224, 0, 32, 24);

    /**
     * The constant arguments above can name these fields because they live in a separate class
     * that is initialized on first use. A static field of the enum itself would be declared after
     * the constants, and the language rejects that as a forward reference.
     */
    private static final class Sheet {
        static final ResourceLocation KEEPER = new ResourceLocation("lorneza", "textures/gui/stock_keeper.png");
        static final ResourceLocation CATEGORIES = new ResourceLocation("lorneza", "textures/gui/stock_keeper_categories.png");
    }

    /**
     * Passed as both texture dimensions in render, so every region is read in pixels of a 256 px
     * square sheet.
     */
    private static final int SHEET_SIZE = 256;

    private final ResourceLocation location;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    GuiTextures(ResourceLocation location, int startX, int startY, int width, int height) {
        this.location = location;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Draws the region with its top-left corner at (x, y). */
    public void render(PoseStack pose, int x, int y) {
        RenderSystem.m_157456_(0, location);
        GuiComponent.m_93133_(pose, x, y, startX, startY, width, height, SHEET_SIZE, SHEET_SIZE);
    }
}
