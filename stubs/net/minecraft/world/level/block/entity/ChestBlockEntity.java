// Stand-in for Minecraft 1.19.2's ChestBlockEntity (host): 27 slots, saved as "Items", item handler on every side.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

public class ChestBlockEntity extends BlockEntity implements net.minecraft.world.Container {
    private final SimpleContainer items = new SimpleContainer(27);
    private @Nullable LazyOptional<IItemHandler> handler;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.CHEST, pos, state); }

    @Override public int m_6643_() { return items.m_6643_(); }

    @Override public ItemStack m_8020_(int slot) { return items.m_8020_(slot); }

    /**
     * No clamp to the container's stack limit and no loot-table unpacking, unlike vanilla.
     */
    @Override public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
        m_6596_();
    }

    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack out = items.m_7407_(slot, count);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    @Override public void load(CompoundTag tag) {
        super.load(tag);
        for (int i = 0; i < 27; i++) items.m_6836_(i, ItemStack.EMPTY);
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < 27) items.m_6836_(slot, ItemStack.m_41712_(t));
        }
    }

    @Override protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < 27; i++) {
            if (items.m_8020_(i).m_41619_()) continue;
            CompoundTag t = items.m_8020_(i).serializeNBT();
            // Slot is stored as an int, where vanilla's ContainerHelper writes a byte.
            t.m_128405_("Slot", i);
            list.add(t);
        }
        tag.m_128365_("Items", list);
    }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap != ForgeCapabilities.ITEM_HANDLER || isRemoved()) return super.getCapability(cap, side);
        // Always wraps this one chest, whereas Forge's chest offers a double chest's combined
        // inventory.
        if (handler == null) handler = LazyOptional.of(() -> new InvWrapper(this));
        return handler.cast();
    }

    @Override public void invalidateCaps() {
        if (handler != null) handler.invalidate();
        handler = null;
    }
}
