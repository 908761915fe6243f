/*
 * Item form of a block that stores a network frequency UUID under a "Freq" key inside a BE_TAG
 * compound on the stack. isTuned checks for that compound and networkFromStack reads the UUID out
 * of it. The overrides use isTuned to pick tooltip lines, to decide whether a use in the air
 * strips the compound, and to choose the message after placement. Using the item on a block that
 * has a LogisticallyLinkedBehaviour copies that behaviour's freqId through assignFrequency instead
 * of placing the block, and StockLinkBlock reads the same keys back when the block is placed.
 */
package com.lorneza.content.stocklink;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * BlockItem that carries a network frequency (UUID) in its block entity tag.
 * Using it on a linked block copies that block's frequency; using it in the air clears it.
 */
public class LogisticallyLinkedBlockItem extends BlockItem {

    /**
     * Key of the nested compound that holds "Freq". StockLinkBlock reads the same string as a
     * literal, so the two must change together.
     */
    public static final String BE_TAG = "BlockEntityTag";

    public LogisticallyLinkedBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isTuned(stack);
    }

    public static boolean isTuned(ItemStack stack) {
        // A stack counts as tuned as soon as the BE_TAG compound exists, even if that compound
        // holds no "Freq" entry.
        return stack.m_41782_() && stack.m_41783_().m_128441_(BE_TAG);
    }

    @Nullable
    public static UUID networkFromStack(ItemStack stack) {
        if (!isTuned(stack)) return null;
        CompoundTag beTag = stack.m_41783_().m_128469_(BE_TAG);
        // A tuned stack without "Freq" still yields null here.
        return beTag.m_128403_("Freq") ? beTag.m_128342_("Freq") : null;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // An untuned stack gets a single dark gray line, while a tuned stack gets two lines
        // instead.
        if (!isTuned(stack)) {
            tooltip.add(Component.m_237115_("lorneza.logistically_linked.tooltip_untuned")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltip.add(Component.m_237115_("lorneza.logistically_linked.tooltip")
                .m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237115_("lorneza.logistically_linked.tooltip_clear")
                .m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (isTuned(stack)) {
            // f_46443_ splits the work: when it is true only the sound plays; otherwise the
            // message is sent and BE_TAG is removed, so the stack is untuned afterwards.
            if (level.f_46443_) {
                level.m_5594_(player, player.m_20183_(), SoundEvents.f_12016_,
                        SoundSource.BLOCKS, 0.75f, 1f);
            } else {
                player.m_5661_(Component.m_237115_("lorneza.logistically_linked.cleared"), true);
                stack.m_41783_().m_128473_(BE_TAG);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // Untuned stacks fall through to the plain BlockItem behaviour.
        return super.m_7203_(level, player, hand);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack stack = context.m_43722_();
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // The messages below need a player, so a use without one fails.
        if (player == null) return InteractionResult.FAIL;
        // When m_6144_ is true the link check is skipped and the block is placed normally, so a
        // tuned item can be placed against another linked block.
        if (player.m_6144_()) return super.m_6225_(context);

        LogisticallyLinkedBehaviour linkBehaviour =
                BlockEntityBehaviour.get(level, pos, LogisticallyLinkedBehaviour.TYPE);
        // The tuned flag is read before placement runs, so the message below reflects the stack as
        // it was at the time of the click.
        boolean tuned = isTuned(stack);

        if (linkBehaviour != null) {
            // Both branches return SUCCESS, so clicking a linked block never places one; the tag
            // is written only when f_46443_ is false.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            assignFrequency(stack, player, linkBehaviour.freqId);
            return InteractionResult.SUCCESS;
        }

        InteractionResult placed = super.m_6225_(context);
        // A failed placement gets no message.
        if (level.f_46443_ || placed == InteractionResult.FAIL) return placed;

        player.m_5661_(Component.m_237115_(tuned
                ? "lorneza.logistically_linked.connected"
                : "lorneza.logistically_linked.new_network_started"), true);
        return placed;
    }

    public static void assignFrequency(ItemStack stack, Player player, UUID frequency) {
        // A fresh compound replaces any existing BE_TAG, so any other keys stored in it are
        // dropped.
        CompoundTag beTag = new CompoundTag();
        beTag.m_128362_("Freq", frequency);
        stack.m_41784_().m_128365_(BE_TAG, beTag);
        player.m_5661_(Component.m_237115_("lorneza.logistically_linked.tuned"), true);
    }
}
