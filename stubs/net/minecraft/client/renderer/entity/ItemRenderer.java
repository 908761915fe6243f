// Stand-in for Minecraft 1.19.2's ItemRenderer (host): draws nothing; records each item it was asked to draw.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    /** Host: recent calls (cleared by each Minecraft.render frame). */
    public final List<Rendered> calls = new ArrayList<>();

    /** kind: "static" (world, translation from the PoseStack), "gui" or "decorations" (translation = x, y, 0). */
    public record Rendered(ItemStack stack, String kind, float[] translation) {}

    public void m_174269_(ItemStack stack, ItemTransforms.TransformType type, int light, int overlay, PoseStack pose,
            MultiBufferSource buffers, int seed) {
        GuiComponent.log(calls, new Rendered(stack.m_41777_(), "static", pose.translation()));
    }

    public void m_115203_(ItemStack stack, int x, int y) {
        GuiComponent.log(calls, new Rendered(stack.m_41777_(), "gui", new float[] {x, y, 0}));
    }

    public void m_115169_(Font font, ItemStack stack, int x, int y) {
        GuiComponent.log(calls, new Rendered(stack.m_41777_(), "decorations", new float[] {x, y, 0}));
    }

    /** Host: the newest call, or null. */
    public Rendered last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
