/*
 * Keeps a per-frequency registry of linked behaviours, held by weak references, and routes order
 * requests, extraction, insertion and package queuing across the packagers behind those links.
 * keepAlive registers or refreshes a link, and getAllPresent prunes dead or invalid entries and
 * returns the rest sorted by redstone power, lowest first. Each network operation walks that
 * ordered list, so low-power links are used before high-power ones. requestOrder, extractItem,
 * insertItem and enqueuePackage run under one lock object per frequency, so two of them on the
 * same frequency never interleave, while different frequencies proceed independently.
 */
package com.lorneza.content.logistics;

import com.lorneza.LorneZa;
import com.lorneza.content.packager.PackagerBlockEntity;
import com.lorneza.content.packager.PackagingRequest;
import com.lorneza.content.stocklink.LogisticallyLinkedBehaviour;
import com.lorneza.content.stocklink.StockLinkBlockEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Stock Link frequency registry + multi-packager request/extract/dispatch helpers.
 *
 * <p>Iterates over all packagers bound to a frequency.</p>
 */
public final class LogisticsNetwork {

    /** frequencyId -> (link id -> weak behaviour ref). */
    private static final Map<UUID, Map<Integer, WeakReference<LogisticallyLinkedBehaviour>>> LINKS = new ConcurrentHashMap<>();

    /** One lock object per frequency, serialising operations on the same network. */
    private static final ConcurrentHashMap<UUID, Object> FREQ_LOCKS = new ConcurrentHashMap<>();

    private LogisticsNetwork() {}

    /* ===================================================================================== */
    /*  Locking                                                                               */
    /* ===================================================================================== */

    private static Object lockFor(UUID freqId) {
        // computeIfAbsent is atomic on a ConcurrentHashMap, so every caller for the same frequency
        // gets the same monitor; entries are never removed, so that lock object stays the same for
        // as long as the class is loaded.
        return FREQ_LOCKS.computeIfAbsent(freqId, k -> new Object());
    }

    /** Runs the action while holding the frequency's lock; without a frequency it runs unlocked. */
    public static void withNetworkLock(UUID freqId, Runnable action) {
        // A null action does nothing, and a null frequency has no lock key, so the action then
        // runs without any lock.
        if (action == null)
            return;
        if (freqId == null) {
            action.run();
            return;
        }
        synchronized (lockFor(freqId)) {
            action.run();
        }
    }

    /** Like {@link #withNetworkLock(UUID, Runnable)}, returning the action's result (null if no action). */
    public static <T> T withNetworkLock(UUID freqId, Supplier<T> action) {
        // A null action yields null; a null frequency runs the supplier unlocked, as in the
        // Runnable overload.
        if (action == null)
            return null;
        if (freqId == null)
            return action.get();
        synchronized (lockFor(freqId)) {
            return action.get();
        }
    }

    /* ===================================================================================== */
    /*  Registry                                                                              */
    /* ===================================================================================== */

    public static void keepAlive(LogisticallyLinkedBehaviour behaviour) {
        // Registration is skipped when the block entity has no level or the level's f_46443_ flag
        // is set.
        if (behaviour.blockEntity.m_58904_() == null || behaviour.blockEntity.m_58904_().f_46443_)
            return;
        // A link powered at 15 or more is taken out of the registry instead of refreshed, so full
        // redstone power drops it from the network.
        if (behaviour.redstonePower >= 15) {
            remove(behaviour);
            return;
        }
        // put replaces any earlier reference under the same link id, so repeated calls refresh the
        // entry rather than add duplicates.
        LINKS.computeIfAbsent(behaviour.freqId, k -> new ConcurrentHashMap<>())
                .put(behaviour.linkId, new WeakReference<>(behaviour));
    }

    public static void remove(LogisticallyLinkedBehaviour behaviour) {
        Map<Integer, WeakReference<LogisticallyLinkedBehaviour>> map = LINKS.get(behaviour.freqId);
        if (map == null)
            return;
        // When the last link of a frequency goes, its inner map is dropped too, so getAllPresent
        // sees null and returns an empty list.
        map.remove(behaviour.linkId);
        if (map.isEmpty())
            LINKS.remove(behaviour.freqId);
    }

    public static Collection<LogisticallyLinkedBehaviour> getAllPresent(UUID freqId) {
        Map<Integer, WeakReference<LogisticallyLinkedBehaviour>> map = LINKS.get(freqId);
        if (map == null || map.isEmpty())
            return Collections.emptyList();
        List<LogisticallyLinkedBehaviour> result = new ArrayList<>();
        // Removal through the entry iterator is supported by the concurrent map, so collected
        // links and stale entries are sorted out in one pass.
        Iterator<Map.Entry<Integer, WeakReference<LogisticallyLinkedBehaviour>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            LogisticallyLinkedBehaviour b = it.next().getValue().get();
            if (b == null || !LogisticallyLinkedBehaviour.isValidLink(b))
                it.remove();
            else
                result.add(b);
        }
        // redstone priority: lower power first
        result.sort((a, b) -> Integer.compare(a.redstonePower, b.redstonePower));
        // The sort is stable: powers 3, 0, 7 come out as 0, 3, 7, and links with equal power keep
        // the map's iteration order.
        return result;
    }

    /* ===================================================================================== */
    /*  Summary                                                                               */
    /* ===================================================================================== */

    public static InventorySummary getSummaryOfNetwork(UUID freqId) {
        InventorySummary summary = new InventorySummary();
        for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
            // Only links whose summary is non-empty are counted in contributingLinks and merged
            // into the total.
            InventorySummary s = link.getSummary();
            if (s.isEmpty())
                continue;
            summary.contributingLinks++;
            summary.add(s);
        }
        return summary;
    }

    /* ===================================================================================== */
    /*  Requests                                                                              */
    /* ===================================================================================== */

    /** Fulfils a single-item request. Returns true only if at least one packager accepted. */
    public static boolean requestItem(UUID freqId, ItemStack stack, int amount, @Nullable String address) {
        // A single item is wrapped as a one-line order, so it takes the same lock and per-packager
        // path as a full order.
        List<PackagingRequest> one = new LinkedList<>();
        one.add(new PackagingRequest(stack, amount, address));
        return requestOrder(freqId, one);
    }

    /**
     * Iterates all packagers bound to a frequency, decrementing remaining counts. Stops when every
     * request line is fully satisfied. Returns true if at least one package was issued.
     */
    public static boolean requestOrder(UUID freqId, List<PackagingRequest> orderLines) {
        // Null or empty input returns false before any lock is taken.
        if (orderLines == null || orderLines.isEmpty() || freqId == null)
            return false;
        synchronized (lockFor(freqId)) {
            return requestOrderLocked(freqId, orderLines);
        }
    }

    private static boolean requestOrderLocked(UUID freqId, List<PackagingRequest> orderLines) {
        // Each valid line is copied into a new request, so the counts decremented below belong to
        // these copies and not to the caller's list; lines with an empty item or a count of zero
        // or less are dropped.
        List<PackagingRequest> remaining = new LinkedList<>();
        for (PackagingRequest r : orderLines) {
            if (r == null || r.item().m_41619_() || r.getCount() <= 0)
                continue;
            remaining.add(new PackagingRequest(r.item(), r.getCount(), r.address()));
        }
        if (remaining.isEmpty())
            return false;

        boolean any = false;
        for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
            if (remaining.isEmpty())
                break;
            if (!(link.blockEntity instanceof StockLinkBlockEntity stockLink))
                continue;
            PackagerBlockEntity packager = stockLink.getPackager();
            // Packagers whose exiting-package queue has reached MAX_QUEUED_REDSTONE are skipped
            // for this order.
            if (packager == null || packager.queuedExitingPackages.size() >= PackagerBlockEntity.MAX_QUEUED_REDSTONE)
                continue;

            // Build request list this packager can physically satisfy (avoid over-decrement on cap).
            InventorySummary local = packager.getAvailableItems();
            List<PackagingRequest> forThis = new LinkedList<>();
            List<ItemStack> keys = new ArrayList<>();
            List<Integer> beforeCounts = new ArrayList<>();
            for (PackagingRequest r : remaining) {
                int avail = local.getCountOf(r.item());
                if (avail <= 0)
                    continue;
                // The amount asked of this packager is capped by what it reports available: with
                // 64 remaining and 20 available, want is 20. keys and beforeCounts are filled in
                // the same order as forThis, so index i describes the same line in all three
                // lists.
                int want = Math.min(r.getCount(), avail);
                forThis.add(new PackagingRequest(r.item(), want, r.address()));
                keys.add(r.item().m_41777_());
                beforeCounts.add(want);
            }
            if (forThis.isEmpty())
                continue;

            int packed = packager.tryFulfillRequestList(forThis);
            // When nothing was packed, this packager left remaining untouched and the next link is
            // tried.
            if (packed <= 0)
                continue;
            any = true;

            // tryFulfillRequestList decrements `forThis` counts as it packs. Subtract the delta
            // from `remaining` per item so we know how much was actually pulled from this link.
            List<PackagingRequest> residualCopy = new LinkedList<>(forThis);
            for (int i = 0; i < keys.size(); i++) {
                ItemStack key = keys.get(i);
                int original = beforeCounts.get(i);
                int residual = 0;
                Iterator<PackagingRequest> it = residualCopy.iterator();
                while (it.hasNext()) {
                    PackagingRequest left = it.next();
                    if (ItemHandlerHelper.canItemStacksStack(left.item(), key)) {
                        residual = left.getCount();
                        it.remove();
                        break;
                    }
                }
                int taken = Math.max(0, original - residual);
                if (taken > 0) {
                    subtractFromRemaining(remaining, key, taken);
                    LorneZa.LOGGER.debug("Network {} packager at {} took {} x{}",
                            freqId, packager.m_58899_(), key.m_41786_().getString(), taken);
                }
            }
        }

        // True when at least one packager packed something, even if parts of the order were left
        // unfilled.
        return any;
    }

    /**
     * The taken amount is spread over every stackable line in list order: lines of 10 and 30 with
     * 25 taken become 0 and 15. Emptied lines are then removed so the caller's loop can stop once
     * the order is filled.
     */
    private static void subtractFromRemaining(List<PackagingRequest> remaining, ItemStack item, int taken) {
        int left = taken;
        for (PackagingRequest r : remaining) {
            if (left <= 0)
                break;
            if (!ItemHandlerHelper.canItemStacksStack(r.item(), item))
                continue;
            int sub = Math.min(left, r.getCount());
            r.subtract(sub);
            left -= sub;
        }
        remaining.removeIf(PackagingRequest::isEmpty);
    }

    public static int countNetworkedPackagers(UUID freqId) {
        // Counts stock links that currently have a packager; no frequency lock is taken here.
        int n = 0;
        for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
            if (link.blockEntity instanceof StockLinkBlockEntity sl && sl.getPackager() != null)
                n++;
        }
        return n;
    }

    /* ===================================================================================== */
    /*  Extract / insert / craft-package                                                       */
    /* ===================================================================================== */

    /**
     * Pulls up to {@code amount} matching items from the packagers on this frequency. The first
     * non-empty result is the base stack; extracted items that don't stack with it are put back.
     */
    public static ItemStack extractItem(UUID freqId, ItemStack match, int amount) {
        // Invalid input returns the empty stack without taking the lock.
        if (match == null || match.m_41619_() || amount <= 0 || freqId == null)
            return ItemStack.f_41583_;
        synchronized (lockFor(freqId)) {
            return extractItemLocked(freqId, match, amount);
        }
    }

    private static ItemStack extractItemLocked(UUID freqId, ItemStack match, int amount) {
        ItemStack result = ItemStack.f_41583_;
        // need only goes down for items merged into result; items put back elsewhere do not count
        // toward the requested amount.
        int need = amount;
        int totalGot = 0;
        for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
            if (need <= 0)
                break;
            if (!(link.blockEntity instanceof StockLinkBlockEntity stockLink))
                continue;
            PackagerBlockEntity packager = stockLink.getPackager();
            if (packager == null)
                continue;
            ItemStack taken = packager.extractMatching(match, need);
            if (taken.m_41619_())
                continue;
            int got = taken.m_41613_();
            // The first non-empty extraction becomes the base stack that fixes which item is
            // returned.
            if (result.m_41619_()) {
                // Copy and set the count to what was actually extracted.
                result = taken.m_41777_();
                result.m_41764_(got);
            } else if (ItemHandlerHelper.canItemStacksStack(result, taken)) {
                // Later extractions that stack with the base are merged into it.
                result.m_41769_(got);
            } else {
                // Items that don't stack with the result go back to this packager's target, and
                // need is not reduced for them. What the target does not take is dropped there.
                ItemStack left = packager.insertIntoTarget(taken);
                // The leftover is spawned at the horizontal centre of the packager's block, one
                // block above it.
                if (!left.m_41619_())
                    Containers.m_18992_(packager.m_58904_(), packager.m_58899_().m_123341_() + 0.5,
                            packager.m_58899_().m_123342_() + 1.0, packager.m_58899_().m_123343_() + 0.5, left);
                continue;
            }
            need -= got;
            totalGot += got;
        }
        // Safety belt: if the result count drifted from totalGot, snap it back to the summed extraction value.
        if (!result.m_41619_() && result.m_41613_() != totalGot) {
            LorneZa.LOGGER.error("extractItem count desync result={} totalGot={} for {}",
                    result.m_41613_(), totalGot, match.m_41786_().getString());
            // totalGot adds up only the counts merged into result, so it is the count the returned
            // stack should have.
            result.m_41764_(totalGot);
        }
        return result;
    }

    /**
     * Pushes items into the packagers' target inventories in turn.
     * Returns the remainder.
     */
    public static ItemStack insertItem(UUID freqId, ItemStack stack) {
        if (stack == null || stack.m_41619_() || freqId == null)
            return stack != null && !stack.m_41619_() ? stack.m_41777_() : ItemStack.f_41583_;
        synchronized (lockFor(freqId)) {
            // The copy, not the caller's stack, is what gets handed to the packagers.
            ItemStack remaining = stack.m_41777_();
            for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
                if (remaining.m_41619_())
                    break;
                if (!(link.blockEntity instanceof StockLinkBlockEntity stockLink))
                    continue;
                PackagerBlockEntity packager = stockLink.getPackager();
                if (packager == null)
                    continue;
                // Each packager receives whatever the ones before it did not accept, and the loop
                // stops once nothing is left.
                remaining = packager.insertIntoTarget(remaining);
            }
            return remaining;
        }
    }

    /** Queues a finished package on the first packager that accepts it. */
    public static boolean enqueuePackage(UUID freqId, ItemStack box) {
        if (box == null || box.m_41619_() || freqId == null)
            return false;
        synchronized (lockFor(freqId)) {
            for (LogisticallyLinkedBehaviour link : getAllPresent(freqId)) {
                if (!(link.blockEntity instanceof StockLinkBlockEntity stockLink))
                    continue;
                PackagerBlockEntity packager = stockLink.getPackager();
                if (packager == null)
                    continue;
                // The first packager that accepts the box ends the search; later packagers are
                // never offered it.
                if (packager.queueExitingPackage(box)) {
                    LorneZa.LOGGER.debug("Network {} queued craft package at {}", freqId, packager.m_58899_());
                    return true;
                }
            }
            // False when no linked packager accepted the box, including when the frequency has no
            // links.
            return false;
        }
    }
}
