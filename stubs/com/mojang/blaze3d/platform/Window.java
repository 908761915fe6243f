// Stand-in for Minecraft 1.19.2's Window (host): a GUI-scaled size a run can set (default 480x270 at scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    private int guiWidth = 480, guiHeight = 270;
    private double guiScale = 2;

    public int m_85445_() {
        return guiWidth;
    }

    public int m_85446_() {
        return guiHeight;
    }

    public double m_85449_() {
        return guiScale;
    }

    /** Framebuffer height in real pixels. */
    public int m_85442_() {
        return (int) Math.round(guiHeight * guiScale);
    }

    public void setGuiScaledSize(int w, int h) {
        guiWidth = w;
        guiHeight = h;
    }
}
