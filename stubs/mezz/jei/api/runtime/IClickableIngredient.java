// Stand-in for JEI 11's IClickableIngredient: an ingredient under the mouse and its area.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IClickableIngredient<T> {
    ITypedIngredient<T> getTypedIngredient();
}
