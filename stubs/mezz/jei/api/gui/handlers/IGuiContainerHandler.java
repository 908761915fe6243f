// Stand-in for JEI 11's IGuiContainerHandler: per-screen extra areas and ingredient look-ups.
package mezz.jei.api.gui.handlers;

import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

/**
 * JEI's interface also declares getGuiClickableAreas, which is left out here.
 */
public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    default List<Rect2i> getGuiExtraAreas(T containerScreen) {
        return List.of();
    }

    @Deprecated(since = "11.5.0")
    @Nullable
    default Object getIngredientUnderMouse(T containerScreen, double mouseX, double mouseY) {
        return null;
    }

    default Optional<IClickableIngredient<?>> getClickableIngredientUnderMouse(T containerScreen, double mouseX, double mouseY) {
        return Optional.empty();
    }
}
