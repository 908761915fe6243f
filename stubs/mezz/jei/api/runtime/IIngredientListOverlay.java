// Stand-in for JEI 11's IIngredientListOverlay: the ingredient list beside screens.
package mezz.jei.api.runtime;

import java.util.Optional;
import javax.annotation.Nullable;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;

public interface IIngredientListOverlay {
    Optional<ITypedIngredient<?>> getIngredientUnderMouse();

    @Nullable
    <T> T getIngredientUnderMouse(IIngredientType<T> ingredientType);
}
