// Stand-in for Minecraft 1.19.2's ContainerEventHandler (host): routes input to child listeners.
package net.minecraft.client.gui.components.events;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Minecraft's version also cycles Tab focus through the children in changeFocus and passes key
 * releases to the focused child, while here changeFocus keeps the default false.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    boolean isDragging();

    void setDragging(boolean dragging);

    @Nullable GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener focused);

    /** The first child that accepts the click gets focus. */
    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        setDragging(false);
        for (GuiEventListener child : List.copyOf(children()))
            if (child.m_5953_(mouseX, mouseY)) return child.m_6348_(mouseX, mouseY, button);
        return false;
    }

    @Override
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GuiEventListener f = getFocused();
        return f != null && isDragging() && button == 0 && f.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children()))
            if (child.m_5953_(mouseX, mouseY)) return child.m_6050_(mouseX, mouseY, delta);
        return false;
    }

    @Override
    default boolean m_7933_(int key, int scan, int modifiers) {
        GuiEventListener f = getFocused();
        return f != null && f.m_7933_(key, scan, modifiers);
    }

    @Override
    default boolean m_5534_(char c, int modifiers) {
        GuiEventListener f = getFocused();
        return f != null && f.m_5534_(c, modifiers);
    }

    default void m_94718_(@Nullable GuiEventListener listener) {
        setFocused(listener);
        if (listener != null) listener.changeFocus(true);
    }
}
