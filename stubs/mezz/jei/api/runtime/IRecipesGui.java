// Stand-in for JEI 11's IRecipesGui: opens the recipes screen for foci.
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.recipe.IFocus;

public interface IRecipesGui {
    void show(List<IFocus<?>> focuses);

    default <V> void show(IFocus<V> focus) {
        show(List.of(focus));
    }
}
