// Stand-in for JEI 11's focus factory and ingredient manager (host): typed ingredients and foci.
package mezz.jei.standin;

import java.util.Objects;
import java.util.Optional;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IIngredientManager;

public final class Ingredients implements IFocusFactory, IIngredientManager {
    public static final Ingredients INSTANCE = new Ingredients();

    private Ingredients() {}

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V ingredient) {
        return new Focus<>(role, new Typed<>(type, ingredient));
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, ITypedIngredient<V> typed) {
        return new Focus<>(role, typed);
    }

    // Empty when the value is not of the type's class.
    @Override
    public <V> Optional<ITypedIngredient<V>> createTypedIngredient(IIngredientType<V> type, V ingredient) {
        return type.getIngredientClass().isInstance(ingredient) ? Optional.of(new Typed<>(type, ingredient)) : Optional.empty();
    }

    public static final class Typed<T> implements ITypedIngredient<T> {
        private final T ingredient;

        /**
         * The type is only checked for null and then dropped, unlike JEI's typed ingredient, which
         * keeps it.
         */
        public Typed(IIngredientType<T> type, T ingredient) {
            Objects.requireNonNull(type);
            this.ingredient = Objects.requireNonNull(ingredient);
        }

        @Override
        public T getIngredient() {
            return ingredient;
        }

        @Override
        public String toString() {
            return String.valueOf(ingredient);
        }
    }

    public record Focus<V>(RecipeIngredientRole role, ITypedIngredient<V> typed) implements IFocus<V> {
        @Override
        public ITypedIngredient<V> getTypedValue() {
            return typed;
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }
    }
}
