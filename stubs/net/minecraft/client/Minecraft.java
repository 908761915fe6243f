// Stand-in for Minecraft 1.19.2's Minecraft (host): the client singleton; screen, mouse input through Forge's screen events, keys, ticks.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public Screen f_91080_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final Font font = new Font();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Window window = new Window();
    private boolean shiftDown;
    /** The client's main-thread work (from messages), run at the start of its next tick. */
    public final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && old != screen) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** Host: resizes the GUI and re-inits the open screen, as a window resize does. */
    public void resize(int guiWidth, int guiHeight) {
        window.setGuiScaledSize(guiWidth, guiHeight);
        if (f_91080_ != null) f_91080_.m_6575_(this, guiWidth, guiHeight);
    }

    public void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    // Input: the Forge Pre event first; the screen gets it unless a listener cancelled it.
    public boolean mouseClicked(double x, double y, int button) {
        Screen s = f_91080_;
        if (s == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button))) return true;
        return s.m_6375_(x, y, button);
    }

    public boolean mouseReleased(double x, double y, int button) {
        Screen s = f_91080_;
        if (s == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(s, x, y, button))) return true;
        return s.m_6348_(x, y, button);
    }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        Screen s = f_91080_;
        if (s == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(s, x, y, button, dx, dy))) return true;
        return s.m_7979_(x, y, button, dx, dy);
    }

    public boolean mouseScrolled(double x, double y, double delta) {
        Screen s = f_91080_;
        if (s == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(s, x, y, delta))) return true;
        return s.m_6050_(x, y, delta);
    }

    public boolean keyPressed(int key, int scan, int mods) {
        return f_91080_ != null && f_91080_.m_7933_(key, scan, mods);
    }

    public boolean charTyped(char c, int mods) {
        return f_91080_ != null && f_91080_.m_5534_(c, mods);
    }

    /** Host: draws one frame of the open screen; the draw logs then hold this frame only. */
    public void render(int mouseX, int mouseY) {
        Screen s = f_91080_;
        if (s == null) return;
        itemRenderer.calls.clear();
        font.drawn.clear();
        GuiComponent.clearLogs();
        s.lastTooltip = null;
        PoseStack pose = new PoseStack();
        s.m_6305_(pose, mouseX, mouseY, 0);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, pose, mouseX, mouseY, 0));
    }

    /** Host: one client tick: the queued work, the client level, then the open screen. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91073_ != null) f_91073_.tick();
        if (f_91080_ != null) f_91080_.tick();
    }
}
