// Stand-in for Minecraft 1.19.2's Player (host): inventory and hands, open menu, abilities, messages, drops.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    /** Every message shown to this player, in order. */
    public final List<Component> messages = new ArrayList<>();
    @Nullable private Component lastActionBar;
    /** The same player on the other side (client player <-> server player). */
    @Nullable public Player counterpart;

    public Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        if (gameProfile.getId() != null) setUUID(gameProfile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
        if (actionBar) lastActionBar = message;
    }

    /** The latest message shown on the action bar. */
    @Nullable public Component lastActionBar() { return lastActionBar; }

    @Override public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.OFF_HAND) inventory.offhand.set(0, stack);
        else if (inventory.selected >= 0 && inventory.selected < 9) inventory.items.set(inventory.selected, stack);
    }

    /** Throws the stack into the world as an item entity holding this very stack object (server side only spawns it). */
    @Nullable public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(f_19853_, m_20185_(), m_20186_() + 1.0, m_20189_(), stack);
        if (!f_19853_.f_46443_) f_19853_.addFreshEntity(entity);
        return entity;
    }

    /** Closes the open menu on this side: the menu's removed() runs and the inventory menu is open again. */
    public void closeContainer() {
        f_36096_.removed(this);
        f_36096_ = f_36095_;
    }

    @Override public void tick() {
        super.tick();
        if (!f_19853_.f_46443_ && f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) closeContainer();
    }
}
