// Stand-in for Minecraft 1.19.2's ShapedRecipe (host): a w x h pattern matched at any offset in the grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /** ingredients row by row, width * height entries (Ingredient.EMPTY for a gap). */
    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int m_44220_() { return width; }

    public int m_44221_() { return height; }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }

    @Override public ItemStack m_8043_() { return result; }

    @Override public ItemStack m_5874_(CraftingContainer c) { return result.m_41777_(); }

    /**
     * Tries only the pattern as given; the game's ShapedRecipe also tries it flipped left to
     * right, so an uneven pattern placed mirrored matches only there.
     */
    @Override public boolean m_5818_(CraftingContainer c, Level level) {
        for (int dx = 0; dx <= c.getWidth() - width; dx++)
            for (int dy = 0; dy <= c.getHeight() - height; dy++)
                if (matchesAt(c, dx, dy)) return true;
        return false;
    }

    private boolean matchesAt(CraftingContainer c, int dx, int dy) {
        for (int x = 0; x < c.getWidth(); x++)
            for (int y = 0; y < c.getHeight(); y++) {
                int rx = x - dx, ry = y - dy;
                Ingredient ing = rx >= 0 && ry >= 0 && rx < width && ry < height ? ingredients.get(rx + ry * width) : Ingredient.EMPTY;
                if (!ing.test(c.m_8020_(x + y * c.getWidth()))) return false;
            }
        return true;
    }
}
