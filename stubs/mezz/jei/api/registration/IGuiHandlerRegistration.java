// Stand-in for JEI 11's IGuiHandlerRegistration: plugins register GUI handlers here.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.handlers.IScreenHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * This stub declares fewer registration methods than JEI's interface.
 */
public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> guiHandler);

    <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler);
}
