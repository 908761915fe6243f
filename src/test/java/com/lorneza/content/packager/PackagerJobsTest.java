/*
 * Tests the packager block and cardboard packages by driving a Game harness the way a player
 * would: placing blocks, pulsing redstone, ticking, using items, reaching the item handler,
 * breaking, saving and reloading. Each test then checks the packager's tray (heldBox), the chest
 * at CH, drops, sounds, tooltips and what the renderer draws. All helpers share one Game g and one
 * packagerItem per test instance. carry must run before placePackager, because it writes the saved
 * block data onto packagerItem, and placePackager places that same stack. Package contents are
 * compared as the printed content list, for example "[5 iron_ingot]".
 */
package com.lorneza.content.packager;

import static net.minecraft.world.InteractionResult.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import com.lorneza.Game;
import com.lorneza.content.packaging.CardboardPackageItem;
import com.lorneza.registry.*;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import org.junit.jupiter.api.Test;

/** The packager and cardboard packages as a player uses them, from the loader's start. */
class PackagerJobsTest {
    /**
     * The packager sits at P. The chest at CH is one block east (+x) of it, and R is the spot one
     * block north (-z) of it where redstone is set and cleared.
     */
    private static final BlockPos P = Game.pos(0, 1, 2), CH = Game.pos(1, 1, 2), R = Game.pos(0, 1, 1);
    /**
     * JUnit Jupiter makes a new test instance for each test method, so every test starts with its
     * own Game and its own packagerItem.
     */
    private final Game g = new Game();
    /**
     * This stack is shared by carry, which adds a BlockEntityTag to it, and placePackager, which
     * places it. The tag therefore only affects packagers placed after carry has run.
     */
    private final ItemStack packagerItem = new ItemStack(ModBlocks.PACKAGER.get());

    private PackagerBlockEntity place(ItemStack... chestItems) {
        g.set(CH, Blocks.CHEST);
        ChestBlockEntity chest = g.be(CH);
        // Each stack is passed along with its argument index i, so the order of the arguments is
        // the slot order that the rule tests depend on. For example, shulker, iron, shulker comes
        // out as three packages in that sequence.
        for (int i = 0; i < chestItems.length; i++) chest.m_6836_(i, chestItems[i]);
        return placePackager();
    }

    private PackagerBlockEntity placePackager() {
        // The placement uses packagerItem rather than a fresh stack, so data written by carry is
        // loaded into the new block entity.
        g.placeAt(P, packagerItem);
        return g.be(P);
    }

    /** The packager item carries saved block entity data, as a picked-up block would. */
    private void carry(ItemStack held, ItemStack queued) {
        CompoundTag data = new CompoundTag();
        // With a null held box the HeldBox key is left out entirely, which lets the save test
        // start with a queue but nothing on the tray.
        if (held != null) data.put("HeldBox", held.serializeNBT());
        ListTag queue = new ListTag();
        queue.add(queued.serializeNBT());
        data.put("QueuedExitingPackages", queue);
        // The data goes under BlockEntityTag on the item's tag, the key a placed block reads its
        // saved block entity state from.
        packagerItem.m_41784_().put("BlockEntityTag", data);
    }

    /**
     * Sets and clears power with no tick in between, giving one rising edge followed by one
     * falling edge. The held-signal test shows that the falling edge on its own does not pack.
     */
    private void pulse() {
        g.set(R, Blocks.REDSTONE_BLOCK);
        g.set(R, Blocks.AIR);
    }

    private IItemHandler handler(Direction side) {
        // A missing capability becomes null here, so callers would fail with a
        // NullPointerException rather than get an empty handler.
        return g.<PackagerBlockEntity>be(P).getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
    }

    private ItemStack nextPackage() {
        // Each call pulses, waits 40 ticks and then takes slot 0 from below, so repeated calls
        // pull packages out one at a time in packing order.
        pulse();
        g.tick(40);
        return handler(Direction.DOWN).extractItem(0, 1, false);
    }

    private String chest() {
        ChestBlockEntity c = g.be(CH);
        // Walks the 27 slots of a single chest in order and keeps only the stacks the filter
        // passes. The printed list is "[]" once everything has been packed.
        return IntStream.range(0, 27).mapToObj(c::m_8020_).filter(s -> !s.m_41619_()).toList().toString();
    }

    private static String contents(ItemStack box) {
        return CardboardPackageItem.getContentList(box).toString();
    }

    /** A package as a save holds it: parallel PIds / PCounts / PTags lines. */
    private static ItemStack pkg(String ids, int... counts) {
        ItemStack box = new ItemStack(ModItems.CARDBOARD_PACKAGE.get());
        ListTag idList = new ListTag(), tags = new ListTag();
        for (String id : ids.split(" ")) {
            idList.add(StringTag.m_129297_("minecraft:" + id));
            tags.add(new CompoundTag());
        }
        box.m_41784_().put("PIds", idList);
        box.m_41783_().m_128385_("PCounts", counts);
        box.m_41783_().put("PTags", tags);
        return box;
    }

    private SoundEvent lastSound() {
        // Reads the last recorded sound. If nothing was recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return g.level.sounds.get(g.level.sounds.size() - 1).sound();
    }

    private List<String> tooltip(ItemStack s) {
        List<Component> lines = new ArrayList<>();
        // The client level g.client is passed as the level argument, so the tooltip is built as
        // the client would build it.
        s.m_41720_().m_7373_(s, g.client, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    private List<String> drops() {
        // The stacks are printed and sorted, so a 70-ingot overflow shows as "6 iron_ingot" and
        // "64 iron_ingot" in text order.
        return g.drops().stream().map(e -> e.getItem().toString()).sorted().toList();
    }

    @Test
    void placingFacesAwayFromInventoryElseTowardPlayerAndReadsPower() {
        // The chest is east of P, and the packager is asserted to face west, away from it.
        assertEquals(Direction.WEST, place().m_58900_().m_61143_(PackagerBlock.FACING));
        g.placeAt(Game.pos(-3, 1, 2), new ItemStack(ModBlocks.PACKAGER.get()));
        // No inventory is next to (-3,1,2), so the facing comes from placement alone.
        assertEquals(Direction.SOUTH, g.state(Game.pos(-3, 1, 2)).m_61143_(PackagerBlock.FACING));
        g.sneak(true);
        g.set(Game.pos(-5, 1, 1), Blocks.REDSTONE_BLOCK);
        g.placeAt(Game.pos(-5, 1, 2), new ItemStack(ModBlocks.PACKAGER.get()));
        PackagerBlockEntity be = g.be(Game.pos(-5, 1, 2));
        assertEquals(Direction.NORTH, be.m_58900_().m_61143_(PackagerBlock.FACING));
        // The redstone block at (-5,1,1) already powers the packager at the moment it is placed.
        assertTrue(be.m_58900_().m_61143_(PackagerBlock.POWERED));
        g.set(Game.pos(-5, 1, 3), Blocks.STONE);
        // A neighbour update while the block was already powered at placement does not count as a
        // pulse, so no button cooldown starts.
        assertEquals(0, be.buttonCooldown);
    }

    @Test
    void risingEdgePacksChestIntoOnePackageOnTheTray() {
        PackagerBlockEntity be = place(new ItemStack(IRON_INGOT, 30), new ItemStack(STICK, 10), new ItemStack(IRON_INGOT, 40));
        g.set(R, Blocks.REDSTONE_BLOCK);
        // 30 + 40 iron from two slots merge into a full 64 first, the stick keeps its place, and
        // the remaining 6 iron follow it.
        assertEquals("[64 iron_ingot, 10 stick, 6 iron_ingot]", contents(be.heldBox));
        assertEquals("[]", chest());
        // The tray animation starts at 20 ticks, moving outward.
        assertEquals(20, be.animationTicks);
        assertFalse(be.animationInward);
        assertTrue(be.queuedExitingPackages.isEmpty());
    }

    @Test
    void heldSignalRetriesEveryLazyTickAfterCooldownFallingEdgeDoesNot() {
        ItemStack[] iron = new ItemStack[27];
        for (int i = 0; i < 27; i++) iron[i] = new ItemStack(IRON_INGOT, 64);
        PackagerBlockEntity be = place(iron);
        g.set(R, Blocks.REDSTONE_BLOCK);
        g.tick(20);
        // 27 full iron stacks are behind the packager, but the first package records nine PCounts
        // entries, so nine stacks go into one package.
        assertEquals(9, handler(Direction.UP).extractItem(0, 1, false).m_41783_().m_128465_("PCounts").length);
        // 19 more ticks (39 after the signal) give no new package, while 11 more after that (50 in
        // total) do, with the signal still held.
        g.tick(19);
        assertTrue(be.heldBox.m_41619_());
        g.tick(11);
        assertFalse(handler(Direction.UP).extractItem(0, 1, false).m_41619_());
        g.set(R, Blocks.AIR);
        assertTrue(be.heldBox.m_41619_());
    }

    @Test
    void linkedPackagerIgnoresPulses() {
        PackagerBlockEntity be = place(new ItemStack(IRON_INGOT, 5));
        g.hold(new ItemStack(ModBlocks.STOCK_LINK.get()));
        // Using a stock link on the packager's top face attaches the link, and one tick later the
        // packager's LINKED property is set.
        g.useOn(P, Direction.UP);
        g.tick(1);
        assertTrue(g.state(P).m_61143_(PackagerBlock.LINKED));
        pulse();
        g.tick(30);
        assertTrue(be.heldBox.m_41619_());
        // Although a pulse was given, the chest still holds its 5 iron.
        assertEquals("[5 iron_ingot]", chest());
    }

    @Test
    void handsTakeAndInsertPackagesOnTheServerOnly() {
        PackagerBlockEntity be = place(new ItemStack(IRON_INGOT, 5));
        g.hold(new ItemStack(ModItems.CARDBOARD_PACKAGE.get()));
        assertEquals(SUCCESS, g.useOn(P, Direction.UP));
        assertTrue(be.heldBox.m_41619_());
        assertEquals(1, g.hand().m_41613_());
        g.hold(ItemStack.EMPTY);
        pulse();
        g.tick(20);
        // The use from the client side returns SUCCESS, yet the client's tray is asserted to still
        // hold something.
        assertEquals(SUCCESS, Game.useOn(g.localPlayer, g.client, P, Direction.UP));
        assertFalse(g.<PackagerBlockEntity>clientBe(P).heldBox.m_41619_());
        // A Forge FakePlayer gets PASS, and the server tray stays as it was.
        assertEquals(PASS, Game.useOn(new FakePlayer(g.level, new GameProfile(UUID.randomUUID(), "fake")), g.level, P, Direction.UP));
        assertFalse(be.heldBox.m_41619_());
        assertEquals(SUCCESS, g.useOn(P, Direction.UP));
        assertTrue(be.heldBox.m_41619_());
        // An empty-handed server use moves the package from the tray into the hand.
        assertEquals("[5 iron_ingot]", contents(g.hand()));
        assertEquals(SoundEvents.f_12019_, lastSound());
        // Using the package on the packager again puts it back on the tray, starts the inward
        // animation and plays the packager sound.
        assertEquals(SUCCESS, g.useOn(P, Direction.UP));
        assertTrue(g.hand().m_41619_());
        assertEquals("[5 iron_ingot]", contents(be.heldBox));
        assertTrue(be.animationInward);
        assertEquals(ModSounds.PACKAGER.get(), lastSound());
    }

    @Test
    void itemHandlerHandsOutNeverAcceptsAndEjectsOnSet() {
        PackagerBlockEntity be = place(new ItemStack(IRON_INGOT, 5));
        pulse();
        // A package on the tray can be extracted, in simulation, from all six sides.
        for (Direction d : Direction.values()) assertFalse(handler(d).extractItem(0, 1, true).m_41619_());
        var h = (IItemHandlerModifiable) handler(Direction.NORTH);
        ItemStack box = h.extractItem(0, 1, false);
        assertEquals("[5 iron_ingot]", contents(box));
        assertTrue(be.heldBox.m_41619_());
        // insertItem returns the very same stack it was given, so the handler takes nothing in.
        assertSame(box, h.insertItem(0, box, false));
        assertTrue(h.getStackInSlot(0).m_41619_());
        h.setStackInSlot(0, box);
        h.setStackInSlot(0, ItemStack.EMPTY);
        assertTrue(be.heldBox.m_41619_());
        // Setting the slot and then clearing it turns the package into a world drop that keeps its
        // contents.
        assertEquals("[5 iron_ingot]", contents(g.drops().get(0).getItem()));
    }

    @Test
    void comparatorReadsBusyTray() {
        place(new ItemStack(IRON_INGOT, 5));
        assertEquals(0, g.level.getComparatorOutput(P));
        pulse();
        // The comparator reads 15 while a package sits on the tray, even 25 ticks after the
        // 20-tick animation, and 0 again once the package is taken.
        assertEquals(15, g.level.getComparatorOutput(P));
        g.tick(25);
        assertEquals(15, g.level.getComparatorOutput(P));
        handler(Direction.UP).extractItem(0, 1, false);
        assertEquals(0, g.level.getComparatorOutput(P));
    }

    @Test
    void rendererDrawsHeldPackageAtTrayOffset() {
        place(new ItemStack(IRON_INGOT, 5));
        pulse();
        g.tick(7);
        BlockEntityRenderers.createRenderer(ModBlockEntities.PACKAGER.get())
                .render(g.clientBe(P), 0.5f, new PoseStack(), null, 0, 0);
        var drawn = g.mc().m_91291_().last();
        assertEquals("[5 iron_ingot]", contents(drawn.stack()));
        assertArrayEquals(new float[] {1f, 0.625f, 0.5f}, drawn.translation(), 1e-4f);
    }

    @Test
    void breakingDropsHeldAndQueuedPackages() {
        carry(pkg("stick", 3), pkg("iron_ingot", 7));
        placePackager();
        // The packager item carries a held 3-stick package and a queued 7-iron package.
        ServerPlayerGameMode.destroyBlock(g.player, g.level, P);
        assertEquals(List.of("[3 stick]", "[7 iron_ingot]"), g.drops().stream().map(e -> e.getItem())
                .filter(CardboardPackageItem::isPackage).map(PackagerJobsTest::contents).sorted().toList());
    }

    @Test
    void saveAndLoadKeepTrayAnimationCooldownQueueAndClientSeesTray() {
        carry(null, pkg("stick", 3));
        place(new ItemStack(IRON_INGOT, 5));
        pulse();
        g.tick(3);
        g.level.saveAndReload();
        PackagerBlockEntity be = g.be(P), client = g.clientBe(P);
        assertEquals("[5 iron_ingot]", contents(be.heldBox));
        // The tray was pulsed 3 ticks before the save: 20 - 3 = 17 animation ticks remain and the
        // cooldown reads 37. The carried queue entry survives the reload.
        assertEquals(List.of(17, 37, 1), List.of(be.animationTicks, be.buttonCooldown, be.queuedExitingPackages.size()));
        assertEquals("[5 iron_ingot]", contents(client.heldBox));
        assertEquals(17, client.animationTicks);
        g.tick(17);
        g.hold(ItemStack.EMPTY);
        // Once the 17 ticks have passed, an empty-handed use takes the iron package. On the next
        // tick the queued stick package moves onto the tray on both the server and the client.
        g.useOn(P, Direction.UP);
        g.tick(1);
        assertEquals("[3 stick]", contents(be.heldBox));
        assertEquals("[3 stick]", contents(g.<PackagerBlockEntity>clientBe(P).heldBox));
    }

    @Test
    void vaultMultiblockBehindIsPackedThroughItsController() {
        BlockPos member = CH.offset(1, 0, 0);
        g.set(CH, AllBlocks.ITEM_VAULT.get());
        g.set(member, AllBlocks.ITEM_VAULT.get());
        // The vault at CH is the controller, and member is the block east of it.
        ItemVaultBlockEntity.formMultiblock(g.level, CH, List.of(CH, member));
        // The items are put into the member block's inventory, yet the packager next to CH packs
        // them.
        g.<ItemVaultBlockEntity>be(member).getInventoryOfBlock().setStackInSlot(0, new ItemStack(IRON_INGOT, 17));
        placePackager();
        assertEquals(17, CardboardPackageItem.countContents(nextPackage()));
        assertTrue(g.<ItemVaultBlockEntity>be(member).getInventoryOfBlock().getStackInSlot(0).m_41619_());
    }

    @Test
    void sneakUseUnpacksOnServerWithPop() {
        g.hold(pkg("iron_ingot stick", 70, 5));
        // Without sneaking, use passes and nothing is unpacked.
        assertEquals(PASS, g.use());
        assertEquals(0, g.countInInventory(IRON_INGOT));
        g.sneak(true);
        assertEquals(SUCCESS, ServerPlayerGameMode.useItem(g.localPlayer, g.client, InteractionHand.MAIN_HAND));
        // The client-side sneak use returns SUCCESS, but the package stays in the client player's
        // hand.
        assertTrue(CardboardPackageItem.isPackage(g.localPlayer.m_21120_(InteractionHand.MAIN_HAND)));
        assertEquals(CONSUME, g.use());
        // The server-side sneak use unpacks 70 iron and 5 stick into the inventory and plays the
        // pop sound.
        assertEquals(List.of(70, 5), List.of(g.countInInventory(IRON_INGOT), g.countInInventory(STICK)));
        assertFalse(CardboardPackageItem.isPackage(g.hand()));
        assertEquals(ModSounds.PACKAGE_POP.get(), lastSound());
    }

    @Test
    void tooltipShowsAddressSixLinesAndTotalOrEmpty() {
        // There are seven ids, but only six content lines are shown (sugar is missing). The total
        // still counts all seven: 3 + 1 × 6 = 9.
        ItemStack box = pkg("iron_ingot stick ender_pearl diamond_sword shulker_box oak_planks sugar", 3, 1, 1, 1, 1, 1, 1);
        box.m_41783_().m_128359_("Address", "Base");
        assertEquals(List.of("\u2192 Base", "Iron Ingot x3", "Stick x1", "Ender Pearl x1", "Diamond Sword x1",
                "Shulker Box x1", "Oak Planks x1", "Total: 9"), tooltip(box));
        // A package with no content data shows a single "Empty package" line.
        assertEquals(List.of("Empty package"), tooltip(new ItemStack(ModItems.CARDBOARD_PACKAGE.get())));
    }

    @Test
    void ruleNineStacksPerPackageTenthStaysBehind() {
        // Diamond swords do not stack, so ten of them fill ten slots.
        ItemStack[] swords = new ItemStack[10];
        for (int i = 0; i < 10; i++) swords[i] = new ItemStack(DIAMOND_SWORD);
        PackagerBlockEntity be = place(swords);
        pulse();
        assertEquals(9, CardboardPackageItem.getContentList(be.heldBox).size());
        // Nine swords go into the package and one stays in the chest, with no second package
        // queued.
        assertEquals("[1 diamond_sword]", chest());
        assertTrue(be.queuedExitingPackages.isEmpty());
    }

    @Test
    void ruleBulkyItemIsPackedAlone() {
        place(new ItemStack(SHULKER_BOX), new ItemStack(IRON_INGOT, 5), new ItemStack(SHULKER_BOX));
        // A shulker box, 5 iron and a second shulker box come out as three separate packages, one
        // per pull.
        assertEquals("[1 shulker_box]", contents(nextPackage()));
        assertEquals("[5 iron_ingot]", contents(nextPackage()));
        assertEquals("[1 shulker_box]", contents(nextPackage()));
    }

    @Test
    void ruleAccountingMismatchRestoresChestAndMakesNoPackage() {
        ItemStack[] items = new ItemStack[27];
        // One slot holds 100 ender pearls and the other 26 slots hold full iron stacks.
        items[0] = new ItemStack(ENDER_PEARL, 100);
        for (int i = 1; i < 27; i++) items[i] = new ItemStack(IRON_INGOT, 64);
        PackagerBlockEntity be = place(items);
        String before = chest();
        pulse();
        assertTrue(be.heldBox.m_41619_());
        // The pulse leaves the tray as it was and the chest exactly as it was before.
        assertEquals(before, chest());
    }

    @Test
    void ruleUnpackOverflowStaysOnTheGround() {
        // Slots 1 to 35 of the player inventory are filled with swords.
        for (int i = 1; i < 36; i++) g.player.m_150109_().m_6836_(i, new ItemStack(DIAMOND_SWORD));
        g.hold(pkg("iron_ingot stick", 70, 5));
        g.sneak(true);
        g.use();
        g.tick(5);
        // 70 iron splits into drops of 64 and 6, and the 5 sticks drop too.
        assertEquals(List.of("5 stick", "6 iron_ingot", "64 iron_ingot"), drops());
    }

    @Test
    void ruleLegacyPackageItemsCountTypesReadUnpackAndShow() {
        ListTag list = new ListTag();
        // The counts are a byte, a short and an int. The byte -56 is read as 200 (256 - 56), which
        // the tooltip shows as 64 + 64 + 64 + 8.
        Tag[] counts = {ByteTag.valueOf((byte) -56), ShortTag.valueOf((short) 3), IntTag.valueOf(20)};
        String[] ids = {"iron_ingot", "stick", "ender_pearl"};
        for (int i = 0; i < 3; i++) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", "minecraft:" + ids[i]);
            e.put("Count", counts[i]);
            list.add(e);
        }
        ItemStack box = new ItemStack(ModItems.CARDBOARD_PACKAGE.get());
        box.m_41784_().put("PackageItems", list);
        // Ender pearls split at 16, so 20 shows as 16 + 4. The total is 200 + 3 + 20 = 223.
        assertEquals(List.of("Iron Ingot x64", "Iron Ingot x64", "Iron Ingot x64", "Iron Ingot x8", "Stick x3",
                "Ender Pearl x16", "Ender Pearl x4", "Total: 223"), tooltip(box));
        g.hold(box);
        g.sneak(true);
        g.use();
        // Unpacking the legacy package gives the same 200, 3 and 20.
        assertEquals(List.of(200, 3, 20), List.of(g.countInInventory(IRON_INGOT), g.countInInventory(STICK),
                g.countInInventory(ENDER_PEARL)));
    }
}
