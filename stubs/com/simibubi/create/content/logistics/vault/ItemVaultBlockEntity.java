// Stand-in for Create 0.5.1's ItemVaultBlockEntity (host): per-block inventory; the controller's capability covers all members.
package com.simibubi.create.content.logistics.vault;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

public class ItemVaultBlockEntity extends SmartBlockEntity {
    /**
     * Fixed at 20 slots per block, whereas Create reads the per-block vault capacity from its
     * server config.
     */
    public static final int SLOTS = 20;

    private final ItemStackHandler inventory;
    @Nullable
    private BlockPos controller; // null: this block is the controller
    private final List<BlockPos> members = new ArrayList<>(); // controller only, in inventory order
    // Controller only: one handler for the whole multi-block, invalidated whenever the structure changes.
    private LazyOptional<IItemHandler> itemCap = LazyOptional.empty();

    public ItemVaultBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.ITEM_VAULT.get(), pos, state);
        inventory = new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                ItemVaultBlockEntity.this.setChanged();
            }
        };
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public ItemStackHandler getInventoryOfBlock() {
        return inventory;
    }

    public boolean isController() {
        return controller == null || controller.equals(worldPosition);
    }

    public BlockPos getController() {
        return isController() ? worldPosition : controller;
    }

    @Nullable
    public ItemVaultBlockEntity getControllerBE() {
        if (isController())
            return this;
        return level != null && level.getBlockEntity(controller) instanceof ItemVaultBlockEntity v && v.isController()
                ? v : null;
    }

    /** Controller: every member's inventory, in member order. */
    private IItemHandlerModifiable combinedInventory() {
        List<IItemHandlerModifiable> parts = new ArrayList<>();
        for (BlockPos p : members) {
            if (p.equals(worldPosition))
                parts.add(inventory);
            else if (level != null && level.getBlockEntity(p) instanceof ItemVaultBlockEntity v)
                parts.add(v.inventory);
        }
        if (parts.size() <= 1)
            return inventory;
        return new CombinedInvWrapper(parts.toArray(IItemHandlerModifiable[]::new));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !isRemoved()) {
            ItemVaultBlockEntity c = getControllerBE();
            if (c != null) {
                if (!c.itemCap.isPresent()) {
                    IItemHandler handler = c.combinedInventory();
                    c.itemCap = LazyOptional.of(() -> handler);
                }
                return c.itemCap.cast();
            }
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemCap.invalidate();
    }

    /** Host: joins placed vault blocks into one multi-block led by the controller. */
    public static void formMultiblock(Level level, BlockPos controllerPos, List<BlockPos> memberPositions) {
        List<BlockPos> all = new ArrayList<>();
        // Accepts any set of vault positions regardless of shape or adjacency, whereas Create only
        // joins vaults into a cuboid along one axis.
        if (!memberPositions.contains(controllerPos))
            all.add(controllerPos);
        for (BlockPos p : memberPositions)
            if (!all.contains(p))
                all.add(p);
        List<ItemVaultBlockEntity> vaults = new ArrayList<>();
        for (BlockPos p : all) {
            if (!(level.getBlockEntity(p) instanceof ItemVaultBlockEntity v))
                throw new IllegalArgumentException("No item vault at " + p);
            vaults.add(v);
        }
        for (ItemVaultBlockEntity v : vaults) {
            v.itemCap.invalidate();
            v.controller = v.worldPosition.equals(controllerPos) ? null : controllerPos;
            v.members.clear();
            if (v.controller == null)
                v.members.addAll(all);
        }
        for (ItemVaultBlockEntity v : vaults)
            v.notifyUpdate();
    }

    /** Broken: drops this block's items and leaves the multi-block. */
    @Override
    public void destroy() {
        super.destroy();
        if (level == null || level.isClientSide)
            return;
        ItemVaultBlockEntity c = getControllerBE();
        if (c != null)
            c.itemCap.invalidate();
        for (int i = 0; i < inventory.getSlots(); i++)
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    inventory.getStackInSlot(i).copy());
        // Each remaining member becomes a lone vault and stays apart, whereas Create splits the
        // structure and lets adjacent vaults connect again.
        if (isController()) {
            for (BlockPos p : members)
                if (!p.equals(worldPosition) && level.getBlockEntity(p) instanceof ItemVaultBlockEntity v) {
                    v.controller = null;
                    v.notifyUpdate();
                }
        } else {
            // Breaking a member only shrinks the controller's list here, whereas in Create any
            // broken vault splits the whole structure.
            if (c != null) {
                c.members.remove(worldPosition);
                c.notifyUpdate();
            }
        }
        members.clear();
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.put("Inventory", inventory.serializeNBT());
        if (controller != null)
            tag.m_128385_("Controller", new int[] { controller.getX(), controller.getY(), controller.getZ() });
        int[] flat = new int[members.size() * 3];
        for (int i = 0; i < members.size(); i++) {
            flat[i * 3] = members.get(i).getX();
            flat[i * 3 + 1] = members.get(i).getY();
            flat[i * 3 + 2] = members.get(i).getZ();
        }
        // Saves the member list explicitly, whereas Create stores the structure's size and length
        // and derives the members from them.
        tag.m_128385_("Members", flat);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        inventory.deserializeNBT(tag.getCompound("Inventory"));
        int[] c = tag.m_128465_("Controller");
        controller = c.length == 3 ? new BlockPos(c[0], c[1], c[2]) : null;
        int[] m = tag.m_128465_("Members");
        members.clear();
        for (int i = 0; i + 2 < m.length; i += 3)
            members.add(new BlockPos(m[i], m[i + 1], m[i + 2]));
    }
}
