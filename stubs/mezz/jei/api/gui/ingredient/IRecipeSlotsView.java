// Stand-in for JEI 11's IRecipeSlotsView: the shown recipe's slots (the mod only passes it on).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
