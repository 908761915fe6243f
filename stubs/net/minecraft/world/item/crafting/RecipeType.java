// Stand-in for Minecraft 1.19.2's RecipeType (host).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Unlike the game's, never registered.
     */
    RecipeType<CraftingRecipe> f_44107_ = simple("crafting");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override public String toString() { return name; }
        };
    }
}
