// Stand-in for Minecraft 1.19.2's GuiComponent (host): fill and blit draw nothing, they are recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

public class GuiComponent {
    /** Host: fills and blits since the last frame, at screen positions (pose translation applied). */
    public static final List<Fill> fills = new ArrayList<>();
    public static final List<Blit> blits = new ArrayList<>();

    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public record Blit(@Nullable ResourceLocation texture, int x, int y, int u, int v, int w, int h) {}

    public static void m_93172_(PoseStack pose, int x1, int y1, int x2, int y2, int color) {
        float[] t = pose.translation();
        int tx = (int) t[0], ty = (int) t[1];
        log(fills, new Fill(Math.min(x1, x2) + tx, Math.min(y1, y2) + ty, Math.max(x1, x2) + tx, Math.max(y1, y2) + ty, color));
    }

    /** blit: part (u, v, w, h) of the texture last bound with RenderSystem.m_157456_. */
    public static void m_93133_(PoseStack pose, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        float[] t = pose.translation();
        log(blits, new Blit(RenderSystem.shaderTexture, x + (int) t[0], y + (int) t[1], (int) u, (int) v, w, h));
    }

    public static void clearLogs() {
        fills.clear();
        blits.clear();
    }

    /** Host: appends to a draw log, keeping the newest 4096 entries. */
    public static <T> void log(List<T> list, T entry) {
        if (list.size() >= 4096) list.remove(0);
        list.add(entry);
    }
}
