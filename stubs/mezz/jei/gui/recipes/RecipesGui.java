// Stand-in for JEI 11's RecipesGui (host): the recipes screen for foci, with page buttons and "+" transfer buttons.
package mezz.jei.gui.recipes;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.common.util.ImmutableRect2i;
import mezz.jei.standin.JeiStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class RecipesGui extends Screen {
    private static final Component CATEGORY = Component.m_237113_("Crafting");
    private static final int WIDTH = 198, HEADER = 36, RECIPE_W = 116, RECIPE_H = 54, RECIPE_GAP = 8, BTN = 13;

    @Nullable
    private Screen parentScreen;
    private ImmutableRect2i area = new ImmutableRect2i(0, 0, 0, 0);
    // The area init computed last; init keeps an area someone else has replaced.
    private ImmutableRect2i laidOut = area;
    private ImmutableRect2i titleArea = area;
    private ImmutableRect2i titleStringArea = area;
    /**
     * Both category buttons have empty actions in this stub, which lists only crafting recipes
     * under a fixed title; in JEI they switch between recipe categories.
     */
    private final Button nextRecipeCategory = new Button(() -> {});
    private final Button previousRecipeCategory = new Button(() -> {});
    private final Button nextPage = new Button(() -> turnPage(1));
    private final Button previousPage = new Button(() -> turnPage(-1));
    private List<IFocus<?>> focuses = List.of();
    private List<CraftingRecipe> recipes = List.of();
    private final List<ImmutableRect2i> recipeAreas = new ArrayList<>();
    private int page, pageCount = 1, perPage = 1;

    public RecipesGui() {
        super(CATEGORY);
    }

    // Host (called by the runtime's show): opens over the current screen, or refreshes when already open.
    public void show(Minecraft mc, List<IFocus<?>> focuses, List<CraftingRecipe> recipes) {
        this.focuses = List.copyOf(focuses);
        this.recipes = List.copyOf(recipes);
        page = 0;
        if (mc.f_91080_ == this) {
            updateLayout();
            return;
        }
        parentScreen = mc.f_91080_;
        laidOut = area;
        mc.setScreen(this);
    }

    @Override
    protected void m_7856_() {
        // JEI computes a new area on every init; this stub does so only while area is still the
        // one it last laid out (show resets laidOut for that), so an area replaced from outside
        // survives resizes.
        if (area == laidOut) {
            area = laidOut = new ImmutableRect2i((f_96543_ - WIDTH) / 2, 20, WIDTH, f_96544_ - 40);
            int x = area.getX(), y = area.getY(), right = x + WIDTH - 6 - BTN;
            titleArea = new ImmutableRect2i(x + 6 + BTN + 2, y + 4, WIDTH - 2 * (6 + BTN + 2), BTN);
            place(previousRecipeCategory, x + 6, y + 4);
            place(nextRecipeCategory, right, y + 4);
            place(previousPage, x + 6, y + 6 + BTN);
            place(nextPage, right, y + 6 + BTN);
        }
        m_142416_(previousRecipeCategory);
        m_142416_(nextRecipeCategory);
        m_142416_(previousPage);
        m_142416_(nextPage);
        updateLayout();
    }

    private static void place(Button b, int x, int y) {
        b.f_93620_ = x;
        b.f_93621_ = y;
    }

    // Lays out the title text and the recipes of the current page inside area.
    private void updateLayout() {
        int tw = f_96547_ == null ? 0 : f_96547_.m_92852_(CATEGORY);
        titleStringArea = new ImmutableRect2i(titleArea.getX() + (titleArea.getWidth() - tw) / 2, titleArea.getY() + 2, tw, 9);
        perPage = Math.max(1, (area.getHeight() - HEADER - 4) / (RECIPE_H + RECIPE_GAP));
        pageCount = Math.max(1, (recipes.size() + perPage - 1) / perPage);
        page = Math.floorMod(page, pageCount);
        recipeAreas.clear();
        for (int i = page * perPage; i < recipes.size() && recipeAreas.size() < perPage; i++) {
            recipeAreas.add(new ImmutableRect2i(area.getX() + (area.getWidth() - RECIPE_W) / 2,
                    area.getY() + HEADER + recipeAreas.size() * (RECIPE_H + RECIPE_GAP), RECIPE_W, RECIPE_H));
        }
    }

    private void turnPage(int delta) {
        page += delta;
        updateLayout();
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.setScreen(parentScreen);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        for (int i = 0; i < recipeAreas.size(); i++) {
            IRecipeTransferError err = transferError(i);
            if (button == 0 && err != NOT_SHOWN && getTransferButton(i).contains(mouseX, mouseY)) {
                // As JEI: a usable "+" moves the recipe (shift = as many as possible) and goes back to the parent.
                if (err == null || err.getType() == IRecipeTransferError.Type.COSMETIC) {
                    JeiStandIn.get().transfer(shownRecipe(i), f_96541_.f_91074_, m_96638_(), true);
                    m_7379_();
                }
                return true;
            }
        }
        return area.contains(mouseX, mouseY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!area.contains(mouseX, mouseY) || delta == 0) {
            return false;
        }
        turnPage(delta < 0 ? 1 : -1);
        return true;
    }

    private static final IRecipeTransferError NOT_SHOWN = () -> IRecipeTransferError.Type.INTERNAL;

    // The transfer check for a shown recipe: NOT_SHOWN when JEI would hide its "+" button.
    @Nullable
    private IRecipeTransferError transferError(int i) {
        JeiStandIn jei = JeiStandIn.get();
        if (jei == null || f_96541_ == null || f_96541_.f_91074_ == null) {
            return NOT_SHOWN;
        }
        IRecipeTransferError err = jei.transfer(shownRecipe(i), f_96541_.f_91074_, false);
        return err != null && err.getType() == IRecipeTransferError.Type.INTERNAL ? NOT_SHOWN : err;
    }

    private CraftingRecipe shownRecipe(int i) {
        return recipes.get(page * perPage + i);
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        m_7333_(pose);
        m_93172_(pose, area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight(), 0xFFC6C6C6);
        f_96547_.m_92889_(pose, CATEGORY, titleStringArea.getX(), titleStringArea.getY(), 0xFF404040);
        String pages = (page + 1) + "/" + pageCount;
        f_96547_.m_92883_(pose, pages, area.getX() + (area.getWidth() - f_96547_.m_92895_(pages)) / 2f, area.getY() + 8 + BTN, 0xFFFFFFFF);
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        for (int i = 0; i < recipeAreas.size(); i++) {
            ImmutableRect2i r = recipeAreas.get(i);
            CraftingRecipe recipe = shownRecipe(i);
            List<Ingredient> ings = recipe.m_7527_();
            int w = recipe instanceof ShapedRecipe s ? s.m_44220_() : 3;
            // Only the first item of each ingredient is drawn, where JEI cycles through an
            // ingredient's alternatives over time.
            for (int k = 0; k < ings.size() && k < 9; k++) {
                ItemStack[] items = ings.get(k).m_43908_();
                if (items.length > 0) {
                    f_96542_.m_115203_(items[0], r.getX() + 1 + k % w * 18, r.getY() + 1 + k / w * 18);
                }
            }
            f_96542_.m_115203_(recipe.m_8043_(), r.getX() + 95, r.getY() + 19);
            IRecipeTransferError err = transferError(i);
            if (err != NOT_SHOWN) {
                ImmutableRect2i b = getTransferButton(i);
                m_93172_(pose, b.getX(), b.getY(), b.getX() + BTN, b.getY() + BTN, err == null ? 0xFF8B8B8B : err.getButtonHighlightColor());
                if (err != null && b.contains(mouseX, mouseY)) {
                    err.showError(pose, mouseX, mouseY, JeiStandIn.SLOTS, r.getX(), r.getY());
                }
            }
        }
    }

    // Host getters: what is open and where.
    @Nullable
    public Screen getParentScreen() {
        return parentScreen;
    }

    public List<IFocus<?>> getFocuses() {
        return focuses;
    }

    public ImmutableRect2i getArea() {
        return area;
    }

    // The "+" button of the i-th shown recipe (bottom right of its area).
    public ImmutableRect2i getTransferButton(int i) {
        ImmutableRect2i r = recipeAreas.get(i);
        return new ImmutableRect2i(r.getX() + RECIPE_W - BTN, r.getY() + RECIPE_H - BTN, BTN, BTN);
    }

    // JEI's small icon button.
    public static final class Button extends AbstractWidget {
        private final Runnable onPress;

        Button(Runnable onPress) {
            super(0, 0, BTN, BTN, Component.m_237113_(""));
            this.onPress = onPress;
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            onPress.run();
        }

        @Override
        public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + width, f_93621_ + height, m_5953_(mouseX, mouseY) ? 0xFFA0A0A0 : 0xFF8B8B8B);
        }
    }
}
