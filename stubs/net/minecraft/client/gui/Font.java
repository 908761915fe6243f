// Stand-in for Minecraft 1.19.2's Font (host): fixed 6 px per character, 9 px lines; records drawn text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class Font {
    public static final int CHAR_WIDTH = 6;
    /** Host: text drawn since the last frame, at screen positions (pose translation applied). */
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String text, float x, float y, int color) {}

    public int m_92895_(String s) {
        return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92883_(PoseStack pose, String s, float x, float y, int color) {
        float[] t = pose.translation();
        GuiComponent.log(drawn, new Drawn(s, x + t[0], y + t[1], color));
        return (int) x + m_92895_(s);
    }

    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return m_92883_(pose, text.getString(), x, y, color);
    }

    /** Host: the drawn entry whose text contains the given string, or null. */
    public Drawn find(String part) {
        for (Drawn d : drawn) if (d.text().contains(part)) return d;
        return null;
    }
}
