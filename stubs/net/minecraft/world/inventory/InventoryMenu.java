// Stand-in for Minecraft 1.19.2's InventoryMenu (host): the player's own always-open menu (id 0, no slots here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player player) {
        super(null, 0);
        this.owner = player;
    }

    @Override public boolean m_6875_(Player player) { return true; }
}
