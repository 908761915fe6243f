// Stand-in for Minecraft 1.19.2's AbstractContainerScreen (host): centred menu screen; slot clicks reach both sides.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Inventory playerInventory;
    protected int f_97735_;
    protected int f_97736_;
    @Nullable protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inv, Component title) {
        super(title);
        f_97732_ = menu;
        playerInventory = inv;
        f_97731_ = f_97727_ - 94;
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    public int getXSize() {
        return f_97726_;
    }

    public int getYSize() {
        return f_97727_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY);

    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        // This stub draws only the title, at x 8, while Minecraft also draws the player inventory
        // title.
        f_96547_.m_92889_(pose, title, 8, f_97729_, 0x404040);
    }

    /** Background, widgets, active slots, labels, then the carried stack at the mouse. */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        lastTooltip = null;
        // Minecraft also highlights the hovered slot, while nothing is drawn for it here.
        m_7286_(pose, partialTick, mouseX, mouseY);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            int sx = f_97735_ + slot.f_40220_, sy = f_97736_ + slot.f_40221_;
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                f_96542_.m_115203_(stack, sx, sy);
                f_96542_.m_115169_(f_96547_, stack, sx, sy);
            }
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        pose.m_85836_();
        pose.m_85837_(f_97735_, f_97736_, 0);
        m_7027_(pose, mouseX, mouseY);
        pose.m_85849_();
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) {
            f_96542_.m_115203_(carried, mouseX - 8, mouseY - 8);
            f_96542_.m_115169_(f_96547_, carried, mouseX - 8, mouseY - 8);
        }
    }

    /** Whether the mouse is over the gui-relative rectangle (1 px margin, as slot highlights use). */
    protected boolean m_6774_(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_, my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_)
            if (slot.m_6659_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) return slot;
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        hoveredSlot = slot;
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_
                || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        int id = slot != null ? slot.index : outside ? -999 : -1;
        if (id == -1) return true;
        if (button == 2) {
            if (slot != null && player().m_150110_().f_35937_) slotClicked(slot, id, button, ClickType.CLONE);
        } else if (button == 0 || button == 1) {
            // This stub has none of Minecraft's drag-splitting or double-click collecting, so each
            // click sends one PICKUP or QUICK_MOVE.
            slotClicked(slot, id, button, slot != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
        return true;
    }

    /** The click runs on the client menu, then on the server player's menu (same id), which broadcasts. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        Player player = player();
        f_97732_.m_150399_(slotId, button, type, player);
        Player server = player.counterpart;
        if (server != null && server.f_36096_.containerId == f_97732_.containerId) {
            server.f_36096_.m_150399_(slotId, button, type, server);
            server.f_36096_.m_38946_();
        }
    }

    /** Children first; Escape or the inventory key closes; the drop key throws from the hovered slot. */
    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (super.m_7933_(key, scan, modifiers)) return true;
        Options options = f_96541_.f_91066_;
        if (options.keyInventory.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }
        if (options.keyDrop.m_90832_(key, scan) && hoveredSlot != null && hoveredSlot.m_6657_()) {
            // Minecraft throws the whole stack with Ctrl held and also handles hotbar keys, while
            // here the button is always 0.
            slotClicked(hoveredSlot, hoveredSlot.index, 0, ClickType.THROW);
            return true;
        }
        return false;
    }

    /** A menu the server closed closes here too (without onClose); otherwise the container tick runs. */
    @Override
    public void tick() {
        super.tick();
        Player player = player(), server = player.counterpart;
        // Minecraft closes here only for a dead or removed local player, while here the trigger is
        // the server player's menu being back to its inventory menu.
        if (server != null && server.f_36096_ == server.f_36095_ && player.f_36096_ == f_97732_) {
            player.closeContainer();
            f_96541_.setScreen(null);
            return;
        }
        m_181908_();
    }

    protected void m_181908_() {}

    /** Closes the menu on the client player and on its server counterpart, then the screen. */
    @Override
    public void m_7379_() {
        Player player = player();
        player.closeContainer();
        Player server = player.counterpart;
        if (server != null && server.f_36096_ != server.f_36095_ && server.f_36096_.containerId == f_97732_.containerId)
            server.closeContainer();
        super.m_7379_();
    }

    private Player player() {
        return f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_ : playerInventory.f_35978_;
    }
}
