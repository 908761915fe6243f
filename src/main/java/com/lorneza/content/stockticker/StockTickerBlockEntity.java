package com.lorneza.content.stockticker;

import com.lorneza.LorneZa;
import com.lorneza.content.logistics.BigItemStack;
import com.lorneza.content.logistics.InventorySummary;
import com.lorneza.content.logistics.LogisticsNetwork;
import com.lorneza.content.packager.PackagingRequest;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.content.stocklink.LogisticallyLinkedBehaviour;
import com.lorneza.registry.ModBlockEntities;
import com.lorneza.registry.ModSounds;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.utility.Iterate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemHandlerHelper;

public class StockTickerBlockEntity extends SmartBlockEntity implements MenuProvider {

    public LogisticallyLinkedBehaviour behaviour;
    public List<ItemStack> categories;
    public String previouslyUsedAddress;

    /** Stacks waiting to be sealed into cardboard packages and shipped. */
    public final List<ItemStack> pendingRequestOutputs = new ArrayList<>();

    /**
     * Items most recently crafted through this ticker, pinned to the top of the stock screen. Separate from
     * {@link #pendingRequestOutputs}; these survive until {@link #clearRecentlyCrafted()} is called.
     */
    public final List<BigItemStack> recentlyCrafted = new ArrayList<>();

    public StockTickerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STOCK_TICKER.get(), pos, state);
        categories = new ArrayList<>();
        previouslyUsedAddress = "";
        setLazyTickRate(20);
    }

    // ---------- Recently-crafted pins ----------

    /**
     * Merge a stack into the pinned recently-crafted set. Same item/NBT as an existing pin increments its
     * count instead of adding a new entry, so the section stays compact for repeat orders.
     */
    public void addRecentlyCrafted(ItemStack stack) {
        // Null, empty or non-positive stacks are ignored.
        if (stack == null || stack.m_41619_() || stack.m_41613_() <= 0) return;
        for (BigItemStack pin : recentlyCrafted) {
            // A pin that stacks with the input absorbs its whole count, even past the max stack
            // size, because BigItemStack holds an int count. Crafting 16 twice gives one pin of
            // 32.
            if (ItemHandlerHelper.canItemStacksStack(pin.stack, stack)) {
                pin.count += stack.m_41613_();
                m_6596_();
                return;
            }
        }
        recentlyCrafted.add(new BigItemStack(stack.m_41777_(), stack.m_41613_()));
        m_6596_();
    }

    /** Forget all pins. */
    public void clearRecentlyCrafted() {
        if (recentlyCrafted.isEmpty()) return;
        recentlyCrafted.clear();
        m_6596_();
    }

    public List<BigItemStack> getRecentlyCraftedCopy() {
        List<BigItemStack> out = new ArrayList<>();
        for (BigItemStack pin : recentlyCrafted) {
            // Null, empty or non-positive pins are left out of the copy. Each kept pin becomes a
            // new BigItemStack, so changing the copy leaves the pins alone.
            if (pin == null || pin.stack.m_41619_() || pin.count <= 0) continue;
            out.add(new BigItemStack(pin.stack.m_41777_(), pin.count));
        }
        return out;
    }

    /**
     * Push a single craft output into {@link #pendingRequestOutputs}, splitting it into stacks no larger than
     * the item's max stack size and merging with existing pending stacks where possible. Does NOT send the
     * order.
     */
    public void addPendingRequest(ItemStack stack) {
        if (stack == null || stack.m_41619_() || stack.m_41613_() <= 0) return;
        ItemStack remaining = stack.m_41777_();
        remaining.m_41764_(stack.m_41613_());

        // Fills pending stacks that already exist before making new ones. With a max of 64, an
        // existing 50 and an incoming 100, room is 14, so 14 merge and 86 remain. The loop below
        // then adds pieces of 64 and 22.
        for (ItemStack existing : pendingRequestOutputs) {
            if (!ItemHandlerHelper.canItemStacksStack(existing, remaining)) continue;
            int room = existing.m_41741_() - existing.m_41613_();
            if (room <= 0) continue;
            int transfer = Math.min(room, remaining.m_41613_());
            existing.m_41769_(transfer);
            remaining.m_41774_(transfer);
            // The existing stacks were already changed, so mark dirty before the early return.
            if (remaining.m_41619_()) {
                m_6596_();
                return;
            }
        }
        while (!remaining.m_41619_()) {
            ItemStack piece = remaining.m_41777_();
            int pieceSize = Math.min(piece.m_41741_(), remaining.m_41613_());
            piece.m_41764_(pieceSize);
            remaining.m_41774_(pieceSize);
            pendingRequestOutputs.add(piece);
        }
        m_6596_();
    }

    /** Expose the pending craft queue as BigItemStacks (one entry per distinct item/NBT), for unified display. */
    public List<BigItemStack> getPendingRequestAsBig() {
        return StockCrafting.mergeToBig(pendingRequestOutputs);
    }

    /**
     * Seal every pending craft stack into cardboard packages of up to 9 stacks and enqueue them to the
     * logistics network. No-op if there is nothing pending. Returns true if anything was shipped.
     */
    public boolean shipPendingRequests(@Nullable String address) {
        return sendCombinedOrder(List.of(), address);
    }

    /**
     * Ship ONE combined order: everything currently in {@link #pendingRequestOutputs} (craft output) PLUS the
     * extra stock {@code stockLines} (BigItemStacks to extract from the network), all merged and sealed into
     * cardboard package(s) of up to 9 stacks each, then enqueued together.
     *
     * @return true if anything was shipped.
     */
    public boolean sendCombinedOrder(List<BigItemStack> stockLines, @Nullable String address) {
        if (f_58857_ == null || f_58857_.f_46443_ || behaviour == null) return false;
        boolean hadCraftPending = !pendingRequestOutputs.isEmpty();
        boolean hasStockLines = stockLines != null && !stockLines.isEmpty();
        if (!hadCraftPending && !hasStockLines) return false;

        // A null address keeps the last one, while an empty string replaces it. A blank stored
        // address is sent as no address at all.
        if (address != null) previouslyUsedAddress = address;
        String addr = previouslyUsedAddress.isBlank() ? null : previouslyUsedAddress;

        // The pending queue is drained and the network is extracted from inside one locked call,
        // so the whole order is built in one step. Any result other than Boolean.TRUE, including
        // null, counts as nothing shipped.
        return Boolean.TRUE.equals(LogisticsNetwork.withNetworkLock(behaviour.freqId, () -> {
            // ── 1. Drain pending craft output ────────────────────────────────────
            List<ItemStack> craftSnap = new ArrayList<>(pendingRequestOutputs);
            List<ItemStack> pieces = new ArrayList<>();
            for (ItemStack s : craftSnap) flattenInto(pieces, s);
            // From here on the pending items exist only in pieces. Every later path must ship
            // them, drop them or put them back into pendingRequestOutputs.
            pendingRequestOutputs.clear();

            // ── 2. Pre-extract the extra stock lines from the network ──────────────
            if (hasStockLines) {
                for (BigItemStack line : stockLines) {
                    if (line == null || line.stack.m_41619_() || line.count <= 0) continue;
                    int remaining = line.count;
                    // Pull in chunks of the item's max stack size.
                    while (remaining > 0) {
                        // Pulls at most one max-size stack per call, and never less than 1 so a
                        // zero max size cannot loop forever. For a line of 150 with a max of 64,
                        // the calls ask for 64, 64 and 22.
                        int want = Math.min(remaining, Math.max(1, line.stack.m_41741_()));
                        ItemStack got = LogisticsNetwork.extractItem(behaviour.freqId, line.stack, want);
                        if (got.m_41619_()) {
                            LorneZa.LOGGER.warn(
                                    "Stock ticker at {} could not extract {} x{} (needed {})",
                                    f_58858_, line.stack.m_41786_().getString(), want, remaining);
                            break;   // missing — ship whatever was pre-extracted for this line
                        }
                        flattenInto(pieces, got);
                        remaining -= got.m_41613_();
                        // A short extraction ends this line. The shortfall in remaining is logged
                        // only when a call returns nothing, and it is not queued again.
                        if (got.m_41613_() < want) break;            // ran dry for this line
                    }
                }
            }

            // Craft output and extracted stock of the same item are combined here so they take as
            // few of the 9 slots as possible. With a max of 64, pieces of 30 and 40 become 64 and
            // 6.
            pieces = mergePieces(pieces);

            // Still marked dirty because the pending queue was cleared above, even though nothing
            // ships.
            if (pieces.isEmpty()) {
                m_6596_();
                return false;
            }

            LorneZa.LOGGER.info(
                    "Stock ticker at {} combined send: {} stacks ({} items) craftWas={} stockLines={}",
                    f_58858_, pieces.size(), countPieces(pieces), hadCraftPending,
                    hasStockLines ? stockLines.size() : 0);

            // ── 3. Seal into 9-slot cardboard packages and enqueue ───────────────
            boolean anySent = false;
            // i only advances in the inner loop, so each pass takes the next run of up to 9
            // pieces. 20 pieces make batches of 9, 9 and 2, which is three packages.
            for (int i = 0; i < pieces.size(); ) {
                List<ItemStack> batch = new ArrayList<>();
                for (int j = 0; j < CardboardPackageItem.SLOTS && i < pieces.size(); j++, i++) batch.add(pieces.get(i));
                if (sealBatch(batch, addr)) {
                    anySent = true;
                } else {
                    // Whatever is restored here is not shipped again until the next send.
                    pendingRequestOutputs.addAll(batch);   // preserve on seal failure
                }
            }
            m_6596_();
            if (anySent && f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_,
                        ModSounds.STOCK_TICKER_REQUEST.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
            }
            return anySent;
        }));
    }

    /** Split an ItemStack into pieces no larger than its max stack size, adding each to {@code out}. */
    private static void flattenInto(List<ItemStack> out, ItemStack s) {
        if (s == null || s.m_41619_() || s.m_41613_() <= 0) return;
        Item item = s.m_41720_();
        CompoundTag tag = s.m_41782_() ? s.m_41783_().m_6426_() : null;
        int remaining = s.m_41613_();
        // The Math.max(1, ...) keeps a zero max size from looping forever. A count of 130 with a
        // max of 64 yields 64, 64 and 2.
        int max = Math.max(1, s.m_41741_());
        while (remaining > 0) {
            int piece = Math.min(remaining, max);
            ItemStack p = new ItemStack(item, piece);
            if (tag != null) p.m_41751_(tag.m_6426_());
            out.add(p);
            remaining -= piece;
        }
    }

    /** Merge stacks sharing item+NBT so the same product doesn't occupy several of the 9 slots. */
    private static List<ItemStack> mergePieces(List<ItemStack> in) {
        // Each input fills earlier output stacks in order before any leftover becomes a new entry,
        // so output order follows first appearance.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : in) {
            if (s == null || s.m_41619_()) continue;
            ItemStack remaining = s.m_41777_();
            for (ItemStack existing : out) {
                if (remaining.m_41619_()) break;
                if (!ItemHandlerHelper.canItemStacksStack(existing, remaining)) continue;
                int room = existing.m_41741_() - existing.m_41613_();
                if (room <= 0) continue;
                int t = Math.min(room, remaining.m_41613_());
                existing.m_41769_(t);
                remaining.m_41774_(t);
            }
            if (!remaining.m_41619_()) out.add(remaining);
        }
        return out;
    }

    private static int countPieces(List<ItemStack> pieces) {
        int n = 0;
        for (ItemStack s : pieces) if (s != null && !s.m_41619_()) n += s.m_41613_();
        return n;
    }

    /**
     * Seal one batch of up to 9 stacks into a cardboard package and enqueue it. Always returns true. If the
     * package can't be created or its contents don't match the batch, the items are DROPPED TO THE WORLD
     * (never destroyed); a package the network won't accept is dropped as well.
     */
    private boolean sealBatch(List<ItemStack> batch, @Nullable String addr) {
        // Every path through this method returns true.
        if (batch == null || batch.isEmpty()) return true;
        int inputItemTotal = 0;
        for (ItemStack s : batch) if (s != null && !s.m_41619_()) inputItemTotal += s.m_41613_();

        ItemStack pkg = CardboardPackageItem.containing(batch);
        int sealedCount = CardboardPackageItem.countContents(pkg);
        // Refuses to enqueue a package that holds nothing.
        if (pkg.m_41619_() || sealedCount <= 0) {
            LorneZa.LOGGER.error(
                    "Stock ticker at {} failed to seal craft package ({} stacks, {} items) \u2014 dropping items",
                    f_58858_, batch.size(), inputItemTotal);
            for (ItemStack s : batch) {
                if (s != null && !s.m_41619_()) {
                    Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5,
                            f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, s.m_41777_());
                }
            }
            return true;
        }
        // The package is only trusted if it holds exactly as many items as the batch. Otherwise
        // the batch is dropped and the package is discarded.
        if (sealedCount != inputItemTotal) {
            LorneZa.LOGGER.error(
                    "Stock ticker at {} package count mismatch input={} sealed={} \u2014 dropping raw instead of voiding",
                    f_58858_, inputItemTotal, sealedCount);
            for (ItemStack s : batch) {
                if (s != null && !s.m_41619_()) {
                    Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5,
                            f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, s.m_41777_());
                }
            }
            return true;
        }

        // A blank address leaves the package unaddressed.
        if (addr != null && !addr.isBlank()) CardboardPackageItem.addAddress(pkg, addr);
        LorneZa.LOGGER.info("Stock ticker at {} sealed package with {} items ({} lines)",
                f_58858_, sealedCount, batch.size());
        // A package the network refuses is dropped sealed, with its contents inside.
        if (!LogisticsNetwork.enqueuePackage(behaviour.freqId, pkg)) {
            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, pkg);
        }
        return true;
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviour = new LogisticallyLinkedBehaviour(this);
        behaviours.add(behaviour);
    }

    public UUID getNetworkId() { return behaviour != null ? behaviour.freqId : null; }

    /**
     * Returns the current stock of the linked logistics network, or an empty summary if no network
     * is linked.
     */
    public InventorySummary getNetworkSummary() {
        return behaviour == null
                ? InventorySummary.EMPTY
                : LogisticsNetwork.getSummaryOfNetwork(behaviour.freqId);
    }

    /**
     * Returns true if a keeper is next to the ticker: an occupied seat or a blaze burner on any
     * horizontal side, at the ticker's level or one block below.
     */
    public boolean isKeeperPresent() {
        return hasLivingKeeper() || hasBlazeKeeper();
    }

    /** True if an occupied seat is beside the ticker, at its level or one block below. */
    public boolean hasLivingKeeper() {
        if (f_58857_ == null) return false;
        // Checks 8 positions: the four horizontal neighbours at each of two heights.
        for (int yOffset : Iterate.zeroAndOne) {
            for (Direction d : Iterate.horizontalDirections) {
                BlockPos p = f_58858_.m_6625_(yOffset).m_121945_(d);
                // Grown by 0.1 so a seat whose box only touches the neighbouring block still
                // counts.
                for (SeatEntity seat : f_58857_.m_45976_(SeatEntity.class, new AABB(p).m_82400_(0.1))) {
                    if (seat.m_20160_()) return true;
                }
            }
        }
        return false;
    }

    /** Blaze Burner adjacency check, at the ticker's level or one block below. */
    public boolean hasBlazeKeeper() {
        if (f_58857_ == null) return false;
        for (int yOffset : Iterate.zeroAndOne) {
            for (Direction d : Iterate.horizontalDirections) {
                BlockPos p = f_58858_.m_6625_(yOffset).m_121945_(d);
                if (isBlazeKeeperAt(p)) return true;
            }
        }
        return false;
    }

    /**
     * A burner is recognised by its block-entity type, its class or its block state. Any one of
     * the three is enough.
     */
    private boolean isBlazeKeeperAt(BlockPos p) {
        BlockEntity be = f_58857_.m_7702_(p);
        if (AllBlockEntityTypes.HEATER.is(be)) return true;
        if (be instanceof BlazeBurnerBlockEntity) return true;
        BlockState s = f_58857_.m_8055_(p);
        return AllBlocks.BLAZE_BURNER.has(s)
                || AllBlocks.LIT_BLAZE_BURNER.has(s);
    }

    /** Request items from the linked logistics network (server side only). */
    public boolean requestItem(ItemStack stack, int amount) {
        if (f_58857_ == null || f_58857_.f_46443_ || behaviour == null) return false;
        return LogisticsNetwork.requestItem(behaviour.freqId, stack, amount,
                previouslyUsedAddress.isBlank() ? null : previouslyUsedAddress);
    }

    /**
     * Send every line of an order list to the linked network as one packaging request each, addressed to
     * the last used address (or none if it is blank). Returns true if the network accepted the order.
     */
    public boolean requestOrder(List<BigItemStack> items, String address) {
        if (f_58857_ == null || f_58857_.f_46443_ || behaviour == null || items == null || items.isEmpty()) {
            return false;
        }
        // Remember the destination for later requests.
        if (address != null) previouslyUsedAddress = address;
        // Lines that are null, empty or non-positive are skipped. If every line is skipped, an
        // empty list still goes to the network.
        List<PackagingRequest> reqs = new LinkedList<>();
        for (BigItemStack item : items) {
            if (item == null || item.stack.m_41619_() || item.count <= 0) continue;
            reqs.add(new PackagingRequest(
                    item.stack, item.count,
                    previouslyUsedAddress.isBlank() ? null : previouslyUsedAddress));
        }
        boolean accepted = LogisticsNetwork.requestOrder(behaviour.freqId, reqs);
        // The sound plays only when the network accepts the order.
        if (accepted && f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, ModSounds.STOCK_TICKER_REQUEST.get(),
                    SoundSource.BLOCKS, 0.8f, 1.0f);
        }
        return accepted;
    }

    /**
     * Bucket a network's stock into ordered category lists by walking {@link #categories} — each
     * filter claims matching items, leaving the remainder in a trailing "Unsorted" bucket. Index
     * {@code k} of the result corresponds to {@code categories.get(k)}; the final list is the
     * Unsorted bucket.
     */
    public List<List<BigItemStack>> categorizeStock(InventorySummary summary) {
        List<List<BigItemStack>> result = new ArrayList<>();
        List<BigItemStack> remaining = new ArrayList<>();
        // A fresh BigItemStack is made for each entry, so the buckets never hold the summary's own
        // objects.
        for (BigItemStack b : summary.getStacksByCount()) {
            remaining.add(new BigItemStack(b.stack.m_41777_(), b.count));
        }

        // Categories are tried in list order, and an item goes to the first filter it matches.
        // Non-filter or empty entries still add an empty list, which keeps index k lined up with
        // categories.get(k).
        for (ItemStack cat : categories) {
            List<BigItemStack> matched = new ArrayList<>();
            if (!cat.m_41619_() && cat.m_41720_() instanceof FilterItem && f_58857_ != null) {
                FilterItemStack filter = FilterItemStack.of(cat);
                remaining.removeIf(b -> {
                    try {
                        // If a filter throws, the stack is treated as not matched and stays for
                        // later categories or Unsorted.
                        if (filter.test(f_58857_, b.stack)) {
                            matched.add(b);
                            return true;
                        }
                    } catch (Exception ignored) {
                        // Filter test on this stack threw — leave it in the remainder so it at least shows up
                    }
                    return false;
                });
            }
            result.add(matched);
        }

        // Trailing Unsorted bucket — always present (even when empty) so callers can decide.
        result.add(remaining);
        return result;
    }

    /**
     * Build the list of items to render in the "Recently Crafted" section from the pinned set, in pin
     * order, each paired with its CURRENT amount in the linked network.
     */
    public List<BigItemStack> buildRecentlyCraftedDisplay(InventorySummary summary) {
        List<BigItemStack> out = new ArrayList<>();
        if (recentlyCrafted.isEmpty()) return out;
        for (BigItemStack pin : recentlyCrafted) {
            if (pin == null || pin.stack.m_41619_()) continue;
            // Shows current network stock, not the pinned crafted count. A pin with no stock, or
            // with no summary, is shown with 0.
            int stock = summary != null ? summary.getCountOf(pin.stack) : 0;
            out.add(new BigItemStack(pin.stack.m_41777_(), stock));
        }
        return out;
    }

    /** True when {@code stack} matches any pinned recently-crafted item (item + NBT via {@code canItemStacksStack}). */
    public boolean isRecentlyCraftedItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (BigItemStack pin : recentlyCrafted) {
            // Matching uses the same canItemStacksStack rule that addRecentlyCrafted merges by.
            if (pin != null && ItemHandlerHelper.canItemStacksStack(pin.stack, stack)) return true;
        }
        return false;
    }

    /**
     * Returns the name to display for a category slot: the filter item's display name. An empty
     * category is shown as "Unsorted" for the catch-all remainder.
     */
    public static Component categoryName(ItemStack cat) {
        if (cat.m_41619_()) {
            return Component.m_237115_("lorneza.gui.stock_keeper.unsorted_category");
        }
        return cat.m_41786_();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.lorneza.stock_ticker");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new StockTickerMenu(id, inv, this);
    }

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128359_("PreviousAddress", previouslyUsedAddress);

        ListTag listTag = new ListTag();
        for (ItemStack i : categories)
            listTag.add(i.serializeNBT());
        tag.m_128365_("Categories", listTag);

        ListTag pendingTag = new ListTag();
        // Pending stacks use the int-count form because the merging and splitting above can leave
        // counts that exceed what the plain form is meant to hold. Categories use the plain form.
        for (ItemStack out : pendingRequestOutputs)
            if (out != null && !out.m_41619_()) pendingTag.add(writeStackWithIntCount(out));
        tag.m_128365_("PendingRequestOutputs", pendingTag);

        ListTag recentTag = new ListTag();
        for (BigItemStack pin : recentlyCrafted)
            if (pin != null && !pin.stack.m_41619_()) recentTag.add(pin.write());
        tag.m_128365_("RecentlyCrafted", recentTag);
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        previouslyUsedAddress = tag.m_128461_("PreviousAddress");

        categories.clear();
        ListTag listTag = tag.m_128437_("Categories", Tag.TAG_COMPOUND);
        for (int i = 0; i < listTag.size(); i++) {
            ItemStack filter = ItemStack.m_41712_(listTag.m_128728_(i));
            // Empty entries are skipped on load, so categories never contains an empty stack after
            // a read.
            if (!filter.m_41619_()) categories.add(filter);
        }

        pendingRequestOutputs.clear();
        ListTag pendingTag = tag.m_128437_("PendingRequestOutputs", Tag.TAG_COMPOUND);
        for (int i = 0; i < pendingTag.size(); i++) {
            // Non-positive or unreadable counts come back empty and are skipped.
            ItemStack out = readStackWithIntCount(pendingTag.m_128728_(i));
            if (!out.m_41619_()) pendingRequestOutputs.add(out);
        }

        recentlyCrafted.clear();
        ListTag recentTag = tag.m_128437_("RecentlyCrafted", Tag.TAG_COMPOUND);
        for (int i = 0; i < recentTag.size(); i++) {
            BigItemStack pin = BigItemStack.read(recentTag.m_128728_(i));
            if (pin != null && !pin.stack.m_41619_()) recentlyCrafted.add(pin);
        }
    }

    @Override
    public void destroy() {
        if (f_58857_ != null) {
            for (ItemStack category : categories) {
                if (!category.m_41619_() && category.m_41720_() instanceof FilterItem) {
                    Containers.m_18992_(f_58857_,
                            f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), category);
                }
            }
            // Pending craft output is dropped rather than lost when the block goes away. The queue
            // is then cleared, so the same items are not dropped or saved again.
            for (ItemStack out : pendingRequestOutputs) {
                if (out != null && !out.m_41619_()) {
                    Containers.m_18992_(f_58857_,
                            f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_(), out.m_41777_());
                }
            }
            pendingRequestOutputs.clear();
        }
        super.destroy();
    }

    // ---------- Persistence helpers (ItemStack serialization with stack count beyond byte range) ----------

    /**
     * Write an ItemStack + its count to NBT. Uses an <em>int</em> {@code Count} rather than the
     * standard byte so pending stacks larger than a byte can hold survive saving.
     */
    private static CompoundTag writeStackWithIntCount(ItemStack stack) {
        CompoundTag out = new CompoundTag();
        ItemStack copy = stack.m_41777_();
        // The nested item is written with a count of 1, and the real count is stored separately as
        // an int. A pending stack of 300 saves as Item with count 1 and Count 300.
        copy.m_41764_(1);
        out.m_128365_("Item", copy.serializeNBT());
        out.m_128405_("Count", stack.m_41613_());
        return out;
    }

    /** Inverse of {@link #writeStackWithIntCount}. Accepts both the int-count form and the plain ItemStack form. */
    private static ItemStack readStackWithIntCount(CompoundTag nbt) {
        if (nbt == null || nbt.m_128456_()) return ItemStack.f_41583_;
        // Only a tag with both an Item compound and a Count is read as the int form. Anything else
        // is read as a plain stack.
        if (nbt.m_128425_("Item", Tag.TAG_COMPOUND) && nbt.m_128441_("Count")) {
            ItemStack stack = ItemStack.m_41712_(nbt.m_128469_("Item"));
            if (stack.m_41619_()) return ItemStack.f_41583_;
            int count = nbt.m_128451_("Count");
            // A zero or negative stored count gives an empty stack instead of a stack with a bad
            // count.
            if (count <= 0) return ItemStack.f_41583_;
            stack.m_41764_(count);
            return stack;
        }
        return ItemStack.m_41712_(nbt);
    }
}
