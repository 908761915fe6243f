/*
 * Draws the held or animating package as an item inside the packager, after the base smart
 * renderer has run. It takes the stack from getRenderedBox and moves it from the block centre
 * along the direction opposite f_52588_ by getTrayOffset(partialTicks). It then rotates it around
 * the vertical axis by that direction, lifts and scales it, and renders it with the FIXED item
 * transform inside a pushed pose.
 */
package com.lorneza.content.packager;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the package currently held by the packager. The visual position is animated based on
 * {@link PackagerBlockEntity}'s animation state.
 */
public class PackagerRenderer extends SmartBlockEntityRenderer<PackagerBlockEntity> {

    public PackagerRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(PackagerBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
            int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);

        ItemStack renderedBox = be.getRenderedBox();

        // With nothing to show, no pose is pushed, so the early return needs no matching pop.
        if (renderedBox.m_41619_())
            return;

        Direction facing = be.m_58900_()
                .m_61143_(PackagerBlock.f_52588_)
                .m_122424_();

        float trayOffset = be.getTrayOffset(partialTicks);

        ms.m_85836_();
        // Each axis moves by the direction's step on that axis times the offset; for a direction
        // stepping +1 on x and an offset of 0.25, x becomes 0.75 while y and z stay at 0.5.
        ms.m_85837_(0.5 + facing.m_122429_() * trayOffset, 0.5 + facing.m_122430_() * trayOffset,
                0.5 + facing.m_122431_() * trayOffset);

        // Turns the package about the vertical axis to match the direction.
        ms.m_85845_(Vector3f.f_122225_.m_122240_(facing.m_122435_()));
        ms.m_85837_(0, 0.125, 0);
        // Scaling happens after the lift, so the 0.125 shift is applied before the 1.49 size
        // change.
        ms.m_85841_(1.49f, 1.49f, 1.49f);

        Minecraft.m_91087_()
                .m_91291_()
                .m_174269_(renderedBox, ItemTransforms.TransformType.FIXED, light, overlay, ms, buffer, 0);

        // Popping the pose restores the transform for later rendering.
        ms.m_85849_();
    }
}
