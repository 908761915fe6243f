// Stand-in for JEI 11's IJeiRuntime: what a plugin gets once the runtime is up.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();

    IJeiHelpers getJeiHelpers();

    IIngredientManager getIngredientManager();

    IIngredientListOverlay getIngredientListOverlay();
}
