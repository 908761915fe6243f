/*
 * Turns items from a neighbouring inventory into sealed cardboard packages, then holds each
 * package on a tray and plays an outward tray animation. Redstone pulses reach attemptToSend(null)
 * through activate and lazyTick. Stock requests reach it through tryFulfillRequestList, which
 * calls it once per package until the request totals stop shrinking. attemptToSend snapshots the
 * target inventory, extracts up to one package's worth, and checks the counts. On any mismatch it
 * restores the snapshot. A finished package goes into heldBox when the tray is idle and otherwise
 * into queuedExitingPackages, which tick drains one package at a time once heldBox has been taken.
 */
package com.lorneza.content.packager;

import com.lorneza.LorneZa;
import com.lorneza.content.logistics.ConnectedVaultInventories;
import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.content.stocklink.StockLinkBlock;
import com.lorneza.content.stocklink.StockLinkBlockEntity;
import com.lorneza.registry.ModBlockEntities;
import com.lorneza.registry.ModSounds;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.CapManipulationBehaviourBase;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.InvManipulationBehaviour;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Packager block entity.
 *
 * <ul>
 *   <li>One 9-slot package per send; a redstone pulse sends at most one package.</li>
 *   <li>Each slot holds one stack; items that cannot go inside containers are packed alone.</li>
 *   <li>Addresses are written only onto the sealed {@link CardboardPackageItem}.</li>
 * </ul>
 */
public class PackagerBlockEntity extends SmartBlockEntity {

    /** Length of one tray animation in ticks. */
    public static final int CYCLE = 20;

    /** Maximum number of packages waiting to exit. */
    public static final int MAX_QUEUED_REDSTONE = 20;

    /**
     * Set to true by activate. While it is true, each lazy tick re-reads it from the POWERED block
     * property and then makes one more send attempt, so a held signal keeps trying every 10 ticks.
     */
    public boolean redstonePowered;
    /**
     * Counted down once per tick. While it is above zero, redstone sends are refused, but
     * request-driven sends ignore it.
     */
    public int buttonCooldown;
    public InvManipulationBehaviour targetInventory;

    /**
     * The single package currently on the tray. It is emptied by takeHeldPackage or
     * ejectHeldPackageSafely, or dropped in destroy. A queued package is promoted into it only
     * while it is empty.
     */
    public ItemStack heldBox = ItemStack.EMPTY;
    /**
     * Returned by getRenderedBox only during an inward animation, and cleared each time tick finds
     * the animation finished.
     */
    public ItemStack previouslyUnwrapped = ItemStack.EMPTY;

    /**
     * FIFO of sealed packages waiting for the tray. Its length is bounded by MAX_QUEUED_REDSTONE
     * in the redstone path, in tryFulfillRequestList and in queueExitingPackage. It is saved to
     * disk but never sent in client packets.
     */
    public final List<ItemStack> queuedExitingPackages = new LinkedList<>();

    /**
     * The packager's own handler, exposed on every side. Any target that turns out to be a
     * PackagerItemHandler is rejected, so one packager never packs from another.
     */
    public PackagerItemHandler inventory;
    private final LazyOptional<IItemHandler> invProvider;

    /**
     * Ticks left in the current tray animation, counted down from CYCLE to 0. Any nonzero value
     * counts as busy.
     */
    public int animationTicks;
    /**
     * Direction of the current animation. Every package output shown here sets it to false,
     * meaning outward.
     */
    public boolean animationInward = true;

    public PackagerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PACKAGER.get(), pos, state);
        // Starting value only. read replaces it from NBT when saved data exists.
        redstonePowered = state.hasProperty(PackagerBlock.POWERED) && state.getValue(PackagerBlock.POWERED);
        inventory = new PackagerItemHandler(this);
        invProvider = LazyOptional.of(() -> inventory);
        // lazyTick therefore runs every 10 ticks. It handles link rechecks and repeated redstone
        // sends.
        setLazyTickRate(10);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // The inventory to pack from is the block on the side opposite the block's facing.
        targetInventory = new InvManipulationBehaviour(this,
                CapManipulationBehaviourBase.InterfaceProvider.oppositeOfBlockFacing());
        behaviours.add(targetInventory);
    }

    @Override
    public void tick() {
        super.tick();

        if (buttonCooldown > 0) {
            buttonCooldown--;
        }

        // Idle ticks return early without decrementing. On the server, the head of the queue
        // becomes the new heldBox only after the previous one has been taken. For example, two
        // queued packages leave one per cycle, each after a pickup.
        if (animationTicks == 0) {
            previouslyUnwrapped = ItemStack.EMPTY;
            if (level != null && !level.isClientSide && !queuedExitingPackages.isEmpty() && heldBox.isEmpty()) {
                heldBox = CardboardPackageItem.copyPackage(queuedExitingPackages.remove(0));
                animationInward = false;
                animationTicks = CYCLE;
                notifyUpdate();
                LorneZa.LOGGER.debug("Packager at {} promoted queued package (queue left: {})",
                        worldPosition, queuedExitingPackages.size());
            }
            return;
        }

        if (level != null && level.isClientSide) {
            // Client-only cues. An outward cycle plays the packager sound at tick 19 and the click
            // at tick 5. An inward cycle plays them at ticks 15 and 1.
            if (animationTicks == CYCLE - (animationInward ? 5 : 1)) {
                level.playLocalSound(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                        ModSounds.PACKAGER.get(), SoundSource.BLOCKS, 1f, 1f, false);
            }
            if (animationTicks == (animationInward ? 1 : 5)) {
                level.playLocalSound(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5,
                        SoundEvents.STONE_BUTTON_CLICK_OFF, SoundSource.BLOCKS, 0.25f, 0.75f, false);
            }
        }

        // Both sides count down so client rendering stays in step. Only the server marks the block
        // changed when the count reaches 0, so the idle state gets saved.
        animationTicks--;
        if (animationTicks == 0 && level != null && !level.isClientSide) {
            setChanged();
        }
    }

    /**
     * Redstone control applies unless the block has a LINKED property set to true.
     * recheckIfLinksPresent keeps that property in step with an attached stock link.
     */
    public boolean redstoneModeActive() {
        return !getBlockState().hasProperty(PackagerBlock.LINKED) || !getBlockState().getValue(PackagerBlock.LINKED);
    }

    /**
     * Marks the block powered even in linked mode, so lazyTick still refreshes the flag. The
     * 40-tick cooldown starts only when none is running, and it is set after attemptToSend has
     * already checked it. So the first pulse can send, and pulses during the cooldown neither send
     * nor extend it.
     */
    public void activate() {
        redstonePowered = true;
        setChanged();
        if (!redstoneModeActive()) {
            LorneZa.LOGGER.debug("Packager at {} pulse ignored (linked / request-only mode)", worldPosition);
            return;
        }
        attemptToSend(null);
        if (buttonCooldown <= 0) {
            buttonCooldown = CYCLE * 2;
        }
    }

    /** Packs one package from the target inventory; with a request list, only the requested items. */
    public void attemptToSend(@Nullable List<PackagingRequest> queuedRequests) {
        // Without a request list, this builds one package from whatever can be extracted first.
        // With a list, requests are consumed in order and the list is rewritten with what remains,
        // only after a package is sealed.
        boolean requestQueue = queuedRequests != null;
        // Redstone sends need an empty, settled tray and no cooldown. Request sends skip this
        // check and simply queue their package behind the tray.
        if (!requestQueue && (!heldBox.isEmpty() || animationTicks != 0 || buttonCooldown > 0)) {
            return;
        }
        // The queue cap is checked here only for redstone. Request callers go through
        // tryFulfillRequestList, which checks the cap before each call.
        if (!requestQueue && queuedExitingPackages.size() >= MAX_QUEUED_REDSTONE) {
            LorneZa.LOGGER.debug("Packager at {} too busy (queue full)", worldPosition);
            return;
        }

        // Uses the behaviour's inventory directly, unlike getTargetInventory, which can resolve a
        // connected vault chain first.
        IItemHandler targetInv = targetInventory != null ? targetInventory.getInventory() : null;
        if (targetInv == null || targetInv instanceof PackagerItemHandler) {
            return;
        }

        // Copies the non-empty requests into new PackagingRequest objects, so subtracting does not
        // touch the caller's entries. Any early return leaves the caller's list exactly as passed
        // in.
        List<PackagingRequest> workRequests = null;
        if (requestQueue) {
            if (queuedRequests.isEmpty()) {
                return;
            }
            workRequests = new LinkedList<>();
            for (PackagingRequest r : queuedRequests) {
                if (r == null || r.isEmpty()) {
                    continue;
                }
                workRequests.add(new PackagingRequest(r.item(), r.getCount(), r.address()));
            }
            if (workRequests.isEmpty()) {
                return;
            }
        }

        // Taken before anything is extracted. Every failure path below restores from it.
        ItemStack[] snapshot = snapshotInventory(targetInv);
        int invCountBefore = countStacks(snapshot);

        ItemStackHandler extractedItems = new ItemStackHandler(CardboardPackageItem.SLOTS);
        int packageSlot = 0;
        int extractedTotal = 0;

        // A package carries a single address, taken from the first request. A later request with a
        // different non-null address ends the package, leaving it for the next call.
        PackagingRequest nextRequest = null;
        String fixedAddress = null;
        if (requestQueue && workRequests != null && !workRequests.isEmpty()) {
            nextRequest = workRequests.get(0);
            fixedAddress = nextRequest.address();
        }

        // Each pass of this labelled loop fills at most one of the package's slots, and breaking
        // out of it finishes the package.
        packageLoop:
        while (packageSlot < CardboardPackageItem.SLOTS) {
            if (requestQueue && (workRequests == null || workRequests.isEmpty() || nextRequest == null)) {
                break;
            }

            // For redstone, want is 64 for every item, and an oversized result is trimmed later.
            // For a request it is capped by the item's stack size. For example, 100 cobblestone
            // gives 64 and then 36, and 20 ender pearls give 16 and then 4.
            int want = 64;
            if (requestQueue) {
                want = Math.min(nextRequest.item().getMaxStackSize(), nextRequest.getCount());
            }
            // Reached only when a request has nothing left or the requested item stacks to zero.
            // That request is dropped, and an address change ends the package just as after a
            // filled slot.
            if (want <= 0) {
                // Skip requests with nothing left to pack
                if (!requestQueue || workRequests == null) {
                    break;
                }
                workRequests.remove(0);
                if (workRequests.isEmpty()) {
                    break;
                }
                nextRequest = workRequests.get(0);
                if (fixedAddress != null && nextRequest.address() != null
                        && !fixedAddress.equals(nextRequest.address())) {
                    break;
                }
                continue;
            }

            ItemStack collected = ItemStack.EMPTY;
            int stillNeed = want;

            int spinGuard = 0;
            // Repeats full passes over the inventory until the slot's target is met, a pass takes
            // nothing, or 256 passes have run, so an inventory that keeps reporting stock without
            // yielding it cannot loop forever.
            while (stillNeed > 0 && spinGuard++ < 256) {
                boolean progressed = false;
                for (int slot = 0; slot < targetInv.getSlots() && stillNeed > 0; slot++) {
                    ItemStack before = targetInv.getStackInSlot(slot);
                    if (before.isEmpty()) {
                        continue;
                    }

                    ItemStack beforeSnap = before.copy();
                    beforeSnap.setCount(before.getCount());
                    int beforeCnt = beforeSnap.getCount();

                    // In request mode, only slots holding the requested item are considered.
                    if (requestQueue && !ItemHandlerHelper.canItemStacksStack(beforeSnap, nextRequest.item())) {
                        continue;
                    }
                    // Once a first piece is collected, only identical items are added, so each
                    // package slot holds one kind. In redstone mode the first extractable slot
                    // decides that kind.
                    if (!collected.isEmpty() && !ItemHandlerHelper.canItemStacksStack(beforeSnap, collected)) {
                        continue;
                    }

                    // An item that cannot go inside containers is taken only while the package is
                    // still empty. After it is taken, stillNeed is forced to 0 and the check at
                    // the end of packageLoop closes the package, so it travels alone.
                    boolean bulky = !beforeSnap.getItem().canFitInsideContainerItems();
                    if (bulky && (extractedTotal > 0 || !collected.isEmpty())) {
                        continue;
                    }

                    int ask = Math.min(stillNeed, beforeCnt);
                    if (ask <= 0) {
                        continue;
                    }

                    ItemStack piece = takeFromSlot(targetInv, slot, beforeSnap, ask);
                    if (piece.isEmpty()) {
                        continue;
                    }

                    // A piece that fits on the collected stack is merged up to its max stack size,
                    // and any excess goes back to its slot. A piece that does not fit is returned
                    // whole, and the scan moves on.
                    if (collected.isEmpty()) {
                        collected = piece;
                    } else if (ItemHandlerHelper.canItemStacksStack(collected, piece)) {
                        int room = collected.getMaxStackSize() - collected.getCount();
                        int add = Math.min(room, piece.getCount());
                        collected.grow(add);
                        if (piece.getCount() > add) {
                            ItemStack overflow = piece.copy();
                            overflow.setCount(piece.getCount() - add);
                            if (!insertIntoSlotOrInv(targetInv, slot, overflow)) {
                                returnStack(targetInv, overflow);
                            }
                        }
                    } else {
                        if (!insertIntoSlotOrInv(targetInv, slot, piece)) {
                            returnStack(targetInv, piece);
                        }
                        continue;
                    }

                    // Recomputed from the collected count rather than by subtracting. For example,
                    // with want 64, slots of 40 and 30 stone yield 40, then stillNeed 24, then 24
                    // more.
                    stillNeed = want - collected.getCount();
                    progressed = true;

                    if (bulky) {
                        stillNeed = 0;
                        break;
                    }
                }
                if (!progressed) {
                    break;
                }
            }

            // Nothing matching could be extracted, so the package ends with the slots filled so
            // far.
            if (collected.isEmpty()) {
                break packageLoop;
            }

            // Trims a stack that came larger than the item allows, such as 64 ender pearls pulled
            // from a slot that holds more than a normal stack. The trimmed stack keeps 16, and the
            // other 48 go back to the inventory.
            if (collected.getCount() > collected.getMaxStackSize()) {
                ItemStack overflow = collected.copy();
                overflow.setCount(collected.getCount() - collected.getMaxStackSize());
                collected.setCount(collected.getMaxStackSize());
                returnStack(targetInv, overflow);
            }

            extractedItems.setStackInSlot(packageSlot, collected.copy());
            extractedTotal += collected.getCount();
            LorneZa.LOGGER.info("Packager at {} pkgSlot {} <- {} x{}",
                    worldPosition, packageSlot, collected.getHoverName().getString(), collected.getCount());
            packageSlot++;

            // Charges the filled slot against the current request. When that request is used up,
            // the next one continues the same package if its address matches or is null. A null
            // starting address is replaced by the first non-null address met.
            if (requestQueue && workRequests != null) {
                nextRequest.subtract(collected.getCount());
                if (nextRequest.isEmpty()) {
                    workRequests.remove(0);
                    if (workRequests.isEmpty()) {
                        break packageLoop;
                    }
                    nextRequest = workRequests.get(0);
                    if (fixedAddress != null && nextRequest.address() != null
                            && !fixedAddress.equals(nextRequest.address())) {
                        break packageLoop;
                    }
                    if (fixedAddress == null) {
                        fixedAddress = nextRequest.address();
                    }
                }
            }

            // Closes the package right after any item that cannot go inside containers.
            if (!collected.getItem().canFitInsideContainerItems()) {
                break packageLoop;
            }
        }

        // Nothing was packed, but returns or drops may still have changed the inventory total. The
        // snapshot is restored only if the total differs.
        if (extractedTotal <= 0 || CardboardPackageItem.isEmpty(extractedItems)) {
            if (countHandler(targetInv) != invCountBefore) {
                restoreSnapshot(targetInv, snapshot);
            }
            return;
        }

        int invCountAfter = countHandler(targetInv);
        int invRemoved = invCountBefore - invCountAfter;
        int packageTotal = countItems(extractedItems);
        // Three counts must agree: the items gone from the inventory, the running extractedTotal,
        // and the items in the buffer. For example, 64 stone plus 12 dirt gives 76, so a chest
        // going from 200 to 124 passes.
        if (invRemoved != extractedTotal || packageTotal != extractedTotal) {
            LorneZa.LOGGER.error("Packager at {} ACCOUNTING FAIL invRemoved={} extracted={} buffer={} — RESTORING chest snapshot",
                    worldPosition, invRemoved, extractedTotal, packageTotal);
            restoreSnapshot(targetInv, snapshot);
            return;
        }

        // The sealed package is rebuilt from the buffer and counted again. Its optional TotalItems
        // tag must also agree, or the chest is restored and nothing is output.
        ItemStack createdBox = CardboardPackageItem.containing(extractedItems);
        if (createdBox.isEmpty() || !CardboardPackageItem.hasContents(createdBox)) {
            LorneZa.LOGGER.error("Packager at {} package construction failed — RESTORING chest snapshot", worldPosition);
            restoreSnapshot(targetInv, snapshot);
            return;
        }

        int sealedTotal = CardboardPackageItem.countContents(createdBox);
        Integer totalTag = createdBox.hasTag() && createdBox.getTag().contains("TotalItems")
                ? createdBox.getTag().getInt("TotalItems") : null;
        if (sealedTotal != extractedTotal || (totalTag != null && totalTag != extractedTotal)) {
            LorneZa.LOGGER.error("Packager at {} sealed mismatch extracted={} sealed={} tag={} — RESTORING chest",
                    worldPosition, extractedTotal, sealedTotal, totalTag);
            restoreSnapshot(targetInv, snapshot);
            return;
        }

        // The address is written only onto the sealed item, and only when it has visible text.
        if (fixedAddress != null && !fixedAddress.isBlank()) {
            CardboardPackageItem.addAddress(createdBox, fixedAddress);
        }

        ItemStackHandler sealed = CardboardPackageItem.getContents(createdBox);
        StringBuilder detail = new StringBuilder();
        for (int s = 0; s < sealed.getSlots(); s++) {
            ItemStack st = sealed.getStackInSlot(s);
            if (!st.isEmpty()) {
                detail.append('[').append(st.getHoverName().getString()).append(" x").append(st.getCount()).append(']');
            }
        }
        LorneZa.LOGGER.info("Packager at {} created package: {} items {}",
                worldPosition, extractedTotal, detail);

        // The caller's list is replaced with the leftover requests. This is how
        // tryFulfillRequestList measures progress between calls.
        if (requestQueue && workRequests != null) {
            queuedRequests.clear();
            queuedRequests.addAll(workRequests);
        }

        // Same tray-or-queue rule as queueExitingPackage: a settled, empty tray takes the package
        // at once and starts an outward cycle.
        if (heldBox.isEmpty() && animationTicks == 0) {
            heldBox = CardboardPackageItem.copyPackage(createdBox);
            animationInward = false;
            animationTicks = CYCLE;
            notifyUpdate();
        } else {
            queuedExitingPackages.add(CardboardPackageItem.copyPackage(createdBox));
            setChanged();
        }
    }

    /**
     * Sums the live counts in every slot of the handler. It is used with countStacks to detect any
     * change from the snapshot.
     */
    private static int countHandler(IItemHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            n += handler.getStackInSlot(i).getCount();
        }
        return n;
    }

    private static int countStacks(ItemStack[] stacks) {
        int n = 0;
        for (ItemStack s : stacks) {
            if (s != null && !s.isEmpty()) {
                n += s.getCount();
            }
        }
        return n;
    }

    /**
     * Keeps one copy per slot, with EMPTY for empty slots, so later extraction cannot alter the
     * saved stacks.
     */
    private static ItemStack[] snapshotInventory(IItemHandler inv) {
        ItemStack[] snap = new ItemStack[inv.getSlots()];
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            snap[i] = s.isEmpty() ? ItemStack.EMPTY : s.copy();
        }
        return snap;
    }

    /**
     * A modifiable handler gets each slot set back directly, up to the shorter of the snapshot and
     * the handler. Otherwise every slot is drained, the drained stacks are discarded because the
     * snapshot supplies their replacements, and the snapshot stacks are reinserted. Anything that
     * does not fit is dropped at the block centre.
     */
    private void restoreSnapshot(IItemHandler inv, ItemStack[] snapshot) {
        if (inv instanceof IItemHandlerModifiable mod) {
            for (int i = 0; i < snapshot.length && i < mod.getSlots(); i++) {
                ItemStack s = snapshot[i];
                mod.setStackInSlot(i, s == null || s.isEmpty() ? ItemStack.EMPTY : s.copy());
            }
            LorneZa.LOGGER.warn("Packager at {} restored {} slots from snapshot", worldPosition, snapshot.length);
            return;
        }
        // Non-modifiable: best-effort — empty all slots via extract, then reinsert snapshot non-empty stacks.
        for (int i = 0; i < inv.getSlots(); i++) {
            while (!inv.extractItem(i, 64, false).isEmpty()) {
                // drain
            }
        }
        for (ItemStack s : snapshot) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            ItemStack left = ItemHandlerHelper.insertItemStacked(inv, s.copy(), false);
            if (!left.isEmpty() && level != null) {
                Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                        worldPosition.getZ() + 0.5, left);
                LorneZa.LOGGER.error("Packager at {} snapshot restore could not reinsert {} x{} — dropped",
                        worldPosition, left.getHoverName().getString(), left.getCount());
            }
        }
        LorneZa.LOGGER.warn("Packager at {} best-effort restored non-modifiable inv", worldPosition);
    }

    /**
     * Simulates first and accepts the slot only if the simulated item still matches the snapshot,
     * then extracts exactly the simulated count. A real extraction that differs from the
     * simulation is logged but still returned.
     */
    private ItemStack takeFromSlot(IItemHandler targetInv, int slot, ItemStack beforeSnap, int ask) {
        if (ask <= 0 || beforeSnap.isEmpty()) {
            return ItemStack.EMPTY;
        }
        int take = Math.min(ask, beforeSnap.getCount());
        if (take <= 0) {
            return ItemStack.EMPTY;
        }

        ItemStack simulated = targetInv.extractItem(slot, take, true);
        if (simulated.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (!ItemHandlerHelper.canItemStacksStack(simulated, beforeSnap)) {
            return ItemStack.EMPTY;
        }

        ItemStack taken = targetInv.extractItem(slot, simulated.getCount(), false);
        if (taken.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack out = taken.copy();
        out.setCount(taken.getCount());
        if (out.getCount() != simulated.getCount()) {
            LorneZa.LOGGER.warn("Packager at {} slot {} extract sim={} real={}",
                    worldPosition, slot, simulated.getCount(), out.getCount());
        }
        return out;
    }

    /**
     * Inserts only into the given slot. It returns true just when the whole stack was accepted.
     */
    private static boolean insertIntoSlotOrInv(IItemHandler inv, int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        ItemStack left = inv.insertItem(slot, stack.copy(), false);
        return left.isEmpty();
    }

    /**
     * Puts the stack anywhere it stacks in the target. Whatever does not fit is dropped at the
     * block centre.
     */
    private void returnStack(IItemHandler targetInv, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }
        ItemStack left = ItemHandlerHelper.insertItemStacked(targetInv, stack, false);
        if (!left.isEmpty() && level != null) {
            Containers.dropItemStack(level, worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, left);
        }
    }

    private static int countItems(ItemStackHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            n += handler.getStackInSlot(i).getCount();
        }
        return n;
    }

    private static boolean isPackageInventoryFull(ItemStackHandler handler) {
        for (int i = 0; i < handler.getSlots(); i++) {
            if (handler.getStackInSlot(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static ItemStack extractMatching(ItemStackHandler handler, ItemStack want) {
        int need = want.getCount();
        ItemStack result = ItemStack.EMPTY;
        for (int i = 0; i < handler.getSlots() && need > 0; i++) {
            ItemStack in = handler.getStackInSlot(i);
            if (in.isEmpty() || !ItemHandlerHelper.canItemStacksStack(in, want)) continue;
            int take = Math.min(need, in.getCount());
            ItemStack split = handler.extractItem(i, take, false);
            if (split.isEmpty()) continue;
            int got = split.getCount();
            if (result.isEmpty()) {
                result = split;
            } else {
                result.grow(got);
            }
            need -= got;
        }
        return result;
    }

    private static int countNonEmpty(ItemStackHandler handler) {
        int n = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).isEmpty()) n++;
        }
        return n;
    }

    private void returnItemsToInventory(IItemHandler targetInv, ItemStackHandler extractedItems) {
        for (int i = 0; i < extractedItems.getSlots(); i++) {
            ItemStack stack = extractedItems.getStackInSlot(i);
            if (stack.isEmpty()) continue;
            ItemStack left = ItemHandlerHelper.insertItemStacked(targetInv, stack.copy(), false);
            if (!left.isEmpty() && level != null) {
                Containers.dropItemStack(level, worldPosition.getX() + 0.5,
                        worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, left);
            }
            extractedItems.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    /**
     * Returns how many requested items were packed across all calls. Each attemptToSend makes at
     * most one package, and the loop stops when requests run out, a call packs nothing, the queue
     * reaches its cap, or 32 calls have run. For example, requests totalling 100 with 76 packed
     * and then 24 packed return 100.
     */
    public int tryFulfillRequestList(List<PackagingRequest> requests) {
        if (level == null || level.isClientSide || requests == null || requests.isEmpty()) {
            return 0;
        }
        if (queuedExitingPackages.size() >= MAX_QUEUED_REDSTONE) {
            return 0;
        }
        int totalRequestedBefore = 0;
        for (PackagingRequest r : requests) {
            totalRequestedBefore += r.getCount();
        }

        // Cleared for the loop and put back afterwards, so the caller's redstone cooldown is kept.
        int savedCooldown = buttonCooldown;
        buttonCooldown = 0;
        int guard = 0;
        while (!requests.isEmpty() && guard++ < MAX_QUEUED_REDSTONE + 12
                && queuedExitingPackages.size() < MAX_QUEUED_REDSTONE) {
            int totalBefore = 0;
            for (PackagingRequest r : requests) {
                totalBefore += r.getCount();
            }
            attemptToSend(requests);
            // attemptToSend writes back only non-empty requests, but this also removes any emptied
            // ones before the totals are compared.
            requests.removeIf(PackagingRequest::isEmpty);
            int totalAfter = 0;
            for (PackagingRequest r : requests) {
                totalAfter += r.getCount();
            }
            if (totalAfter >= totalBefore) {
                break;
            }
        }
        buttonCooldown = savedCooldown;

        int remaining = 0;
        for (PackagingRequest r : requests) {
            remaining += r.getCount();
        }
        return Math.max(0, totalRequestedBefore - remaining);
    }

    /**
     * The caller's request object is never changed, because attemptToSend replaces the list's
     * contents with its own copies. Only the returned flag tells whether anything was packed.
     */
    public boolean tryFulfillRequest(PackagingRequest request) {
        List<PackagingRequest> list = new LinkedList<>();
        list.add(request);
        return tryFulfillRequestList(list) > 0;
    }

    /**
     * True while the tray is moving, holds a package, or has packages waiting.
     */
    public boolean isBusy() {
        return animationTicks != 0 || !heldBox.isEmpty() || !queuedExitingPackages.isEmpty();
    }

    /**
     * Tries sources in order: a connected vault chain on the server, then the behaviour's
     * inventory, then the first neighbour that is not a packager and offers a handler with slots.
     * If the block has no FACING property, north is used as the facing.
     */
    @Nullable
    public IItemHandler getTargetInventory() {
        if (level != null && !level.isClientSide) {
            Direction facing = getBlockState().hasProperty(PackagerBlock.FACING)
                    ? getBlockState().getValue(PackagerBlock.FACING) : Direction.NORTH;
            IItemHandler vaultChain = ConnectedVaultInventories.resolveForPackager(level, worldPosition, facing);
            if (vaultChain != null) {
                return vaultChain;
            }
        }
        IItemHandler viaBehaviour = targetInventory != null ? targetInventory.getInventory() : null;
        if (viaBehaviour != null) {
            return viaBehaviour;
        }
        if (level != null && !level.isClientSide) {
            for (Direction d : Direction.values()) {
                BlockEntity be = level.getBlockEntity(worldPosition.relative(d));
                if (be instanceof PackagerBlockEntity) {
                    continue;
                }
                if (be != null) {
                    IItemHandler h = be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).orElse(null);
                    if (h != null && !(h instanceof PackagerItemHandler) && h.getSlots() > 0) {
                        return h;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists the stock of the resolved target, or an empty summary when there is no usable target.
     */
    public InventorySummary getAvailableItems() {
        IItemHandler inv = getTargetInventory();
        if (inv == null || inv instanceof PackagerItemHandler) {
            return InventorySummary.EMPTY;
        }
        return InventorySummary.ofHandler(inv);
    }

    /**
     * Gathers up to amount matching items across slots in repeated passes, capped at 256. For
     * example, 100 requested from slots of 64 and 50 gives 64 and then 36. The result is a single
     * stack whose count can exceed the item's max stack size, and it may hold fewer than asked.
     */
    public ItemStack extractMatching(ItemStack match, int amount) {
        if (level == null || level.isClientSide || match == null || match.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        IItemHandler targetInv = getTargetInventory();
        if (targetInv == null || targetInv instanceof PackagerItemHandler) {
            return ItemStack.EMPTY;
        }
        ItemStack result = ItemStack.EMPTY;
        int need = amount;
        int guard = 0;
        while (need > 0 && guard++ < 256) {
            boolean progressed = false;
            for (int slot = 0; slot < targetInv.getSlots() && need > 0; slot++) {
                ItemStack before = targetInv.getStackInSlot(slot);
                if (before.isEmpty() || !ItemHandlerHelper.canItemStacksStack(before, match)) {
                    continue;
                }
                int ask = Math.min(need, before.getCount());
                ItemStack sim = targetInv.extractItem(slot, ask, true);
                if (sim.isEmpty() || !ItemHandlerHelper.canItemStacksStack(sim, match)) {
                    continue;
                }
                ItemStack taken = targetInv.extractItem(slot, sim.getCount(), false);
                if (taken.isEmpty()) {
                    continue;
                }
                int got = taken.getCount();
                if (result.isEmpty()) {
                    result = taken.copy();
                    result.setCount(got);
                } else {
                    result.grow(got);
                }
                need -= got;
                progressed = true;
            }
            if (!progressed) {
                break;
            }
        }
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    /**
     * Returns the part that was not inserted. With no usable target that is a copy of the whole
     * stack, and a null or empty input gives EMPTY.
     */
    public ItemStack insertIntoTarget(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        IItemHandler targetInv = getTargetInventory();
        if (targetInv == null || targetInv instanceof PackagerItemHandler) {
            return stack.copy();
        }
        ItemStack left = ItemHandlerHelper.insertItemStacked(targetInv, stack.copy(), false);
        setChanged();
        return left;
    }

    /**
     * With requireIdle, the package is given only after the animation ends. Without it, the
     * package can be taken mid-outward-cycle but never during an inward one. A real take zeroes
     * animationTicks, so the next tick can promote a queued package.
     */
    public ItemStack takeHeldPackage(boolean simulate, boolean requireIdle) {
        if (heldBox.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (requireIdle && animationTicks > 0) {
            return ItemStack.EMPTY;
        }
        if (!requireIdle && animationTicks != 0 && animationInward) {
            return ItemStack.EMPTY;
        }
        ItemStack out = CardboardPackageItem.copyPackage(heldBox);
        if (!simulate) {
            heldBox = ItemStack.EMPTY;
            animationTicks = 0;
            notifyUpdate();
        }
        return out;
    }

    /**
     * Drops the held package at the block centre and stops the animation. On the client, or with
     * nothing held, it only clears heldBox.
     */
    public void ejectHeldPackageSafely(String reason) {
        if (heldBox.isEmpty() || level == null || level.isClientSide) {
            heldBox = ItemStack.EMPTY;
            return;
        }
        ItemStack drop = CardboardPackageItem.copyPackage(heldBox);
        heldBox = ItemStack.EMPTY;
        animationTicks = 0;
        Containers.dropItemStack(level, worldPosition.getX() + 0.5,
                worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5, drop);
        LorneZa.LOGGER.warn("Packager at {} ejected held package ({}) reason={}",
                worldPosition, CardboardPackageItem.countContents(drop), reason);
        notifyUpdate();
    }

    /**
     * Accepts only non-empty packages while the queue is below its cap. It returns false when the
     * package was not taken, so the caller keeps it.
     */
    public boolean queueExitingPackage(ItemStack box) {
        if (level == null || level.isClientSide || box == null || box.isEmpty()) {
            return false;
        }
        if (!CardboardPackageItem.isPackage(box) || !CardboardPackageItem.hasContents(box)) {
            return false;
        }
        if (queuedExitingPackages.size() >= MAX_QUEUED_REDSTONE) {
            return false;
        }
        if (heldBox.isEmpty() && animationTicks == 0) {
            heldBox = CardboardPackageItem.copyPackage(box);
            animationInward = false;
            animationTicks = CYCLE;
            notifyUpdate();
        } else {
            queuedExitingPackages.add(CardboardPackageItem.copyPackage(box));
            setChanged();
        }
        return true;
    }

    /**
     * During an inward cycle, shows the remembered box when one exists, and otherwise the held
     * one.
     */
    public ItemStack getRenderedBox() {
        return animationInward && animationTicks > 0 && !previouslyUnwrapped.isEmpty()
                ? previouslyUnwrapped : heldBox;
    }

    /**
     * Maps the animation to a tray slide between 0 and 0.5. Outward, ticks 20 through 5 give
     * tickCycle 15 down to 0. At tickCycle 15, progress clamps to 1, squares to 0, and the offset
     * is 0. At 7.5 it is 0 and gives the full 0.5. At 0 it is 0 again. Inward uses the raw ticks,
     * so values above 15 clamp to 0.
     */
    public float getTrayOffset(float partialTicks) {
        float tickCycle = animationInward ? animationTicks - partialTicks : animationTicks - 5 - partialTicks;
        float progress = Mth.clamp(tickCycle / 15f * 2 - 1, -1, 1);
        progress = 1 - progress * progress;
        return progress * progress * 0.5f;
    }

    /**
     * Updates the LINKED property only when it disagrees with whether a stock link is attached.
     * Clients are notified, and the change switches redstoneModeActive.
     */
    public void recheckIfLinksPresent() {
        if (level == null || level.isClientSide) {
            return;
        }
        BlockState state = getBlockState();
        if (!state.hasProperty(PackagerBlock.LINKED)) {
            return;
        }
        boolean shouldBeLinked = getLinkPos() != null;
        boolean isLinked = state.getValue(PackagerBlock.LINKED);
        if (shouldBeLinked != isLinked) {
            level.setBlock(worldPosition, state.setValue(PackagerBlock.LINKED, shouldBeLinked), Block.UPDATE_CLIENTS);
            LorneZa.LOGGER.debug("Packager at {} LINKED={}", worldPosition, shouldBeLinked);
        }
    }

    /**
     * A neighbouring stock link counts only if the direction it reports as connected points back
     * at this packager.
     */
    @Nullable
    private BlockPos getLinkPos() {
        if (level == null) {
            return null;
        }
        for (Direction d : Direction.values()) {
            BlockPos adj = worldPosition.relative(d);
            if (level.getBlockEntity(adj) instanceof StockLinkBlockEntity link) {
                BlockState linkState = level.getBlockState(adj);
                if (linkState.getBlock() instanceof StockLinkBlock) {
                    Direction connected = StockLinkBlock.getConnectedDirection(linkState);
                    if (adj.relative(connected.getOpposite()).equals(worldPosition)) {
                        return adj;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs every 10 ticks on the server. It rechecks links first, so a newly attached link
     * disables redstone before the send below.
     */
    @Override
    public void lazyTick() {
        super.lazyTick();
        if (level == null || level.isClientSide) {
            return;
        }
        recheckIfLinksPresent();

        if (redstonePowered) {
            redstonePowered = getBlockState().hasProperty(PackagerBlock.POWERED)
                    && getBlockState().getValue(PackagerBlock.POWERED);
            if (!redstoneModeActive()) {
                return;
            }
            attemptToSend(null);
        }
    }

    /**
     * Client packets get the tray state but not the queue. Disk saves also store each queued
     * package.
     */
    @Override
    protected void write(CompoundTag compound, boolean clientPacket) {
        super.write(compound, clientPacket);
        compound.putBoolean("Active", redstonePowered);
        compound.putBoolean("AnimationInward", animationInward);
        compound.putInt("AnimationTicks", animationTicks);
        compound.putInt("ButtonCooldown", buttonCooldown);
        compound.put("HeldBox", CardboardPackageItem.copyPackage(heldBox).serializeNBT());
        compound.put("InsertedBox", previouslyUnwrapped.isEmpty() ? new CompoundTag() : previouslyUnwrapped.serializeNBT());
        if (clientPacket) {
            return;
        }
        ListTag queue = new ListTag();
        for (ItemStack stack : queuedExitingPackages) {
            queue.add(CardboardPackageItem.copyPackage(stack).serializeNBT());
        }
        compound.put("QueuedExitingPackages", queue);
    }

    /**
     * An empty compound reads back as an empty stack, which is how an empty InsertedBox
     * round-trips. The queue is replaced only when reading saved data, not a client packet.
     */
    @Override
    protected void read(CompoundTag compound, boolean clientPacket) {
        super.read(compound, clientPacket);
        redstonePowered = compound.getBoolean("Active");
        animationInward = compound.getBoolean("AnimationInward");
        animationTicks = compound.getInt("AnimationTicks");
        buttonCooldown = compound.getInt("ButtonCooldown");
        ItemStack held = ItemStack.of(compound.getCompound("HeldBox"));
        heldBox = CardboardPackageItem.isPackage(held) ? CardboardPackageItem.copyPackage(held) : held;
        previouslyUnwrapped = ItemStack.of(compound.getCompound("InsertedBox"));
        if (clientPacket) {
            return;
        }
        queuedExitingPackages.clear();
        ListTag queue = compound.getList("QueuedExitingPackages", Tag.TAG_COMPOUND);
        for (int i = 0; i < queue.size(); i++) {
            ItemStack stack = ItemStack.of(queue.getCompound(i));
            if (!stack.isEmpty()) {
                queuedExitingPackages.add(CardboardPackageItem.isPackage(stack)
                        ? CardboardPackageItem.copyPackage(stack) : stack);
            }
        }
    }

    /**
     * Also invalidates the handler's LazyOptional, so holders of the capability stop using it
     * after the block entity goes away.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        invProvider.invalidate();
    }

    /**
     * Drops the held package and every queued package at the block's corner coordinates, then
     * clears both so nothing stays attached to the removed block.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (level == null) {
            return;
        }
        if (!heldBox.isEmpty()) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    CardboardPackageItem.copyPackage(heldBox));
            heldBox = ItemStack.EMPTY;
        }
        for (ItemStack stack : queuedExitingPackages) {
            if (stack != null && !stack.isEmpty()) {
                Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                        CardboardPackageItem.isPackage(stack) ? CardboardPackageItem.copyPackage(stack) : stack.copy());
            }
        }
        queuedExitingPackages.clear();
    }

    /**
     * The same handler is returned for every side, including a null side.
     */
    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return invProvider.cast();
        }
        return super.getCapability(cap, side);
    }
}
