// Stand-in for JEI 11's IScreenHandler: gives the GUI properties of a screen.
package mezz.jei.api.gui.handlers;

import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IScreenHandler<T extends Screen> extends Function<T, IGuiProperties> {
    @Override
    @Nullable
    IGuiProperties apply(T guiScreen);
}
