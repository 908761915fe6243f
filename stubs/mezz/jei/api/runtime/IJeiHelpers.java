// Stand-in for JEI 11's IJeiHelpers: helper objects, here the focus factory.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}
