/*
 * Client-side handlers that pair a JEI recipes screen with the Stock Ticker screen it was opened
 * over (the keeper). The recipe panel is docked to the keeper's left, the keeper is drawn after
 * JEI renders, and mouse input landing on the keeper is forwarded to it. The recipes screen is
 * recognised by class name, and its private fields are reached through reflection handles cached
 * in static fields; if reflection throws, docking is disabled for the rest of the session. Static
 * state holds the paired keeper, the last docked recipes screen and the last x applied. Closing a
 * recipes screen drops the docking memory, and opening any other screen drops all of it.
 */
package com.lorneza.compat.jei;

import com.lorneza.LorneZa;
import com.lorneza.content.stockticker.StockTickerScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When JEI opens {@code RecipesGui} over the keeper, keeps the keeper drawn on the right
 * and docks the JEI panel to the left via reflection on its {@code area} field.
 */
@Mod.EventBusSubscriber(modid = LorneZa.MOD_ID, value = Dist.CLIENT)
public final class JeiKeeperScreenEvents {

    /**
     * Pixel gap kept between the recipe panel's right edge and the keeper's left edge when the
     * panel has to be pushed left.
     */
    private static final int RECIPE_KEEPER_GAP = 10;
    /**
     * Fallback panel width, used when the reflected area reports zero or less. It is also the
     * assumed width in the hit-test margin of isOverRecipesArea.
     */
    private static final int RECIPE_GUI_W = 198;

    /**
     * Keeper in the current pair. resolveKeeper falls back to it when JEI's parentScreen is not a
     * keeper.
     */
    private static StockTickerScreen sideBySideKeeper;
    /**
     * Recipes screen instance last docked. onScreenRenderPost docks again whenever a different
     * instance is rendered.
     */
    private static Screen lastDockedRecipesGui;
    /**
     * Last x written to the recipe area. Integer.MIN_VALUE means none, which makes the next dock
     * apply even when the panel is already at its target.
     */
    private static int lastAppliedRecipeX = Integer.MIN_VALUE;

    /**
     * Reflection handles resolved once by ensureReflection from the first recipes screen's class,
     * then reused for every later instance.
     */
    private static Field parentScreenField;
    private static Field areaField;
    private static Field titleAreaField;
    private static Field titleStringAreaField;
    private static Method updateLayoutMethod;
    private static Method areaContainsMethod;
    private static Method areaGetX;
    private static Method areaGetY;
    private static Method areaGetW;
    private static Method areaGetH;
    private static Method areaAddOffset;
    private static Class<?> immutableRectClass;
    /**
     * Once set, ensureReflection returns false immediately, so docking and area checks stop for
     * good.
     */
    private static boolean reflectionFailed;

    private JeiKeeperScreenEvents() {}

    /**
     * Fires as the new screen is chosen — before {@code init}, so we can set
     * {@link StockTickerScreen#setSideBySideWithJei(boolean)} before the JEI GUI is built.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen incoming = event.getNewScreen();
        if (incoming != null && isRecipesGui(incoming)) {
            Minecraft mc = Minecraft.m_91087_();
            // When the event reports no current screen, mc.f_91080_ is used instead.
            Screen current = event.getCurrentScreen() != null ? event.getCurrentScreen() : mc.f_91080_;
            // Opening from the keeper starts a fresh pairing. Opening from some other screen while
            // a pairing exists, such as one recipes screen replacing another, keeps the keeper but
            // forgets the docked screen and x, so the new screen gets docked.
            if (current instanceof StockTickerScreen keeper) {
                sideBySideKeeper = keeper;
                lastDockedRecipesGui = null;
                lastAppliedRecipeX = Integer.MIN_VALUE;
                keeper.setSideBySideWithJei(true);
                LorneZa.LOGGER.info("JEI recipe open over Stock Keeper — centered pair (recipes left, storage right)");
            } else if (sideBySideKeeper != null) {
                lastDockedRecipesGui = null;
                lastAppliedRecipeX = Integer.MIN_VALUE;
            }
            return;
        }
        // Returning to the keeper itself puts it back in normal layout and drops all pairing
        // state.
        if (incoming instanceof StockTickerScreen keeper) {
            keeper.setSideBySideWithJei(false);
            clearSideBySide();
            return;
        }
        // Any other screen ends the pairing, restoring the old keeper's layout first.
        if (sideBySideKeeper != null) {
            sideBySideKeeper.setSideBySideWithJei(false);
        }
        clearSideBySide();
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        // Only the docking memory is reset here; sideBySideKeeper stays, so a following recipes
        // screen can still resolve its keeper.
        if (isRecipesGui(event.getScreen())) {
            lastDockedRecipesGui = null;
            lastAppliedRecipeX = Integer.MIN_VALUE;
        }
    }

    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!isRecipesGui(screen)) {
            return;
        }
        // Init.Post fires after the screen's init, so docking here replaces the positions init
        // set. Resetting to MIN_VALUE forces the move even if x already matches.
        StockTickerScreen keeper = resolveKeeper(screen);
        if (keeper == null) {
            return;
        }
        sideBySideKeeper = keeper;
        keeper.setSideBySideWithJei(true);
        lastAppliedRecipeX = Integer.MIN_VALUE;
        dockRecipesToLeftOfKeeper(screen, keeper);
        lastDockedRecipesGui = screen;
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!isRecipesGui(screen)) {
            return;
        }
        StockTickerScreen keeper = resolveKeeper(screen);
        if (keeper == null) {
            return;
        }
        sideBySideKeeper = keeper;
        if (!keeper.isSideBySideWithJei()) {
            keeper.setSideBySideWithJei(true);
        }
        // Docks again only for a new screen instance, or when the area is more than 2 pixels from
        // the ideal left. Most frames therefore cost one reflected read.
        if (lastDockedRecipesGui != screen || !isDockedLeft(screen, keeper)) {
            dockRecipesToLeftOfKeeper(screen, keeper);
            lastDockedRecipesGui = screen;
        }
        // Metrics are synced before drawing so a window resize reaches the keeper. A render
        // failure is only logged at debug level, so it does not propagate out of the render
        // handler.
        ensureKeeperMetrics(keeper);
        try {
            keeper.renderBesideJei(
                    event.getPoseStack(),
                    event.getMouseX(),
                    event.getMouseY(),
                    event.getPartialTick());
        } catch (Throwable t) {
            LorneZa.LOGGER.debug("Keeper side-render failed: {}", t.toString());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // HIGH priority runs this before lower-priority listeners. The event is cancelled only
        // when the keeper's m_6375_ returns true, so clicks the keeper ignores still reach the
        // recipes screen.
        forwardKeeperOnly(event.getScreen(), event.getMouseX(), event.getMouseY(),
                () -> {
                    StockTickerScreen k = resolveKeeper(event.getScreen());
                    return k != null && k.m_6375_(event.getMouseX(), event.getMouseY(), event.getButton());
                },
                () -> event.setCanceled(true));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        forwardKeeperOnly(event.getScreen(), event.getMouseX(), event.getMouseY(),
                () -> {
                    StockTickerScreen k = resolveKeeper(event.getScreen());
                    return k != null && k.m_6348_(event.getMouseX(), event.getMouseY(), event.getButton());
                },
                () -> event.setCanceled(true));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        forwardKeeperOnly(event.getScreen(), event.getMouseX(), event.getMouseY(),
                () -> {
                    StockTickerScreen k = resolveKeeper(event.getScreen());
                    return k != null && k.m_7979_(
                            event.getMouseX(), event.getMouseY(), event.getMouseButton(), event.getDragX(), event.getDragY());
                },
                () -> event.setCanceled(true));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        forwardKeeperOnly(event.getScreen(), event.getMouseX(), event.getMouseY(),
                () -> {
                    StockTickerScreen k = resolveKeeper(event.getScreen());
                    return k != null && k.m_6050_(event.getMouseX(), event.getMouseY(), event.getScrollDelta());
                },
                () -> event.setCanceled(true));
    }

    /**
     * Shared gate for the four mouse handlers. Input goes to the keeper only on a recipes screen
     * with a resolvable keeper, outside the recipe area and its margin, and inside the keeper's
     * widened bounds. action makes the keeper call and reports whether it consumed the input.
     * cancel runs only on true, and an exception is logged at debug level and leaves the event
     * uncancelled.
     */
    private static void forwardKeeperOnly(
            Screen screen, double mx, double my,
            Callable<Boolean> action,
            Runnable cancel) {
        if (!isRecipesGui(screen)) {
            return;
        }
        StockTickerScreen keeper = resolveKeeper(screen);
        if (keeper == null) {
            return;
        }
        // Where the recipe panel and keeper overlap, the recipe panel wins.
        if (isOverRecipesArea(screen, mx, my)) {
            return;
        }
        if (!isOverKeeper(keeper, mx, my)) {
            return;
        }
        ensureKeeperMetrics(keeper);
        try {
            if (Boolean.TRUE.equals(action.call())) {
                cancel.run();
            }
        } catch (Throwable t) {
            LorneZa.LOGGER.debug("Forward input to keeper failed: {}", t.toString());
        }
    }

    private static boolean isOverKeeper(StockTickerScreen keeper, double mx, double my) {
        // Bounds extend 15 pixels past each side horizontally but not vertically. For example,
        // guiLeft 100 and xSize 200 cover x from 85 up to, but not including, 315.
        int x = keeper.getGuiLeft() - 15;
        int y = keeper.getGuiTop();
        int w = keeper.getXSize() + 30;
        int h = keeper.getYSize();
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void clearSideBySide() {
        sideBySideKeeper = null;
        lastDockedRecipesGui = null;
        lastAppliedRecipeX = Integer.MIN_VALUE;
    }

    private static boolean isRecipesGui(Screen screen) {
        if (screen == null) {
            return false;
        }
        String cn = screen.getClass().getName();
        // Matching by class name means this class needs no link to JEI's screen type. Any class
        // whose name ends in RecipesGui is accepted.
        return cn.endsWith("RecipesGui") || cn.contains(".recipes.RecipesGui");
    }

    private static StockTickerScreen resolveKeeper(Screen recipesGui) {
        // Prefers JEI's own parentScreen. Otherwise it uses the remembered keeper, but only while
        // that keeper's getMinecraft() is non-null.
        Screen parent = getParentScreen(recipesGui);
        if (parent instanceof StockTickerScreen k) {
            return k;
        }
        if (sideBySideKeeper != null && sideBySideKeeper.getMinecraft() != null) {
            return sideBySideKeeper;
        }
        return null;
    }

    private static void ensureKeeperMetrics(StockTickerScreen keeper) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }
        // Compares the keeper's f_96543_ and f_96544_ with the window's m_85445_ and m_85446_.
        // When they already match nothing happens, so calling this every frame is cheap. On a
        // mismatch it either turns side-by-side mode on or, if it is already on, calls the
        // keeper's m_6575_ with the new size.
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        if (keeper.f_96543_ != w || keeper.f_96544_ != h) {
            if (!keeper.isSideBySideWithJei()) {
                keeper.setSideBySideWithJei(true);
            } else {
                keeper.m_6575_(mc, w, h);
            }
        }
    }

    private static boolean isDockedLeft(Screen recipesGui, StockTickerScreen keeper) {
        Object area = getArea(recipesGui);
        if (area == null) {
            return false;
        }
        try {
            int x = (int) areaGetX.invoke(area);
            int ideal = keeper.getJeiRecipeIdealLeft((int) areaGetW.invoke(area));
            // Allows a 2-pixel difference: x 40 against an ideal of 42 counts as docked, while 39
            // does not.
            return Math.abs(x - ideal) <= 2;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void dockRecipesToLeftOfKeeper(Screen recipesGui, StockTickerScreen keeper) {
        if (reflectionFailed || !ensureReflection(recipesGui)) {
            return;
        }
        try {
            if (!keeper.isSideBySideWithJei()) {
                keeper.setSideBySideWithJei(true);
            }
            ensureKeeperMetrics(keeper);

            Object area = areaField.get(recipesGui);
            if (area == null) {
                return;
            }

            int oldX = (int) areaGetX.invoke(area);
            int oldY = (int) areaGetY.invoke(area);
            int w = (int) areaGetW.invoke(area);
            int h = (int) areaGetH.invoke(area);
            if (w <= 0) {
                w = RECIPE_GUI_W;
            }

            // If the ideal left would put the panel's right edge past 4 pixels left of the keeper,
            // the panel is pulled left to leave the 10-pixel gap, but not below x 2. For example,
            // guiLeft 300 and w 198 give 300 - 198 - 10 = 92, while guiLeft 150 gives max(2, -58)
            // = 2.
            int newX = keeper.getJeiRecipeIdealLeft(w);
            if (newX + w > keeper.getGuiLeft() - 4) {
                newX = Math.max(2, keeper.getGuiLeft() - w - RECIPE_KEEPER_GAP);
            }

            int deltaX = newX - oldX;
            // Skips only when the panel is already at newX and that exact x was the last one
            // applied. After a MIN_VALUE reset, the buttons and layout are redone even with zero
            // delta.
            if (deltaX == 0 && lastAppliedRecipeX == newX) {
                return;
            }

            // The replacement rect comes from the area field's own type through its four-int
            // constructor, keeping the old y and size. A failure here falls to the outer catch and
            // is logged as a warning.
            Object newArea = immutableRectClass.getConstructor(int.class, int.class, int.class, int.class)
                    .newInstance(newX, oldY, w, h);
            areaField.set(recipesGui, newArea);

            // Keep JEI's title and buttons aligned to the recipe panel.
            shiftRectField(recipesGui, titleAreaField, deltaX);
            positionNavButtonsFromArea(recipesGui, newX, w, oldY);

            // updateLayout is optional. When ensureReflection did not find it, the new area and
            // button positions still stand.
            if (updateLayoutMethod != null) {
                updateLayoutMethod.invoke(recipesGui);
            }

            // Recorded only after every step succeeds, so a thrown error leaves the previous value
            // and causes a retry on a later dock.
            lastAppliedRecipeX = newX;
            LorneZa.LOGGER.debug("Centered pair: recipes x={} keeperLeft={} (delta={})",
                    newX, keeper.getGuiLeft(), deltaX);
        } catch (Throwable t) {
            LorneZa.LOGGER.warn("Failed to dock JEI RecipesGui left of keeper: {}", t.toString());
        }
    }

    private static void shiftRectField(Screen recipesGui, Field field, int deltaX) {
        if (field == null || deltaX == 0) {
            return;
        }
        try {
            Object rect = field.get(recipesGui);
            if (rect == null) {
                return;
            }
            // Prefers the rect's own addOffset(int,int) result. Otherwise it rebuilds the rect
            // through the four-int constructor with x moved by deltaX.
            if (areaAddOffset != null) {
                field.set(recipesGui, areaAddOffset.invoke(rect, deltaX, 0));
                return;
            }
            int x = (int) areaGetX.invoke(rect);
            int y = (int) areaGetY.invoke(rect);
            int w = (int) areaGetW.invoke(rect);
            int h = (int) areaGetH.invoke(rect);
            field.set(recipesGui, immutableRectClass.getConstructor(int.class, int.class, int.class, int.class)
                    .newInstance(x + deltaX, y, w, h));
        } catch (Throwable ignored) {
            // Non-fatal — JEI title may look slightly off.
        }
    }

    private static void positionNavButtonsFromArea(Screen recipesGui, int areaX, int areaW, int areaY) {
        final int fontLine = 15;
        final int btnSize = 13;
        final int innerMargin = 6;
        // Places the 13-pixel buttons 2 pixels below the point where their bottom would meet the
        // 15-pixel title line. For example, areaY 20 gives 20 + 15 - 13 + 2 = 24.
        int btnY = areaY + fontLine - btnSize + 2;
        // Next buttons sit 6 pixels inside the right edge and previous buttons 6 inside the left.
        // For example, areaX 92 and width 198 put next at 92 + 198 - 6 - 13 = 271 and previous at
        // 98.
        setWidgetXY(recipesGui, "nextRecipeCategory", areaX + areaW - innerMargin - btnSize, btnY);
        setWidgetXY(recipesGui, "previousRecipeCategory", areaX + innerMargin, btnY);

        // Page buttons keep their y; only their x follows the panel.
        setWidgetX(recipesGui, "nextPage", areaX + areaW - innerMargin - btnSize);
        setWidgetX(recipesGui, "previousPage", areaX + innerMargin);
    }

    private static void setWidgetXY(Screen recipesGui, String name, int x, int y) {
        try {
            // The field is looked up on the screen's declared class on every call, not cached. A
            // missing field or a non-widget value is ignored, leaving that button where it was.
            Field f = recipesGui.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object btn = f.get(recipesGui);
            if (btn instanceof AbstractWidget widget) {
                widget.f_93620_ = x;
                widget.f_93621_ = y;
            }
        } catch (Throwable ignored) {
        }
    }

    private static void setWidgetX(Screen recipesGui, String name, int x) {
        try {
            Field f = recipesGui.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object btn = f.get(recipesGui);
            if (btn instanceof AbstractWidget widget) {
                widget.f_93620_ = x;
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isOverRecipesArea(Screen recipesGui, double mouseX, double mouseY) {
        Object area = getArea(recipesGui);
        if (area == null || areaContainsMethod == null) {
            return false;
        }
        try {
            if (Boolean.TRUE.equals(areaContainsMethod.invoke(area, mouseX, mouseY))) {
                return true;
            }
            // Also accepts a margin around the area. With x 92, y 30 and height 150, it spans x 44
            // to 301 and y 2 to 187, using RECIPE_GUI_W rather than the area's actual width.
            int x = (int) areaGetX.invoke(area);
            int y = (int) areaGetY.invoke(area);
            int h = (int) areaGetH.invoke(area);
            // Also count a margin around the area, for recipe content drawn outside its bounds.
            return mouseX >= x - 48 && mouseX < x + RECIPE_GUI_W + 12
                    && mouseY >= y - 28 && mouseY < y + h + 8;
        } catch (Throwable t) {
            return false;
        }
    }

    private static Object getArea(Screen recipesGui) {
        // Returns null instead of throwing when reflection is unavailable or the read fails.
        // Callers then treat the area as absent: not over it and not docked.
        if (!ensureReflection(recipesGui)) {
            return null;
        }
        try {
            return areaField.get(recipesGui);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Screen getParentScreen(Screen recipesGui) {
        if (!ensureReflection(recipesGui)) {
            return null;
        }
        try {
            Object p = parentScreenField.get(recipesGui);
            // A null or non-Screen parent yields null, which sends resolveKeeper to its fallback.
            return p instanceof Screen s ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean ensureReflection(Screen recipesGui) {
        if (reflectionFailed) {
            return false;
        }
        // Fast path once both required fields are cached. Later screens are assumed to share the
        // first screen's class layout.
        if (areaField != null && parentScreenField != null) {
            return true;
        }
        try {
            Class<?> cl = recipesGui.getClass();
            // parentScreen and area are required; if either is missing, the outer catch disables
            // reflection for good. The title fields, addOffset and updateLayout are optional and
            // stay null when absent.
            parentScreenField = cl.getDeclaredField("parentScreen");
            parentScreenField.setAccessible(true);
            areaField = cl.getDeclaredField("area");
            areaField.setAccessible(true);
            try {
                titleAreaField = cl.getDeclaredField("titleArea");
                titleAreaField.setAccessible(true);
                titleStringAreaField = cl.getDeclaredField("titleStringArea");
                titleStringAreaField.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
                titleAreaField = null;
                titleStringAreaField = null;
            }

            // The rect type is taken from the area field's declared type, and its accessors are
            // looked up by name on that class.
            immutableRectClass = areaField.getType();
            areaGetX = immutableRectClass.getMethod("getX");
            areaGetY = immutableRectClass.getMethod("getY");
            areaGetW = immutableRectClass.getMethod("getWidth");
            areaGetH = immutableRectClass.getMethod("getHeight");
            areaContainsMethod = immutableRectClass.getMethod("contains", double.class, double.class);
            try {
                areaAddOffset = immutableRectClass.getMethod("addOffset", int.class, int.class);
            } catch (NoSuchMethodException ignored) {
                areaAddOffset = null;
            }

            try {
                updateLayoutMethod = cl.getDeclaredMethod("updateLayout");
                updateLayoutMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
                updateLayoutMethod = null;
            }
            return true;
        } catch (Throwable t) {
            // Logged once, because reflectionFailed makes every later call return before reaching
            // this point.
            LorneZa.LOGGER.warn("JEI RecipesGui reflection unavailable — cannot dock left: {}", t.toString());
            reflectionFailed = true;
            return false;
        }
    }
}
