/*
 * Lets JEI's crafting transfer button fill the Stock Keeper's nine-slot craft matrix from the
 * client's cached stock. transferRecipe picks one stack per ingredient through
 * ClientStockCache.pickFromStock and then checks the filled matrix with
 * StockCrafting.maxCraftsPossible. Any gap returns a SimpleError whose tooltip JEI shows. When
 * doTransfer is true, the matrix is written to the menu and, if the open screen belongs to that
 * menu, also handed to the screen.
 */
package com.lorneza.compat.jei;

import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.content.stockticker.ClientStockCache;
import com.lorneza.content.stockticker.StockCrafting;
import com.lorneza.content.stockticker.StockTickerMenu;
import com.lorneza.content.stockticker.StockTickerScreen;
import com.lorneza.registry.ModMenus;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class StockKeeperCraftTransferHandler
        implements IRecipeTransferHandler<StockTickerMenu, CraftingRecipe> {

    @Override
    public Class<? extends StockTickerMenu> getContainerClass() {
        return StockTickerMenu.class;
    }

    @Override
    public Optional<MenuType<StockTickerMenu>> getMenuType() {
        return Optional.of(ModMenus.STOCK_TICKER.get());
    }

    @Override
    public RecipeType<CraftingRecipe> getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Override
    @Nullable
    public IRecipeTransferError transferRecipe(StockTickerMenu container, CraftingRecipe recipe,
                                               IRecipeSlotsView recipeSlots, Player player,
                                               boolean maxTransfer, boolean doTransfer) {
        final Minecraft mc = Minecraft.m_91087_();
        // player.f_36096_ is compared by identity with the container JEI passed; any other value
        // rejects the transfer with a plain-text error.
        if (player.f_36096_ != container) {
            return new SimpleError(Component.m_237113_("Open the Stock Keeper to craft from stock"));
        }

        final List<Ingredient> ingredients = recipe.m_7527_();
        // A recipe with no ingredients has nothing to place and is rejected.
        if (ingredients.isEmpty()) {
            return new SimpleError(Component.m_237113_("Empty recipe"));
        }

        // Slots are indexed row*3+col and start as ItemStack.f_41583_; ingredients whose
        // m_43947_() is true leave their slot untouched.
        final NonNullList<ItemStack> matrix = NonNullList.m_122780_(9, ItemStack.f_41583_);
        boolean missing = false;

        // Shaped ingredients come row by row in a w-by-h block and land at row*3+col; with w=2 and
        // h=2, idx 3 is row 1, col 1, slot 4. The idx check stops early when the list is shorter
        // than w*h.
        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_();
            int h = shaped.m_44221_();
            int idx = 0;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w && idx < ingredients.size(); col++) {
                    Ingredient ing = ingredients.get(idx++);
                    if (ing.m_43947_()) continue;
                    ItemStack pick = ClientStockCache.pickFromStock(ing);
                    // A failed pick only sets missing; the loop keeps going, so the error is
                    // decided after the whole recipe is scanned.
                    if (pick.m_41619_()) missing = true;
                    else matrix.set(row * 3 + col, pick);
                }
            }
        } else {
            // Other recipes fill slots 0 to 8 in list order, skipped ingredients still using up a
            // slot; ingredients past the ninth are ignored.
            int slot = 0;
            for (Ingredient ing : ingredients) {
                if (slot >= 9) break;
                if (ing.m_43947_()) { slot++; continue; }
                ItemStack pick = ClientStockCache.pickFromStock(ing);
                if (pick.m_41619_()) missing = true;
                else matrix.set(slot, pick);
                slot++;
            }
        }

        // Each pick is checked alone, so the whole matrix is checked again against
        // ClientStockCache.get(); a result of zero or less counts as missing.
        if (!missing) {
            InventorySummary summary = ClientStockCache.get();
            if (StockCrafting.maxCraftsPossible(summary, matrix, 1) <= 0) {
                missing = true;
            }
        }

        if (missing) {
            return new SimpleError(Component.m_237115_("lorneza.gui.stock_keeper.not_in_stock"));
        }
        if (!doTransfer) {
            return null; // Validation only: no error enables the button
        }
        // The menu is updated first; the screen gets the matrix only if it is a StockTickerScreen
        // whose m_6262_() is this same container.
        container.setCraftMatrix(matrix);
        if (mc.f_91080_ instanceof StockTickerScreen screen && screen.m_6262_() == container) {
            screen.acceptJeiCraftMatrix(matrix);
        }
        return null;
    }

    /** Plain error carrying a tooltip message. */
    private static final class SimpleError implements IRecipeTransferError {
        /**
         * Tooltip text shown when JEI asks this error to draw itself.
         */
        private final Component message;

        SimpleError(Component message) {
            this.message = message;
        }

        @Override
        public Type getType() {
            return Type.USER_FACING;
        }

        @Override
        public int getButtonHighlightColor() {
            return 0x80FF5555;
        }

        @Override
        public void showError(PoseStack poseStack, int mouseX, int mouseY,
                              IRecipeSlotsView recipeSlotsView, int recipeX, int recipeY) {
            Minecraft mc = Minecraft.m_91087_();
            // The message is drawn through m_96602_ on the current screen; nothing is drawn while
            // f_91080_ is null.
            if (mc.f_91080_ != null) {
                mc.f_91080_.m_96602_(poseStack, message, mouseX, mouseY);
            }
        }
    }
}
