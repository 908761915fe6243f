// Stand-in for Minecraft 1.19.2's RecipeManager (host): the host's crafting recipes (stick, iron block, sugar, chest).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Recipes here are only those added in code, not loaded from data packs as the game's
 * RecipeManager loads them.
 */
public class RecipeManager {
    /** The recipes every level shares. */
    public static final RecipeManager HOST = new RecipeManager();
    private final List<Recipe<?>> recipes = new ArrayList<>();

    static {
        // Only oak planks match here, where the game's stick and chest recipes accept any planks
        // through a tag.
        HOST.addRecipe(new ShapedRecipe(new ResourceLocation("minecraft", "stick"), 1, 2,
                ingredients(2, Ingredient.of(Items.OAK_PLANKS)), new ItemStack(Items.STICK, 4)));
        HOST.addRecipe(new ShapedRecipe(new ResourceLocation("minecraft", "iron_block"), 3, 3,
                ingredients(9, Ingredient.of(Items.IRON_INGOT)), new ItemStack(Items.IRON_BLOCK)));
        HOST.addRecipe(new ShapelessRecipe(new ResourceLocation("minecraft", "sugar_from_honey_bottle"),
                new ItemStack(Items.SUGAR, 3), ingredients(1, Ingredient.of(Items.HONEY_BOTTLE))));
        NonNullList<Ingredient> ring = ingredients(9, Ingredient.of(Items.OAK_PLANKS));
        ring.set(4, Ingredient.EMPTY);
        HOST.addRecipe(new ShapedRecipe(new ResourceLocation("minecraft", "chest"), 3, 3, ring, new ItemStack(Items.CHEST)));
    }

    private static NonNullList<Ingredient> ingredients(int n, Ingredient ing) {
        NonNullList<Ingredient> list = NonNullList.m_122780_(n, Ingredient.EMPTY);
        Collections.fill(list, ing);
        return list;
    }

    public void addRecipe(Recipe<?> recipe) { recipes.add(recipe); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> r : recipes) if (r.getType() == type && ((T) r).m_5818_(container, level)) return Optional.of((T) r);
        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes) if (r.getType() == type) out.add((T) r);
        return out;
    }
}
