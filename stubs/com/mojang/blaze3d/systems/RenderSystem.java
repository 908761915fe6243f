// Stand-in for Minecraft 1.19.2's RenderSystem (host): draws nothing; keeps the last colour, scissor box and texture.
package com.mojang.blaze3d.systems;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    /** Host: last shader colour (r, g, b, a). */
    public static float[] shaderColor = {1, 1, 1, 1};
    /** Host: last scissor box (x, y, w, h) in framebuffer pixels, null when disabled. */
    @Nullable public static int[] scissor;
    /** Host: last texture bound with m_157456_ (setShaderTexture). */
    @Nullable public static ResourceLocation shaderTexture;

    private RenderSystem() {}

    public static void m_157429_(float r, float g, float b, float a) {
        shaderColor = new float[] {r, g, b, a};
    }

    public static void m_69488_(int x, int y, int w, int h) {
        scissor = new int[] {x, y, w, h};
    }

    public static void m_69471_() {
        scissor = null;
    }

    public static void m_157456_(int unit, ResourceLocation texture) {
        shaderTexture = texture;
    }
}
