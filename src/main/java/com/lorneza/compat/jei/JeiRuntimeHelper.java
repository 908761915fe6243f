/*
 * Reaches JEI only through reflection on a stored runtime object, so no JEI type appears in this
 * class's fields or method signatures. setRuntime must be given a runtime before
 * openRecipesBrowser or getItemUnderMouse can use JEI. Until then, or while isLoaded finds no mod
 * with id "jei", both fall back: the browser opens the StockTickerScreen's own recipe panel and
 * the mouse lookup returns ItemStack.f_41583_. Reflective failures are caught and logged at debug
 * level rather than thrown to the caller.
 */
package com.lorneza.compat.jei;

import com.lorneza.LorneZa;
import com.lorneza.content.stockticker.StockTickerScreen;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

/**
 * Bridges our custom GUI with the JEI runtime without hard-linking any JEI
 * classes (JEI is an optional dependency). JEI calls are reflection-based
 * and gated on {@link #isLoaded()} so the mod loads fine when JEI isn't present.
 */
@OnlyIn(Dist.CLIENT)
public final class JeiRuntimeHelper {
    private static final String JEI_MOD_ID = "jei";
    /**
     * Held as Object so this class never names a JEI type; setRuntime may store null, which both
     * lookups treat the same as JEI being absent.
     */
    @Nullable
    private static Object jeiRuntime; // IJeiRuntime

    private JeiRuntimeHelper() {
    }

    /**
     * Asks ModList on every call; nothing is cached here.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded(JEI_MOD_ID);
    }

    public static void setRuntime(@Nullable Object runtime) {
        jeiRuntime = runtime;
    }

    @Nullable
    public static Object getRuntime() {
        return jeiRuntime;
    }

    /** Opens JEI's recipe browser for {@code focus}, falling back to the screen's own recipe panel. */
    public static void openRecipesBrowser(final StockTickerScreen parent, final ItemStack focus) {
        // The fallback needs a screen, so a null parent does nothing at all.
        if (parent == null) {
            return;
        }
        // A null focus becomes ItemStack.f_41583_; otherwise the value of focus.m_41777_() is
        // used, so JEI and the fallback panel receive the same stack.
        final ItemStack f = focus == null ? ItemStack.f_41583_ : focus.m_41777_();
        // JEI is tried only when the mod is loaded, a runtime is set and f.m_41619_() is false;
        // when showJeiRecipes returns false for any reason, control falls through to the screen's
        // panel.
        if (isLoaded() && jeiRuntime != null && !f.m_41619_() && showJeiRecipes(f)) {
            return;
        }
        parent.openRecipePanel(f);
    }

    @SuppressWarnings("unchecked")
    private static boolean showJeiRecipes(final ItemStack focus) {
        try {
            // Methods are looked up on the runtime's concrete class at call time; a null recipes
            // GUI means there is nothing to show, so the caller falls back.
            final Object recipesGui = jeiRuntime.getClass().getMethod("getRecipesGui").invoke(jeiRuntime);
            if (recipesGui == null) {
                return false;
            }
            final Object helpers = jeiRuntime.getClass().getMethod("getJeiHelpers").invoke(jeiRuntime);
            final Object focusFactory = helpers.getClass().getMethod("getFocusFactory").invoke(helpers);
            // The ingredient type constant and the OUTPUT role are resolved by name, so the focus
            // asks JEI for recipes that produce the item.
            final Class<?> vanillaTypes = Class.forName("mezz.jei.api.constants.VanillaTypes");
            final Object itemStackType = vanillaTypes.getField("ITEM_STACK").get(null);
            final Class<?> roleClass = Class.forName("mezz.jei.api.recipe.RecipeIngredientRole");
            final Object outputRole = Enum.valueOf(roleClass.asSubclass(Enum.class), "OUTPUT");
            Object focusObj;
            // The (role, ingredient type, raw ingredient) overload of createFocus is tried first;
            // if it is missing, NoSuchMethodException leads to the branch that first wraps the
            // stack as a typed ingredient and uses the (role, typed ingredient) overload.
            try {
                final Class<?> ingredientTypeClass = Class.forName("mezz.jei.api.ingredients.IIngredientType");
                final var create = focusFactory.getClass().getMethod("createFocus", roleClass, ingredientTypeClass, Object.class);
                focusObj = create.invoke(focusFactory, outputRole, itemStackType, focus);
            } catch (final NoSuchMethodException legacyApi) {
                final Object ingManager = jeiRuntime.getClass().getMethod("getIngredientManager").invoke(jeiRuntime);
                final var createTyped = ingManager.getClass().getMethod("createTypedIngredient",
                        Class.forName("mezz.jei.api.ingredients.IIngredientType"), Object.class);
                final Object typedOpt = createTyped.invoke(ingManager, itemStackType, focus);
                // createTypedIngredient may return an Optional or the value itself; an empty
                // Optional or a null value ends the attempt with false.
                final Object typed = typedOpt instanceof Optional<?> o ? o.orElse(null) : typedOpt;
                if (typed == null) {
                    return false;
                }
                final Class<?> typedClass = Class.forName("mezz.jei.api.ingredients.ITypedIngredient");
                focusObj = focusFactory.getClass().getMethod("createFocus", roleClass, typedClass)
                        .invoke(focusFactory, outputRole, typed);
            }
            // show(List) is tried first with a one-element list; if only show(IFocus) exists, the
            // same focus object is passed directly.
            try {
                recipesGui.getClass().getMethod("show", List.class).invoke(recipesGui, List.of(focusObj));
            } catch (final NoSuchMethodException singleFocus) {
                final Class<?> focusClass = Class.forName("mezz.jei.api.recipe.IFocus");
                recipesGui.getClass().getMethod("show", focusClass).invoke(recipesGui, focusObj);
            }
            return true;
        } catch (final Throwable t) {
            // Any Throwable, including errors raised inside JEI during invoke, is logged and
            // turned into false so the caller opens the left panel.
            LorneZa.LOGGER.debug("JEI show recipes failed, using left panel: {}", t.toString());
            return false;
        }
    }

    /**
     * Asks JEI's ingredient list overlay for the stack under the cursor, first through the typed
     * getIngredientUnderMouse and then through the untyped overload; a stack that passes the
     * m_41619_() check is returned via m_41777_(), and every other outcome yields
     * ItemStack.f_41583_.
     */
    @SuppressWarnings("unchecked")
    public static ItemStack getItemUnderMouse() {
        if (!isLoaded() || jeiRuntime == null) {
            return ItemStack.f_41583_;
        }
        try {
            Object overlay = jeiRuntime.getClass().getMethod("getIngredientListOverlay").invoke(jeiRuntime);
            // No overlay means no cursor lookup is possible, so the empty stack is returned at
            // once.
            if (overlay == null) {
                return ItemStack.f_41583_;
            }
            Class<?> vanillaTypes = Class.forName("mezz.jei.api.constants.VanillaTypes");
            Object itemStackType = vanillaTypes.getField("ITEM_STACK").get(null);
            Class<?> ingredientTypeClass = Class.forName("mezz.jei.api.ingredients.IIngredientType");
            var m = overlay.getClass().getMethod("getIngredientUnderMouse", ingredientTypeClass);
            Object result = m.invoke(overlay, itemStackType);
            // A result that is not an ItemStack, or one whose m_41619_() is true, does not return
            // here but moves on to the untyped overload.
            if (result instanceof ItemStack stack && !stack.m_41619_()) {
                return stack.m_41777_();
            }
            try {
                // The untyped overload returns an Optional holding a typed ingredient, whose
                // getIngredient gives the actual object.
                var untyped = overlay.getClass().getMethod("getIngredientUnderMouse");
                Object opt = untyped.invoke(overlay);
                if (opt instanceof Optional<?> o && o.isPresent()) {
                    Object typed = o.get();
                    Object ing = typed.getClass().getMethod("getIngredient").invoke(typed);
                    if (ing instanceof ItemStack stack && !stack.m_41619_()) {
                        return stack.m_41777_();
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // No untyped overload in this JEI version.
            }
        } catch (final Throwable t) {
            // Failures are only logged; the method then reaches the final return like any other
            // miss.
            LorneZa.LOGGER.debug("getItemUnderMouse failed: {}", t.toString());
        }
        return ItemStack.f_41583_;
    }
}
