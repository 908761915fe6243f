// Stand-in for Minecraft 1.19.2's Recipe (host).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Has no getId or getSerializer, both of which the game's Recipe requires of every recipe.
 */
public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container);

    ItemStack m_8043_();

    /** Per slot: the item's crafting remainder, or EMPTY. */
    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) {
            ItemStack s = container.m_8020_(i);
            if (!s.m_41619_() && s.m_41720_().hasCraftingRemainingItem()) out.set(i, new ItemStack(s.m_41720_().getCraftingRemainingItem()));
        }
        return out;
    }

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); }

    RecipeType<?> getType();
}
