// Stand-in for JEI 11's RecipeIngredientRole: how a focused ingredient takes part in a recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
