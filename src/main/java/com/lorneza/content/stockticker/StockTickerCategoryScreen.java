package com.lorneza.content.stockticker;

import com.lorneza.client.gui.GuiTextures;
import com.lorneza.network.CategoryUpdatePacket;
import com.lorneza.network.ModNetwork;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Categories screen for the stock ticker: a scrollable list of filter cards built from a 4 slice backdrop, and an
 * edit card with a name box, the filter proxy slot and the player inventory.
 */
public class StockTickerCategoryScreen extends AbstractContainerScreen<StockTickerCategoryMenu> {

    private final List<ItemStack> categories = new ArrayList<>();
    private int editingIndex = -2; // -2 = list view, -1 = add new, 0..size-1 = edit existing
    private float scroll;
    private EditBox nameBox;

    private static final int CARD_W = 160;
    private static final int CARD_H = 20;
    private static final int SLICES = 4;

    public StockTickerCategoryScreen(StockTickerCategoryMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = GuiTextures.STOCK_KEEPER_CATEGORY.getWidth();
        this.f_97727_ = GuiTextures.STOCK_KEEPER_CATEGORY_HEADER.getHeight()
                + GuiTextures.STOCK_KEEPER_CATEGORY.getHeight() * SLICES
                + GuiTextures.STOCK_KEEPER_CATEGORY_FOOTER.getHeight();

        this.f_97731_ = 10000;
        this.f_97729_ = 10000;

        // Snapshot the block entity's categories on open. Saved on close via C2S packet.
        for (ItemStack s : menu.blockEntity.categories)
            if (!s.m_41619_()) categories.add(s.m_41777_());

        menu.slotsActive = false;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuildChrome();
    }

    /**
     * Rebuilds the per-mode widgets (the card's name EditBox, the inventory slots). Called on {@code init} and on
     * every mode transition into or out of the edit card, since the EditBox has to be cleared and re-created based on
     * the current category entry being edited.
     */
    private void rebuildChrome() {
        m_169413_();
        // Nulling this makes the key, char and click handlers skip the name box in list view.
        nameBox = null;

        if (editingIndex == -2) {
            f_97732_.slotsActive = false;
            return;
        }

        // Edit mode: show the real inventory slots, load the existing card into the proxy, and create the EditBox.
        f_97732_.slotsActive = true;
        nameBox = new EditBox(this.f_96547_, this.f_97735_ + 47, this.f_97736_ + 28, 124, 10, Component.m_237119_());
        // Names are capped at 28 characters.
        nameBox.m_94199_(28);
        nameBox.m_94182_(false);
        nameBox.m_94202_(0xEEEEEE);

        String placeholder = Component.m_237115_("lorneza.gui.stock_ticker.new_category").getString();
        // The range check sends -1 ("add new") and any stale index to the placeholder branch.
        if (editingIndex >= 0 && editingIndex < categories.size()) {
            ItemStack s = categories.get(editingIndex);
            nameBox.m_94144_(s.m_41788_() ? s.m_41786_().getString() : placeholder);
            // A copy, so changes to the proxy don't alter the category entry until save.
            f_97732_.proxyInventory.setStackInSlot(0, s.m_41777_());
        } else {
            nameBox.m_94144_(placeholder);
            f_97732_.proxyInventory.setStackInSlot(0, ItemStack.f_41583_);
        }

        m_142416_(nameBox);
        m_94718_(nameBox);
    }

    /**
     * Begins editing. Called from click handling in the list view; sets up the proxy slot and EditBox for the
     * selected card. Updates the existing category entry on save, or appends when the "Add" card was chosen.
     */
    private void startEditing(int index) {
        editingIndex = index;
        rebuildChrome();
    }

    /**
     * Finishes editing, optionally committing name + filter to the categories. Always returns to list view. Saving with
     * an empty proxy or a non-filter item removes the card being edited.
     */
    private void stopEditing(boolean save) {
        if (editingIndex == -2) return;

        if (save) {
            ItemStack filter = f_97732_.proxyInventory.getStackInSlot(0).m_41777_();
            // Saving an empty or non-filter proxy deletes an existing card. For "add new" (-1)
            // nothing is added.
            if (filter.m_41619_() || !(filter.m_41720_() instanceof FilterItem)) {
                if (editingIndex >= 0 && editingIndex < categories.size())
                    categories.remove(editingIndex);
            } else {
                filter.m_41764_(1);
                String name = nameBox != null ? nameBox.m_94155_().trim() : "";
                String placeholder = Component.m_237115_("lorneza.gui.stock_ticker.new_category").getString();
                // A blank name, or one equal to the placeholder, clears any custom name instead of
                // saving the placeholder text as the name.
                if (!name.isEmpty() && !name.equals(placeholder))
                    filter.m_41714_(Component.m_237113_(name));
                else
                    filter.m_41787_();

                if (editingIndex == -1) {
                    categories.add(filter);
                } else if (editingIndex >= 0 && editingIndex < categories.size()) {
                    categories.set(editingIndex, filter);
                }
            }
        }

        // Resetting to -2 before rebuildChrome makes the rebuild drop the EditBox and turn
        // slotsActive off.
        f_97732_.proxyInventory.setStackInSlot(0, ItemStack.f_41583_);
        editingIndex = -2;
        scroll = 0;
        rebuildChrome();
    }

    /** Sends the categories to the server, then mirrors them into the local {@link StockTickerBlockEntity#categories}. */
    private void sendCategories() {
        // The full list is sent each time, so a removal is conveyed by absence.
        ModNetwork.CHANNEL.sendToServer(new CategoryUpdatePacket(
                f_97732_.blockEntity.m_58899_(), categories));
        // Local mirror of the sent categories.
        f_97732_.blockEntity.categories.clear();
        for (ItemStack s : categories) f_97732_.blockEntity.categories.add(s.m_41777_());
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);

        if (editingIndex == -2) {
            // List view: draw the multi-slice card backdrop and the category entries (no Minecraft inventory).
            m_7286_(pose, partialTick, mouseX, mouseY);
            renderList(pose, mouseX, mouseY);

            int cx = this.f_97735_ + this.f_97726_ - 25, cy = this.f_97736_ + this.f_97727_ - 25;
            boolean hover = mouseX >= cx && mouseX < cx + 18 && mouseY >= cy && mouseY < cy + 18;
            m_93172_(pose, cx, cy, cx + 18, cy + 18, hover ? 0xFF9A9A9A : 0xFF7A7A7A);
            m_93172_(pose, cx + 1, cy + 1, cx + 17, cy + 17, hover ? 0xFFD0D0D0 : 0xFFB0B0B0);
            this.f_96547_.m_92883_(pose, "✔", cx + 5, cy + 5, 0x3D3C48);
            if (hover)
                m_96597_(pose, List.of(Component.m_237115_("lorneza.gui.stock_keeper.done")), mouseX, mouseY);
        } else {
            // Edit mode: dim slot backgrounds for the real inventory (re-enabled by slotsActive) + the filter ghost.
            m_7286_(pose, partialTick, mouseX, mouseY);

            for (Slot slot : f_97732_.f_38839_) {
                if (!slot.m_6659_()) continue;
                int sx = this.f_97735_ + slot.f_40220_, sy = this.f_97736_ + slot.f_40221_;
                m_93172_(pose, sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
                m_93172_(pose, sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
                m_93172_(pose, sx, sy, sx + 16, sy + 16, 0xFF373737);
                ItemStack stack = slot.m_7993_();
                if (!stack.m_41619_()) {
                    this.f_96542_.m_115203_(stack, sx, sy);
                    this.f_96542_.m_115169_(this.f_96547_, stack, sx, sy);
                }
            }

            // Cursor stack on top of proxy.
            ItemStack carried = f_97732_.m_142621_();
            if (!carried.m_41619_()) {
                pose.m_85836_();
                // Raising z to 232 puts the cursor item above the slot items drawn before it.
                pose.m_85837_(0, 0, 232);
                this.f_96542_.m_115203_(carried, mouseX - 8, mouseY - 8);
                this.f_96542_.m_115169_(this.f_96547_, carried, mouseX - 8, mouseY - 8);
                pose.m_85849_();
            }

            String edit = Component.m_237115_("lorneza.gui.stock_keeper.edit_category").getString();
            this.f_96547_.m_92883_(pose, edit, this.f_97735_ + this.f_97726_ / 2f - this.f_96547_.m_92895_(edit) / 2f, this.f_97736_ - 1, 0x3D3C48);

            // Confirm button (checkmark) at the bottom-right of the edit slice.
            int okX = this.f_97735_ + 167, okY = this.f_97736_ + 59;
            boolean okH = mouseX >= okX && mouseX < okX + 18 && mouseY >= okY && mouseY < okY + 18;
            m_93172_(pose, okX, okY, okX + 18, okY + 18, okH ? 0xFF8B9A7A : 0xFF5A6A4A);
            m_93172_(pose, okX + 1, okY + 1, okX + 17, okY + 17, okH ? 0xFFA8B888 : 0xFF7A8A5A);
            this.f_96547_.m_92883_(pose, "✔", okX + 5, okY + 5, 0xFFFFFF);

            if (nameBox != null) nameBox.m_6305_(pose, mouseX, mouseY, partialTick);

            // Item tooltips for slots.
            for (Slot slot : f_97732_.f_38839_)
                if (slot.m_6659_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY) && slot.m_6657_())
                    m_6057_(pose, slot.m_7993_(), mouseX, mouseY);

            // Empty-proxy hint so the player knows where to drop a filter item.
            if (m_6774_(16, 24, 16, 16, mouseX, mouseY) && f_97732_.proxyInventory.getStackInSlot(0).m_41619_())
                m_96597_(pose, List.of(Component.m_237115_("lorneza.gui.stock_keeper.filter_slot_hint")
                        .m_130940_(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    private void renderList(PoseStack pose, int mouseX, int mouseY) {
        String blockName = Component.m_237115_("block.lorneza.stock_ticker").getString();
        this.f_96547_.m_92883_(pose, blockName,
                this.f_97735_ + this.f_97726_ / 2f - this.f_96547_.m_92895_(blockName) / 2f,
                this.f_97736_ + 4, 0x3D3C48);

        int listTop = this.f_97736_ + 16;
        int listBot = this.f_97736_ + 16 + GuiTextures.STOCK_KEEPER_CATEGORY.getHeight() * SLICES;
        enableGuiScissor(this.f_97735_ + 3, listTop, this.f_97735_ + this.f_97726_ - 3, listBot);

        // The first card starts 25 px below the top, with one CARD_H step per entry. Index
        // categories.size() is the "new" card.
        int yOffset = 25;
        int scrollI = (int) scroll;
        for (int i = 0; i <= categories.size(); i++) {
            int cardY = this.f_97736_ + yOffset - scrollI;
            if (i == categories.size()) {
                // The card is drawn only if it overlaps the scissored band from listTop to
                // listBot. The "new" card counts as 18 px tall for this test.
                if (cardY + 18 >= listTop && cardY < listBot)
                    GuiTextures.STOCK_KEEPER_CATEGORY_NEW.render(pose, this.f_97735_ + 7, cardY);
                break;
            }

            ItemStack entry = categories.get(i);
            if (cardY + CARD_H >= listTop && cardY < listBot) {
                int x = this.f_97735_ + 7;
                GuiTextures.STOCK_KEEPER_CATEGORY_ENTRY.render(pose, x, cardY);
                this.f_96542_.m_115203_(entry, x + 14, cardY + 1);

                String name = entry.m_41786_().getString();
                // Long names are cut. For example, a 25-character name becomes its first 20
                // characters, trailing spaces stripped, plus "...".
                if (name.length() > 20) name = name.substring(0, 20).stripTrailing() + "...";
                this.f_96547_.m_92883_(pose, name, x + 35, cardY + 5, 0x656565);

                // The up arrow is skipped for the first card and the down arrow for the last,
                // matching the click guards in m_6375_.
                if (i > 0)
                    GuiTextures.STOCK_KEEPER_CATEGORY_UP.render(pose, x + CARD_W + 12, cardY + 2);
                if (i < categories.size() - 1)
                    GuiTextures.STOCK_KEEPER_CATEGORY_DOWN.render(pose, x + CARD_W + 12, cardY + 11);
            }

            yOffset += CARD_H;
        }

        RenderSystem.m_69471_();
    }

    /** Take GUI-scaled coordinates and scissor properly against the framebuffer's higher resolution. */
    static void enableGuiScissor(int x1, int y1, int x2, int y2) {
        Minecraft mc = Minecraft.m_91087_();
        double scale = mc.m_91268_().m_85449_();
        int fbH = mc.m_91268_().m_85442_();
        int sx = (int) Math.round(x1 * scale);
        int sy = (int) Math.round(fbH - y2 * scale);
        int sw = Math.max(0, (int) Math.round((x2 - x1) * scale));
        int sh = Math.max(0, (int) Math.round((y2 - y1) * scale));
        RenderSystem.m_69488_(sx, sy, sw, sh);
    }

    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        if (editingIndex == -2) {
            GuiTextures.STOCK_KEEPER_CATEGORY_HEADER.render(pose, x, y);
            y += GuiTextures.STOCK_KEEPER_CATEGORY_HEADER.getHeight();
            for (int i = 0; i < SLICES; i++) {
                GuiTextures.STOCK_KEEPER_CATEGORY.render(pose, x, y);
                y += GuiTextures.STOCK_KEEPER_CATEGORY.getHeight();
            }
            GuiTextures.STOCK_KEEPER_CATEGORY_FOOTER.render(pose, x, y);
            GuiTextures.STOCK_KEEPER_CATEGORY_SAYS.render(pose, x + this.f_97726_ - 6, y + 7);
        } else {
            // Translucent full-screen dim behind the edit card.
            m_93172_(pose, 0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
            // The edit card is drawn 5 px above the panel top.
            y = this.f_97736_ - 5;
            GuiTextures.STOCK_KEEPER_CATEGORY_HEADER.render(pose, x, y);
            y += GuiTextures.STOCK_KEEPER_CATEGORY_HEADER.getHeight();
            GuiTextures.STOCK_KEEPER_CATEGORY_EDIT.render(pose, x, y);
            y += GuiTextures.STOCK_KEEPER_CATEGORY_EDIT.getHeight();
            GuiTextures.STOCK_KEEPER_CATEGORY_FOOTER.render(pose, x, y);

            // Minecraft inventory backdrop drawn underneath the slot frames.
            int invX = this.f_97735_ + 7, invY = this.f_97736_ + 100;
            // The width is 176 = 9 * 18 + 14, one 18 px column per inventory slot plus margin.
            int invW = 18 * 9 + 14, invH = 94;
            m_93172_(pose, invX, invY, invX + invW, invY + invH, 0xFFC6C6C6);
            m_93172_(pose, invX + 2, invY + 2, invX + invW - 2, invY + invH - 2, 0xFF8B8B8B);
        }
    }

    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        // Suppress the vanilla title and "Inventory" labels.
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (editingIndex != -2) {
            int okX = this.f_97735_ + 167, okY = this.f_97736_ + 59;
            if (mouseX >= okX && mouseX < okX + 18 && mouseY >= okY && mouseY < okY + 18) {
                stopEditing(true);
                return true;
            }
            if (nameBox != null && nameBox.m_6375_(mouseX, mouseY, button)) return true;
            return super.m_6375_(mouseX, mouseY, button);
        }

        // This must match the Done button drawn in m_6305_: 18x18 with its corner 25 px in from
        // the panel's bottom-right.
        int cx = this.f_97735_ + this.f_97726_ - 25, cy = this.f_97736_ + this.f_97727_ - 25;
        if (mouseX >= cx && mouseX < cx + 18 && mouseY >= cy && mouseY < cy + 18) {
            sendCategories();
            m_7379_();
            return true;
        }

        if (mouseX < this.f_97735_ || mouseX >= this.f_97735_ + this.f_97726_) return false;
        // Clicks count only in the band from 15 to 99 px below the panel top.
        if (mouseY < this.f_97736_ + 15 || mouseY >= this.f_97736_ + 99) return false;

        int x = (int) mouseX - this.f_97735_ - 20;
        // The click is converted to list coordinates. It is offset 20/24 from the panel origin,
        // and scroll is added to match renderList.
        int y = (int) mouseY - this.f_97736_ - 24 + (int) scroll;
        if (x < 0 || x >= 196 || y < 0) return false;

        for (int i = 0; i <= categories.size(); i++) {
            if (i == categories.size()) {
                if (x > 0 && x <= 28 && y >= 0 && y <= 16) {
                    startEditing(-1);
                    return true;
                }
                return false;
            }
            ItemStack entry = categories.get(i);
            // This walks the cards by subtracting CARD_H until y lands inside one. For example,
            // y=45 skips cards 0 and 1 and leaves y=5 inside card 2.
            if (y >= CARD_H) {
                y -= CARD_H;
                continue;
            }

            // Columns within a card: 1..140 opens the editor, 141..156 deletes, and 159..171 are
            // the arrows. The top half of the arrows moves up and the bottom half moves down.
            if (x > 0 && x <= 140 && y >= 0 && y <= 16) {
                startEditing(i);
                return true;
            }
            if (x > 140 && x <= 156 && y >= 0 && y <= 16) {
                categories.remove(i);
                return true;
            }
            if (x > 158 && x < 172) {
                if (y >= 2 && y <= 10 && i > 0) {
                    categories.remove(i);
                    // When m_96638_() is true the entry jumps to the top instead of up one place.
                    // The remove comes first, so i - 1 is the slot above its old position.
                    categories.add(m_96638_() ? 0 : i - 1, entry);
                    return true;
                }
                if (y >= 10 && y <= 20 && i < categories.size() - 1) {
                    categories.remove(i);
                    // After the remove the list is one shorter, so categories.size() is the end and
                    // i + 1 is one place below where it was.
                    categories.add(m_96638_() ? categories.size() : i + 1, entry);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (editingIndex != -2) return super.m_6050_(mouseX, mouseY, delta);
        // The upper scroll bound is the total card height plus 24, minus the visible slice area
        // plus 8, never below 0. Each wheel notch moves 12 px.
        float max = Math.max(0, categories.size() * CARD_H + 24 - GuiTextures.STOCK_KEEPER_CATEGORY.getHeight() * SLICES + 8);
        scroll = Mth.m_14036_(scroll - (float) Math.signum(delta) * 12, 0, max);
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (editingIndex != -2) {
            // Escape discards the edit and returns to the list instead of closing the screen.
            if (key == 256) { stopEditing(false); return true; }    // ESC
            if (key == 257 || key == 335) { stopEditing(true); return true; } // ENTER
            if (nameBox != null && (nameBox.m_7933_(key, scan, modifiers) || nameBox.m_94204_())) return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_5534_(char code, int modifiers) {
        if (editingIndex != -2 && nameBox != null && nameBox.m_5534_(code, modifiers)) return true;
        return super.m_5534_(code, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closing mid-edit discards the unsaved card, but the list is still sent.
        if (editingIndex != -2) {
            f_97732_.proxyInventory.setStackInSlot(0, ItemStack.f_41583_);
            editingIndex = -2;
            f_97732_.slotsActive = false;
        }
        // Always persist the categories on close.
        sendCategories();
        super.m_7379_();
    }
}
