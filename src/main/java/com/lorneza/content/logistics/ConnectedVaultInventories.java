package com.lorneza.content.logistics;

import com.lorneza.LorneZa;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

/**
 * Resolves the item inventory of a Create ItemVault multi-block next to a packager, and exposes several
 * touching vault multi-blocks as one combined {@link IItemHandlerModifiable}.
 *
 * <p>Each multi-block is reached through its controller ({@link ItemVaultBlockEntity#getControllerBE()}),
 * whose item handler capability is preferred; otherwise the per-block inventories of all members are
 * combined.</p>
 */
public final class ConnectedVaultInventories {

    /** Upper bound on the number of multi-blocks combined into one chain. */
    public static final int MAX_MULTIBLOCKS = 48;

    /** Upper bound on vault blocks scanned. */
    public static final int MAX_VAULT_BLOCKS = 768;

    private ConnectedVaultInventories() {}

    /** Resolves the vault chain behind the packager, falling back to the vault chain on any other side. */
    @Nullable
    public static IItemHandler resolveForPackager(Level level, BlockPos packagerPos, Direction packagerFacing) {
        if (level == null || packagerPos == null)
            return null;
        // A null facing falls back to NORTH, so there is always one side tried first.
        Direction facing = packagerFacing == null ? Direction.NORTH : packagerFacing.m_122424_();
        IItemHandler direct = resolveTouchingVaultChain(level, packagerPos.m_121945_(facing));
        if (direct != null)
            return direct;
        // Fallback: scan the remaining neighbours for an ItemVault.
        for (Direction side : Direction.values()) {
            // The first-choice side was already tried above.
            if (side == facing)
                continue;
            IItemHandler nh = resolveTouchingVaultChain(level, packagerPos.m_121945_(side));
            if (nh != null) {
                // The first vault side found wins, in Direction.values() order, so with vaults on
                // several sides only one chain is used.
                LorneZa.LOGGER.info("Vault chain found on {} of packager {} (FACING was {}, back empty/non-vault)",
                        side, packagerPos, packagerFacing);
                return nh;
            }
        }
        return null;
    }

    /**
     * Start from any ItemVault block (or controller). Follows every face-touching multi-block and links all of
     * their inventories together. Returns null if no vault here.
     */
    @Nullable
    public static IItemHandler resolveTouchingVaultChain(Level level, BlockPos startVaultPos) {
        if (level == null || startVaultPos == null)
            return null;
        BlockEntity be = level.m_7702_(startVaultPos);
        if (!(be instanceof ItemVaultBlockEntity startVault))
            return null;
        return combineTouchingMultiblocks(level, startVault);
    }

    /**
     * BFS over controllers of mutually-adjacent multi-blocks and combine their inventories.
     * Returns a single handler, a {@link CombinedInvWrapper}, or null if no inventories were found.
     */
    @Nullable
    public static IItemHandler combineTouchingMultiblocks(Level level, ItemVaultBlockEntity start) {
        ItemVaultBlockEntity startCtrl = controllerOf(start);
        // The start neither has a controller block entity nor is a controller itself, so only its
        // own inventory is resolved.
        if (startCtrl == null)
            {
                // Start wasn't part of a valid vault multi-block.
                return inventoryOfVault(start);
            }

        // LinkedHashSet keeps discovery order, so the start multi-block comes first and neighbours
        // follow breadth-first. It also keeps each controller from being queued twice.
        Set<BlockPos> controllers = new LinkedHashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        BlockPos startCtrlPos = startCtrl.m_58899_();
        controllers.add(startCtrlPos);
        queue.add(startCtrlPos);

        int blocksSeen = 0;
        // The bound is only checked before each expansion, so one expansion can add controllers
        // past it. Every controller in the set is combined below, whether it was expanded or not.
        while (!queue.isEmpty() && controllers.size() < MAX_MULTIBLOCKS) {
            BlockPos ctrlPos = queue.poll();
            Set<BlockPos> members = collectMultiblockMembers(level, ctrlPos);
            // If the flood-fill finds nothing, the controller position alone is still scanned for
            // touching vaults.
            if (members.isEmpty()) {
                members = new HashSet<>();
                members.add(ctrlPos);
            }
            blocksSeen += members.size();
            // The multi-block that pushes the total over the cap is not scanned for neighbours,
            // but all controllers already found are still combined.
            if (blocksSeen > MAX_VAULT_BLOCKS) {
                LorneZa.LOGGER.warn("Vault chain hit block cap {} near {}", MAX_VAULT_BLOCKS, ctrlPos);
                break;
            }
            for (BlockPos member : members) {
                for (Direction d : Direction.values()) {
                    BlockPos n = member.m_121945_(d);
                    BlockEntity nbe = level.m_7702_(n);
                    if (!(nbe instanceof ItemVaultBlockEntity nv))
                        continue;
                    ItemVaultBlockEntity nCtrl = controllerOf(nv);
                    if (nCtrl == null)
                        continue;
                    BlockPos nCtrlPos = nCtrl.m_58899_();
                    // add returns false for a controller already known, which stops revisits and
                    // endless loops between touching multi-blocks.
                    if (controllers.add(nCtrlPos))
                        queue.add(nCtrlPos);
                }
            }
        }

        List<IItemHandlerModifiable> parts = new ArrayList<>();
        for (BlockPos ctrlPos : controllers) {
            // Each controller is looked up again, and positions that no longer hold a vault with a
            // controller are skipped.
            BlockEntity be = level.m_7702_(ctrlPos);
            if (!(be instanceof ItemVaultBlockEntity vault))
                continue;
            ItemVaultBlockEntity ctrl = controllerOf(vault);
            if (ctrl == null)
                continue;
            IItemHandlerModifiable part = inventoryOfVault(ctrl);
            if (part != null)
                parts.add(part);
        }

        if (parts.isEmpty()) {
            LorneZa.LOGGER.warn("Vault chain from {} found {} controllers but 0 inventories", start.m_58899_(), controllers.size());
            return null;
        }
        LorneZa.LOGGER.info("Vault logistics chain: {} multi-block(s), {} handler(s), start={}",
                controllers.size(), parts.size(), startCtrlPos);
        if (parts.size() == 1)
            return parts.get(0);
        // Slot indices of the wrapper follow the controller order above, so slot numbering depends
        // on discovery order from the start vault.
        return new CombinedInvWrapper(parts.toArray(IItemHandlerModifiable[]::new));
    }

    /**
     * Collect all vault tiles belonging to the same multi-block as {@code controllerPos}
     * with a 6-connected flood-fill from the controller.
     */
    public static Set<BlockPos> collectMultiblockMembers(Level level, BlockPos controllerPos) {
        // Returns an empty set for null input or when no vault is at controllerPos. Callers treat
        // empty as "not found".
        Set<BlockPos> members = new HashSet<>();
        if (level == null || controllerPos == null)
            return members;
        // The controller must exist.
        if (!(level.m_7702_(controllerPos) instanceof ItemVaultBlockEntity))
            return members;
        // Flood from the controller to every vault block that points at the same controller.
        Queue<BlockPos> q = new ArrayDeque<>();
        q.add(controllerPos);
        members.add(controllerPos);
        // Up to six neighbours are added per poll, so the set can end at most 5 above
        // MAX_VAULT_BLOCKS (768 + 5 = 773).
        while (!q.isEmpty() && members.size() < MAX_VAULT_BLOCKS) {
            BlockPos p = q.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                // Skipping known positions before the block entity lookup keeps each position
                // added once.
                if (members.contains(n))
                    continue;
                BlockEntity be = level.m_7702_(n);
                if (!(be instanceof ItemVaultBlockEntity vault))
                    continue;
                // A neighbour belongs to this multi-block if it's the controller or its controller pointer is the same.
                if (!sameMultiblock(vault, controllerPos))
                    continue;
                members.add(n);
                q.add(n);
            }
        }
        return members;
    }

    private static boolean sameMultiblock(ItemVaultBlockEntity vault, BlockPos controllerPos) {
        if (vault == null || controllerPos == null)
            return false;
        // A controller only matches its own position, so a touching vault of another multi-block
        // is never pulled in.
        if (vault.isController())
            return vault.m_58899_().equals(controllerPos);
        BlockPos c = vault.getController();
        return c != null && c.equals(controllerPos);
    }

    /** Returns the controller tile for any member of a multi-block, or null. */
    @Nullable
    private static ItemVaultBlockEntity controllerOf(ItemVaultBlockEntity vault) {
        if (vault == null)
            return null;
        // The controller block entity is preferred; a vault without one counts as its own
        // controller only if it is a controller.
        ItemVaultBlockEntity ctrl = vault.getControllerBE();
        if (ctrl != null)
            return ctrl;
        return vault.isController() ? vault : null;
    }

    /**
     * Resolves the inventory of a vault multi-block. If the controller's capability is available, return
     * that; otherwise fall back to combining the per-block inventories of every multi-block member.
     */
    @Nullable
    private static IItemHandlerModifiable inventoryOfVault(ItemVaultBlockEntity controller) {
        if (controller == null)
            return null;
        // Prefer the controller's capability handler.
        IItemHandler viaCap = controller.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        if (viaCap == null)
            viaCap = controller.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null).orElse(null);
        if (viaCap == null) {
            // Try each side.
            for (Direction d : Direction.values()) {
                viaCap = controller.getCapability(ForgeCapabilities.ITEM_HANDLER, d).orElse(null);
                if (viaCap != null)
                    break;
            }
        }
        // A capability that is not modifiable or has no slots is not used, and the per-block
        // fallback runs instead.
        if (viaCap instanceof IItemHandlerModifiable mod && viaCap.getSlots() > 0)
            return mod;

        // Fallback: combine the per-block inventories of every member.
        Set<BlockPos> members = collectMultiblockMembers(controller.m_58904_(), controller.m_58899_());
        // An empty member set means the controller's level is null or no vault is at its position;
        // only the controller's own block inventory is then tried.
        if (members.isEmpty()) {
            ItemStackHandler local = controller.getInventoryOfBlock();
            return local != null && local.getSlots() > 0 ? local : null;
        }
        List<IItemHandlerModifiable> locals = new ArrayList<>();
        Level level = controller.m_58904_();
        for (BlockPos p : members) {
            if (level == null)
                break;
            BlockEntity be = level.m_7702_(p);
            if (!(be instanceof ItemVaultBlockEntity v))
                continue;
            ItemStackHandler inv = v.getInventoryOfBlock();
            if (inv != null && inv.getSlots() > 0)
                locals.add(inv);
        }
        if (locals.isEmpty())
            return null;
        if (locals.size() == 1)
            return locals.get(0);
        // Members come from a HashSet, so the slot order across blocks is not fixed.
        return new CombinedInvWrapper(locals.toArray(IItemHandlerModifiable[]::new));
    }
}
