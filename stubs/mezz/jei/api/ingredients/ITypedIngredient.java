// Stand-in for JEI 11's ITypedIngredient: an ingredient with its type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    T getIngredient();
}
