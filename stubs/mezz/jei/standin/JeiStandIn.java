// Stand-in for JEI 11 itself (host): the "jei" mod; loads @JeiPlugin classes and uses what they register.
package mezz.jei.standin;

import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IClickableIngredient;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;

@Mod("jei")
public final class JeiStandIn {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final IRecipeSlotsView SLOTS = new IRecipeSlotsView() {};
    // What JEI reports when no transfer handler fits the open menu (the "+" button is hidden).
    public static final IRecipeTransferError NO_HANDLER = () -> IRecipeTransferError.Type.INTERNAL;
    @Nullable
    private static JeiStandIn instance;

    public record ContainerHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {}

    public record TransferHandler(IRecipeTransferHandler<?, ?> handler, RecipeType<?> recipeType) {}

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final List<ContainerHandler> containerHandlers = new ArrayList<>();
    public final Map<Class<?>, IScreenHandler<?>> screenHandlers = new LinkedHashMap<>();
    public final List<TransferHandler> transferHandlers = new ArrayList<>();
    public final IngredientListOverlay overlay = new IngredientListOverlay();
    public final RecipesController recipes = new RecipesController();
    @Nullable
    private JeiRuntime runtime;

    public JeiStandIn() {
        instance = this;
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false,
                FMLClientSetupEvent.class, e -> {
                    // Plugins load and the runtime starts right at client setup here; JEI starts
                    // its runtime once a world's recipes and tags have arrived and stops it on
                    // leaving.
                    loadPlugins();
                    startRuntime();
                });
    }

    @Nullable
    public static JeiStandIn get() {
        return instance;
    }

    private void loadPlugins() {
        Registration reg = new Registration();
        for (Class<?> c : ModList.get().getAnnotatedClasses(JeiPlugin.class)) {
            try {
                IModPlugin plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
                // Each plugin registers its transfer handlers and then its GUI handlers before the
                // next plugin is loaded, and no other registration method is called; JEI runs each
                // registration step across all plugins before the next step and has more steps,
                // such as categories and recipes.
                plugin.registerRecipeTransferHandlers(reg);
                plugin.registerGuiHandlers(reg);
                plugins.add(plugin);
            } catch (Exception | LinkageError e) {
                // JEI logs a failing plugin and goes on with the others.
                LOGGER.error("JEI plugin {} failed: {}", c.getName(), e.toString());
            }
        }
    }

    @Nullable
    public JeiRuntime runtime() {
        return runtime;
    }

    public void startRuntime() {
        if (runtime == null) {
            runtime = new JeiRuntime(recipes, overlay);
            plugins.forEach(p -> p.onRuntimeAvailable(runtime));
        }
    }

    public void stopRuntime() {
        if (runtime != null) {
            runtime = null;
            plugins.forEach(IModPlugin::onRuntimeUnavailable);
        }
    }

    // The overlay areas JEI keeps clear on this screen (none while the runtime is down).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> getGuiExtraAreas(Screen screen) {
        List<Rect2i> out = new ArrayList<>();
        for (ContainerHandler h : containerHandlers) {
            if (runtime != null && h.screenClass().isInstance(screen)) {
                out.addAll(((IGuiContainerHandler) h.handler()).getGuiExtraAreas((AbstractContainerScreen<?>) screen));
            }
        }
        return out;
    }

    // As JEI 11.5+: the clickable ingredient first, else the deprecated look-up.
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
    public Object getIngredientUnderMouse(Screen screen, double mouseX, double mouseY) {
        for (ContainerHandler h : containerHandlers) {
            if (runtime == null || !h.screenClass().isInstance(screen)) {
                continue;
            }
            IGuiContainerHandler handler = h.handler();
            AbstractContainerScreen<?> s = (AbstractContainerScreen<?>) screen;
            Optional<IClickableIngredient<?>> c = handler.getClickableIngredientUnderMouse(s, mouseX, mouseY);
            Object o = c.isPresent() ? c.get().getTypedIngredient().getIngredient() : handler.getIngredientUnderMouse(s, mouseX, mouseY);
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IGuiProperties getGuiProperties(Screen screen) {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            IScreenHandler h = screenHandlers.get(c);
            if (h != null) {
                return h.apply(screen);
            }
        }
        return null;
    }

    @Nullable
    public IRecipeTransferError transfer(CraftingRecipe recipe, Player player, boolean doTransfer) {
        return transfer(recipe, player, false, doTransfer);
    }

    // Uses the crafting handler registered for the player's open menu; NO_HANDLER when there is none.
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IRecipeTransferError transfer(CraftingRecipe recipe, Player player, boolean maxTransfer, boolean doTransfer) {
        AbstractContainerMenu menu = player.f_36096_;
        for (TransferHandler t : transferHandlers) {
            IRecipeTransferHandler h = t.handler();
            if (t.recipeType() == RecipeTypes.CRAFTING && h.getContainerClass().isInstance(menu)
                    && ((Optional<?>) h.getMenuType()).map(type -> type == menu.getType()).orElse(true)) {
                return h.transferRecipe(menu, recipe, SLOTS, player, maxTransfer, doTransfer);
            }
        }
        return NO_HANDLER;
    }

    private final class Registration implements IGuiHandlerRegistration, IRecipeTransferRegistration {
        @Override
        public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
            containerHandlers.add(new ContainerHandler(guiClass, handler));
        }

        @Override
        public <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler) {
            screenHandlers.put(guiClass, handler);
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
            transferHandlers.add(new TransferHandler(handler, recipeType));
        }
    }
}
