// Stand-in for JEI 11's ingredient list overlay (host): the stand-in draws no ingredient list, so nothing of it is under the mouse.
package mezz.jei.standin;

import java.util.Optional;
import javax.annotation.Nullable;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IIngredientListOverlay;

public final class IngredientListOverlay implements IIngredientListOverlay {
    @Override
    public Optional<ITypedIngredient<?>> getIngredientUnderMouse() {
        return Optional.empty();
    }

    @Override
    @Nullable
    public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
        return null;
    }
}
