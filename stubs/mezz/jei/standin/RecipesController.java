// Stand-in for JEI 11's recipes GUI handle (host): show(...) finds the crafting recipes for the foci and opens RecipesGui.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IRecipesGui;
import mezz.jei.gui.recipes.RecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;

public final class RecipesController implements IRecipesGui {
    private final RecipesGui gui = new RecipesGui();

    RecipesController() {}

    // Like JEI, nothing opens when no recipe matches a focus.
    @Override
    public void show(List<IFocus<?>> focuses) {
        Minecraft mc = Minecraft.m_91087_();
        List<CraftingRecipe> found = new ArrayList<>();
        if (mc.f_91073_ != null) {
            // Only crafting recipes are searched here; JEI looks through every recipe category.
            for (CraftingRecipe r : mc.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
                if (focuses.stream().anyMatch(f -> matches(r, f))) {
                    found.add(r);
                }
            }
        }
        if (!found.isEmpty()) {
            gui.show(mc, focuses, found);
        }
    }

    private static boolean matches(CraftingRecipe r, IFocus<?> focus) {
        // Non-item foci and roles other than input or output never match here.
        if (!(focus.getTypedValue().getIngredient() instanceof ItemStack stack) || stack.m_41619_()) {
            return false;
        }
        if (focus.getRole() == RecipeIngredientRole.OUTPUT) {
            ItemStack out = r.m_8043_();
            return !out.m_41619_() && out.m_150930_(stack.m_41720_());
        }
        if (focus.getRole() == RecipeIngredientRole.INPUT) {
            for (Ingredient ing : r.m_7527_()) {
                if (ing.test(stack)) {
                    return true;
                }
            }
        }
        return false;
    }
}
