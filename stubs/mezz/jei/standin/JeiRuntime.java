// Stand-in for JEI 11's runtime object (host): public methods, as JeiRuntimeHelper looks them up by reflection.
package mezz.jei.standin;

import mezz.jei.api.runtime.IJeiHelpers;
import mezz.jei.api.runtime.IJeiRuntime;

public final class JeiRuntime implements IJeiRuntime, IJeiHelpers {
    private final RecipesController recipesGui;
    private final IngredientListOverlay overlay;

    JeiRuntime(RecipesController recipesGui, IngredientListOverlay overlay) {
        this.recipesGui = recipesGui;
        this.overlay = overlay;
    }

    @Override
    public RecipesController getRecipesGui() {
        return recipesGui;
    }

    /**
     * The runtime serves as its own helpers object in this stub; JEI returns a separate helpers
     * object.
     */
    @Override
    public JeiRuntime getJeiHelpers() {
        return this;
    }

    @Override
    public Ingredients getFocusFactory() {
        return Ingredients.INSTANCE;
    }

    @Override
    public Ingredients getIngredientManager() {
        return Ingredients.INSTANCE;
    }

    @Override
    public IngredientListOverlay getIngredientListOverlay() {
        return overlay;
    }
}
