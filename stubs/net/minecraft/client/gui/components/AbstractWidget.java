// Stand-in for Minecraft 1.19.2's AbstractWidget (host): a positioned GUI element with focus and a message.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's AbstractWidget, this render method draws nothing, and a left click calls
 * onClick without playing the button press sound.
 */
public abstract class AbstractWidget extends GuiComponent implements Widget, GuiEventListener, NarratableEntry {
    public int f_93620_;
    public int f_93621_;
    protected int width, height;
    protected Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    public boolean m_93696_() {
        return focused;
    }

    protected void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean changeFocus(boolean forward) {
        if (!active || !visible) return false;
        setFocused(!focused);
        return focused;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return active && visible && mouseX >= f_93620_ && mouseY >= f_93621_
                && mouseX < f_93620_ + width && mouseY < f_93621_ + height;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    /** Called for a left click on the widget. */
    public void onClick(double mouseX, double mouseY) {}

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {}
}
