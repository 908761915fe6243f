/*
 * Stores up to nine item lines inside one package stack's tag and turns them back into ordinary
 * stacks. containing writes the tag as parallel lists of ids, counts and per-line tags plus a
 * total, then rereads it through countContents to check the round trip. getContentList is the
 * reader: it prefers the parallel-list layout, falls back to an older list of compound entries,
 * and splits each line into stacks no larger than the item's max stack size. countContents,
 * getContents, open and the tooltip's legacy path all build on that reader, and the address string
 * sits beside the contents in the same tag.
 */
package com.lorneza.content.packaging;

import com.lorneza.LorneZa;
import com.lorneza.registry.ModItems;
import com.lorneza.registry.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class CardboardPackageItem extends Item {

    /**
     * Caps the lines containing may write and sets the minimum handler size in getContents; a line
     * never exceeds one max-size stack, so nine lines of a 64-stack item hold at most 576 items.
     */
    public static final int SLOTS = 9;

    /**
     * The address shares the tag with the contents, but containing builds a fresh root without it,
     * so an address has to be added after sealing.
     */
    private static final String TAG_ADDRESS = "Address";
    /** 每行的 id、數量與 tag。 */
    private static final String TAG_P_IDS = "PIds";
    /**
     * Counts are an int array whose index i matches entry i of the id list and of the tag list.
     */
    private static final String TAG_P_COUNTS = "PCounts";
    private static final String TAG_P_TAGS = "PTags";
    /**
     * Written once at sealing time; readers sum the lines themselves, and open uses this value
     * only to cross-check what it delivered.
     */
    private static final String TAG_TOTAL = "TotalItems";
    /** 旧版 NBT 列表，读档兼容。 */
    private static final String TAG_PACKAGE_ITEMS = "PackageItems";

    public CardboardPackageItem(Item.Properties properties) {
        super(properties);
    }

    public boolean m_41468_() {
        return true;
    }

    /**
     * Sends a copy of the whole stack tag, address and contents alike, or null when the stack has
     * none.
     */
    @Nullable
    @Override
    public CompoundTag getShareTag(ItemStack stack) {
        return stack.m_41783_() == null ? null : stack.m_41783_().m_6426_();
    }

    @Override
    public void readShareTag(ItemStack stack, @Nullable CompoundTag nbt) {
        // A null share tag clears the stack's tag, so a client copy never keeps stale contents or
        // address.
        stack.m_41751_(nbt == null ? null : nbt.m_6426_());
    }

    public static boolean isPackage(ItemStack stack) {
        // Tests only the item type, so an empty or unsealed package still counts.
        return stack.m_41720_() instanceof CardboardPackageItem;
    }

    /** Copies a single package together with its tag. */
    public static ItemStack copyPackage(ItemStack box) {
        // Null or empty input yields the shared empty stack, not an empty package.
        if (box == null || box.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // The copy always holds one package even when the source stack holds several.
        ItemStack out = new ItemStack(box.m_41720_(), 1);
        if (box.m_41782_()) {
            out.m_41751_(box.m_41783_().m_6426_());
        }
        // Both sides are counted through getContentList; a mismatch is only logged and the copy is
        // still returned.
        int sourceCount = countContents(box);
        int copyCount = countContents(out);
        if (sourceCount != copyCount) {
            LorneZa.LOGGER.error("copyPackage count mismatch src={} dst={}", sourceCount, copyCount);
        }
        return out;
    }

    /**
     * 每行只記 {@code id + count + tag}；超過 SLOTS 行就拒絕封箱。
     */
    public static ItemStack containing(List<ItemStack> stacks) {
        // Null or empty input yields the empty stack rather than a package with no lines.
        if (stacks == null || stacks.isEmpty()) {
            return ItemStack.f_41583_;
        }

        List<String> ids = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        ListTag tags = new ListTag();
        int total = 0;
        int lines = 0;

        // Null, empty, non-positive and unregistered stacks are skipped. Example: 150 of an item
        // with max 64 becomes three lines of 64, 64 and 22, each with the same item tag; an
        // unstackable item with count 3 takes three lines.
        for (ItemStack s : stacks) {
            if (s == null || s.m_41619_() || s.m_41613_() <= 0) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
            if (id == null) continue;
            int left = s.m_41613_();
            int max = Math.max(1, s.m_41741_());
            // The tag is copied once per source stack and again for every line, so no two lines
            // share a tag object.
            CompoundTag itemTag = s.m_41782_() ? s.m_41783_().m_6426_() : new CompoundTag();
            // Split into vanilla-size chunks so no line exceeds maxStackSize.
            while (left > 0) {
                // Checked before each new line, so a ninth line is allowed and a tenth aborts the
                // whole seal with the empty stack and no partial package.
                if (lines >= SLOTS) {
                    LorneZa.LOGGER.error(
                            "Package overflow: remaining {} of {} (max {} stacks) — refusing seal",
                            left, id, SLOTS);
                    return ItemStack.f_41583_;
                }
                int chunk = Math.min(left, max);
                ids.add(id.toString());
                counts.add(chunk);
                tags.add(itemTag.m_6426_());
                total += chunk;
                left -= chunk;
                lines++;
            }
        }

        // Reached with nothing only when every input was skipped.
        if (total <= 0 || ids.isEmpty()) {
            return ItemStack.f_41583_;
        }

        // Counts go in as an int array and ids as a list of string tags, the exact shape
        // getContentList's first branch tests for.
        int[] countArr = new int[counts.size()];
        for (int i = 0; i < counts.size(); i++) countArr[i] = counts.get(i);
        ListTag idList = new ListTag();
        for (String id : ids) idList.add(StringTag.m_129297_(id));

        ItemStack box = new ItemStack(ModItems.CARDBOARD_PACKAGE.get(), 1);
        CompoundTag root = new CompoundTag();
        root.m_128365_(TAG_P_IDS, idList);
        root.m_128385_(TAG_P_COUNTS, countArr);
        root.m_128365_(TAG_P_TAGS, tags);
        root.m_128405_(TAG_TOTAL, total);
        box.m_41751_(root);
        // 立即 roundtrip 驗證
        int verify = countContents(box);
        if (verify != total) {
            LorneZa.LOGGER.error(
                    "Package VERIFY FAIL wrote={} reread={} ids={}", total, verify, ids);
        } else {
            LorneZa.LOGGER.info(
                    "Package sealed total={} lines={} detail={}", total, lines, formatDetail(countArr, ids));
        }
        return box;
    }

    /**
     * Copies each non-empty slot in slot order, then seals through the list overload; every such
     * slot needs at least one line, so more than nine filled slots are refused there, and a null
     * handler gives the empty stack.
     */
    public static ItemStack containing(ItemStackHandler stacks) {
        List<ItemStack> list = new ArrayList<>();
        if (stacks != null) {
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack s = stacks.getStackInSlot(i);
                if (!s.m_41619_()) {
                    ItemStack c = s.m_41777_();
                    c.m_41764_(s.m_41613_());
                    list.add(c);
                }
            }
        }
        return containing(list);
    }

    private static String formatDetail(int[] counts, List<String> ids) {
        // Produces "id xcount " pairs for the log; counts and ids always have equal length because
        // containing appends them together.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i)).append(" x").append(counts[i]).append(' ');
        }
        return sb.toString();
    }

    /**
     * 展開封箱內容，每行依最大疊數切回 ItemStack。
     */
    public static List<ItemStack> getContentList(ItemStack box) {
        // A new list is always returned, empty for null, empty or untagged boxes.
        List<ItemStack> out = new ArrayList<>();
        if (box == null || box.m_41619_() || !box.m_41782_()) {
            return out;
        }
        CompoundTag tag = box.m_41783_();
        if (tag == null) {
            return out;
        }

        // The current layout needs PCounts present and PIds as a list; when it matches, the legacy
        // list is never read even if present.
        if (tag.m_128441_(TAG_P_COUNTS) && tag.m_128425_(TAG_P_IDS, Tag.TAG_LIST)) {
            int[] counts = tag.m_128465_(TAG_P_COUNTS);
            ListTag ids = tag.m_128437_(TAG_P_IDS, Tag.TAG_STRING);
            ListTag tags = tag.m_128425_(TAG_P_TAGS, Tag.TAG_LIST)
                    ? tag.m_128437_(TAG_P_TAGS, Tag.TAG_COMPOUND) : new ListTag();

            // Using the shorter length ignores surplus entries in either array; a missing tag
            // entry falls back to an empty compound.
            int n = Math.min(counts.length, ids.size());
            for (int i = 0; i < n; i++) {
                int count = counts[i];
                if (count <= 0) continue;
                String idStr = ids.m_128778_(i);
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(idStr));
                // Unknown ids are logged and skipped, so the sum read back can fall below
                // TotalItems.
                if (item == null || item == Items.f_41852_) {
                    LorneZa.LOGGER.warn("Package unknown id {}", idStr);
                    continue;
                }
                // Max stack size comes from a fresh stack, so a line of 100 for a 64-stack item
                // comes back as 64 and 36.
                int max = Math.max(1, new ItemStack(item).m_41741_());
                CompoundTag itemTag = i < tags.size() ? tags.m_128728_(i) : new CompoundTag();
                // An empty compound counts as no tag, so a stack sealed untagged is rebuilt
                // untagged.
                boolean hasTag = itemTag != null && !itemTag.m_128456_();

                int left = count;
                while (left > 0) {
                    int chunk = Math.min(left, max);
                    ItemStack stack = new ItemStack(item, chunk);
                    if (hasTag) {
                        stack.m_41751_(itemTag.m_6426_());
                    }
                    out.add(stack);
                    left -= chunk;
                }
            }
            return out;
        }

        // Legacy layout: a list of compounds, each with id, Count and an optional tag compound,
        // split by max stack size like the current one.
        if (tag.m_128425_(TAG_PACKAGE_ITEMS, Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_(TAG_PACKAGE_ITEMS, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                int count = 0;
                if (entry.m_128441_("Count")) {
                    // Count 可能是 int、byte 或 short
                    Tag ct = entry.m_128423_("Count");
                    // A byte Count is read unsigned, so a stored byte of -56 becomes 200; types
                    // not listed fall back to the int read.
                    if (ct.m_7060_() == Tag.TAG_INT) {
                        count = entry.m_128451_("Count");
                    } else if (ct.m_7060_() == Tag.TAG_BYTE) {
                        count = Byte.toUnsignedInt(entry.m_128445_("Count"));
                    } else if (ct.m_7060_() == Tag.TAG_SHORT) {
                        count = entry.m_128448_("Count");
                    } else {
                        count = entry.m_128451_("Count");
                    }
                }
                if (count <= 0) continue;
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.m_128461_("id")));
                // Only a null lookup is skipped here; this branch does not filter air the way the
                // current layout does.
                if (item == null) continue;
                int max = Math.max(1, new ItemStack(item).m_41741_());
                int left = count;
                while (left > 0) {
                    int chunk = Math.min(left, max);
                    ItemStack stack = new ItemStack(item, chunk);
                    if (entry.m_128425_("tag", Tag.TAG_COMPOUND)) {
                        stack.m_41751_(entry.m_128469_("tag").m_6426_());
                    }
                    out.add(stack);
                    left -= chunk;
                }
            }
        }

        return out;
    }

    /**
     * 回傳一個 ItemStackHandler，slot 數至少 9 個（實際比較少也留空）。
     */
    public static ItemStackHandler getContents(ItemStack box) {
        List<ItemStack> list = getContentList(box);
        // Slots are max(9, stack count) and fill from slot 0, so three stacks leave six empty
        // slots; more than nine stacks grow the handler and log an error.
        ItemStackHandler inv = new ItemStackHandler(Math.max(SLOTS, list.size()));
        for (int i = 0; i < list.size(); i++) {
            inv.setStackInSlot(i, list.get(i));
        }
        if (list.size() > SLOTS) {
            LorneZa.LOGGER.error("getContents expanded to {} stacks (>{}) — seal path should not allow this",
                    list.size(), SLOTS);
        }
        return inv;
    }

    public static int countContents(ItemStack box) {
        // Sums the expanded stacks, so unknown ids add nothing and TotalItems is not consulted.
        int n = 0;
        for (ItemStack s : getContentList(box)) {
            n += s.m_41613_();
        }
        return n;
    }

    /** 真正「沒有物品」才算空 —— 1 件就夠充實。 */
    public static boolean isEmpty(ItemStackHandler handler) {
        // Returns false at the first non-empty slot; a handler with no slots counts as empty.
        for (int i = 0; i < handler.getSlots(); i++) {
            if (!handler.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    public static boolean hasContents(ItemStack box) {
        // Runs the full expansion, so its cost grows with the number of lines.
        return countContents(box) > 0;
    }

    public static void clearAddress(ItemStack box) {
        // Only touches an existing tag, so an untagged box is never given one.
        if (box.m_41782_()) {
            box.m_41783_().m_128473_(TAG_ADDRESS);
        }
    }

    public static void addAddress(ItemStack box, String address) {
        // Creates the tag when needed and overwrites any earlier address.
        box.m_41784_().m_128359_(TAG_ADDRESS, address);
    }

    public static String getAddress(ItemStack box) {
        // Untagged boxes return an empty string without reading the tag.
        if (!box.m_41782_()) {
            return "";
        }
        return box.m_41783_().m_128461_(TAG_ADDRESS);
    }

    @Override
    public boolean m_142095_() {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Opening needs the player to sneak; otherwise the stack passes unchanged.
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            return open(level, player, hand);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.m_21120_(hand);
        // Empty, non-package or content-less stacks pass without change.
        if (box.m_41619_() || !isPackage(box) || !hasContents(box)) {
            return InteractionResultHolder.m_19098_(box);
        }

        // The client reports success without delivering; items are handed out only on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(box);
        }

        // 拆箱前先 snapshot tag
        int[] rawCounts = box.m_41782_() && box.m_41783_().m_128441_(TAG_P_COUNTS)
                ? box.m_41783_().m_128465_(TAG_P_COUNTS).clone() : new int[0];
        // rawCounts and tagTotal feed only the logs and the final check; tagTotal stays -1 when
        // absent, which turns off the TotalItems comparison.
        int tagTotal = box.m_41782_() && box.m_41783_().m_128441_(TAG_TOTAL)
                ? box.m_41783_().m_128451_(TAG_TOTAL) : -1;

        List<ItemStack> toDeliver = getContentList(box);
        int expected = 0;
        for (ItemStack s : toDeliver) expected += s.m_41613_();
        // Bailing out here keeps the box from being consumed when nothing would be delivered.
        if (toDeliver.isEmpty()) {
            LorneZa.LOGGER.error(
                    "Unpack: hasContents true but getContentList empty! tag={}", box.m_41783_());
            return InteractionResultHolder.m_19098_(box);
        }

        LorneZa.LOGGER.info(
                "Unpack START tagTotal={} listTotal={} rawPCounts={} tag={}",
                tagTotal, expected, Arrays.toString(rawCounts), box.m_41783_());

        // Consume one package from the held stack.
        ItemStack remainingBox = box.m_41777_();
        // The shrink acts on a copy that becomes the returned held stack, so a stack of four
        // packages leaves three.
        remainingBox.m_41774_(1);

        int delivered = 0;
        // Each piece gets a fresh stack with a copied tag, so inserted stacks share nothing with
        // the list; delivered counts what was handed over, not where it ended up.
        for (ItemStack piece : toDeliver) {
            int want = Math.max(0, piece.m_41613_());
            if (want <= 0) continue;
            ItemStack give = new ItemStack(piece.m_41720_(), want);
            if (piece.m_41782_()) {
                give.m_41751_(piece.m_41783_().m_6426_());
            }
            String name = give.m_41786_().getString();
            // 整塊丟給 player inventory，滿了拿不到的會自己掉在地上
            player.m_150109_().m_150079_(give);
            delivered += want;
            LorneZa.LOGGER.info(
                    "Unpack give {} want={} (inv path complete)", name, want);
        }

        // 包装质地清脆声
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.PACKAGE_POP.get(), SoundSource.PLAYERS, 0.8F, 1.0F);

        // Flush inventory menus so the client matches the server.
        if (player instanceof ServerPlayer sp) {
            sp.m_150109_().m_6596_();
            sp.f_36095_.m_38946_();
            // The inventory menu is always rebroadcast, and another open container menu is too,
            // but never the inventory menu twice.
            if (sp.f_36096_ != null && sp.f_36096_ != sp.f_36095_) {
                sp.f_36096_.m_38946_();
            }
        }

        LorneZa.LOGGER.info(
                "Unpack DONE expected={} delivered={} creative={}",
                expected, delivered, player.m_150110_().f_35937_);

        // A mismatch is only logged; the box is still consumed and the items already given stay
        // with the player.
        if (delivered != expected || (tagTotal > 0 && delivered != tagTotal)) {
            LorneZa.LOGGER.error(
                    "UNPACK MISMATCH expected={} tagTotal={} delivered={}",
                    expected, tagTotal, delivered);
        }
        // An emptied copy is replaced by the shared empty stack.
        return InteractionResultHolder.m_19096_(remainingBox.m_41619_() ? ItemStack.f_41583_ : remainingBox);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        CompoundTag tag = stack.m_41783_();
        // The address line is added only when the key holds a non-blank string.
        if (tag != null && tag.m_128425_(TAG_ADDRESS, Tag.TAG_STRING) && !tag.m_128461_(TAG_ADDRESS).isBlank()) {
            tooltip.add(Component.m_237113_("\u2192 " + tag.m_128461_(TAG_ADDRESS)).m_130940_(ChatFormatting.GOLD));
        }
        // Reads lines directly without re-splitting, naming at most six but totalling every
        // positive line, so eight lines show six names and an eight-line total; a null lookup
        // shows the raw id.
        if (tag != null && tag.m_128441_(TAG_P_COUNTS) && tag.m_128425_(TAG_P_IDS, Tag.TAG_LIST)) {
            int[] counts = tag.m_128465_(TAG_P_COUNTS);
            ListTag ids = tag.m_128437_(TAG_P_IDS, Tag.TAG_STRING);
            int total = 0;
            int shown = 0;
            for (int i = 0; i < Math.min(counts.length, ids.size()); i++) {
                int c = counts[i];
                if (c <= 0) continue;
                total += c;
                if (shown < 6) {
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ids.m_128778_(i)));
                    Component name = item != null
                            ? new ItemStack(item).m_41786_()
                            : Component.m_237113_(ids.m_128778_(i));
                    tooltip.add(name.m_6881_().m_130946_(" x").m_130946_(String.valueOf(c)).m_130940_(ChatFormatting.GRAY));
                    shown++;
                }
            }
            // When every count is zero or negative, the empty message replaces the total.
            if (total > 0) {
                tooltip.add(Component.m_237113_("Total: " + total).m_130940_(ChatFormatting.DARK_GRAY));
            } else {
                tooltip.add(Component.m_237115_("item.lorneza.cardboard_package.empty")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
            // Returning here keeps the legacy path from adding a second listing.
            return;
        }

        // Legacy-only packages go through getContentList, listing every split stack with no
        // six-line cap.
        List<ItemStack> contents = getContentList(stack);
        if (contents.isEmpty()) {
            tooltip.add(Component.m_237115_("item.lorneza.cardboard_package.empty")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        int total = 0;
        for (ItemStack item : contents) {
            total += item.m_41613_();
            tooltip.add(item.m_41786_().m_6881_()
                    .m_130946_(" x").m_130946_(String.valueOf(item.m_41613_()))
                    .m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237113_("Total: " + total).m_130940_(ChatFormatting.DARK_GRAY));
    }
}
