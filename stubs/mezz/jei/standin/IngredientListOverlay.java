// Stand-in for JEI 11's ingredient list overlay (host): a run sets what is under the mouse.
package mezz.jei.standin;

import java.util.Optional;
import javax.annotation.Nullable;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.runtime.IIngredientListOverlay;
import net.minecraft.world.item.ItemStack;

public final class IngredientListOverlay implements IIngredientListOverlay {
    @Nullable
    private ITypedIngredient<?> underMouse;

    // Host: an ItemStack (empty = nothing) or any typed ingredient; null = nothing.
    public void setIngredientUnderMouse(@Nullable Object ingredient) {
        if (ingredient instanceof ItemStack s) {
            underMouse = s.m_41619_() ? null : new Ingredients.Typed<>(VanillaTypes.ITEM_STACK, s);
        } else {
            underMouse = (ITypedIngredient<?>) ingredient;
        }
    }

    @Override
    public Optional<ITypedIngredient<?>> getIngredientUnderMouse() {
        return Optional.ofNullable(underMouse);
    }

    @Override
    @Nullable
    public <T> T getIngredientUnderMouse(IIngredientType<T> type) {
        if (underMouse == null || !type.getIngredientClass().isInstance(underMouse.getIngredient())) {
            return null;
        }
        return type.getIngredientClass().cast(underMouse.getIngredient());
    }
}
