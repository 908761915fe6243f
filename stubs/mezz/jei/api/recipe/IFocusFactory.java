// Stand-in for JEI 11's IFocusFactory: builds foci.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

/**
 * JEI's factory also builds focus groups, which are left out here.
 */
public interface IFocusFactory {
    <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient);

    <V> IFocus<V> createFocus(RecipeIngredientRole role, ITypedIngredient<V> typedIngredient);
}
