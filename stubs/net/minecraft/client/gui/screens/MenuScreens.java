// Stand-in for Minecraft 1.19.2's MenuScreens (host): menu type -> screen factory; opens the client menu and screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    public static boolean hasFactory(MenuType<?> type) {
        return FACTORIES.containsKey(type);
    }

    /** Host: creates the client menu from the buffer, makes it the player's menu and opens its screen. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void openScreen(MenuType<T> type, Minecraft mc, int id,
            Component title, FriendlyByteBuf buf) {
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) FACTORIES.get(type);
        if (factory == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Inventory inv = mc.f_91074_.m_150109_();
        T menu = type.create(id, inv, buf);
        mc.f_91074_.f_36096_ = menu;
        mc.setScreen(factory.create(menu, inv, title));
    }

    // U's bound is only Screen here: javac cannot type an implicit lambda against an intersection bound on T.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inv, Component title);
    }
}
