// Stand-in for Minecraft 1.19.2's Screen (host): widgets and children, init with Forge events, tooltips recorded.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen extends AbstractContainerEventHandler implements Widget {
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Widget> renderables = new ArrayList<>();
    @Nullable protected Minecraft f_96541_;
    protected ItemRenderer f_96542_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    /** Host: lines of the last tooltip drawn (reset every frame), or null. */
    @Nullable public List<Component> lastTooltip;

    protected Screen(Component title) {
        this.title = title;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    @Override
    public List<? extends GuiEventListener> children() {
        return children;
    }

    /**
     * Minecraft first posts a cancellable ScreenEvent.Init.Pre and sets up narration, while this
     * stub always rebuilds and posts only Init.Post.
     */
    public void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96542_ = mc.m_91291_();
        f_96547_ = mc.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        setFocused(null);
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    protected void m_7856_() {}

    public void tick() {}

    protected void m_169413_() {
        children.clear();
        renderables.clear();
    }

    protected <T extends GuiEventListener & Widget & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T listener) {
        children.add(listener);
        return listener;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Widget w : List.copyOf(renderables)) w.m_6305_(pose, mouseX, mouseY, partialTick);
    }

    public void m_7333_(PoseStack pose) {
        // Minecraft draws a gradient over a level or a dirt background otherwise, while this stub
        // fills one flat colour.
        m_93172_(pose, 0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** Children first; Escape then closes the screen. */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Minecraft handles Escape and Tab before the children, while this stub asks the focused
        // child first and ignores Tab.
        if (super.m_7933_(key, scan, modifiers)) return true;
        if (key == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        if (f_96541_ != null) f_96541_.setScreen(null);
    }

    public void m_7861_() {}

    public static boolean m_96638_() {
        return Minecraft.m_91087_().isShiftDown();
    }

    public void m_96597_(PoseStack pose, List<Component> lines, int x, int y) {
        lastTooltip = new ArrayList<>(lines);
    }

    public void m_96602_(PoseStack pose, Component line, int x, int y) {
        lastTooltip = List.of(line);
    }

    protected void m_6057_(PoseStack pose, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, f_96541_ == null ? null : f_96541_.f_91073_, lines, TooltipFlag.NORMAL);
        lastTooltip = new ArrayList<>(lines);
    }
}
