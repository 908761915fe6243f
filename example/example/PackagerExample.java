// The example: the host's part only. It starts the mod through the stand-in loader, builds a chest
// of items behind a packager, powers the packager, and lets a player take and unpack the package.
package example;

import java.util.ArrayList;
import java.util.List;

import com.lorneza.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class PackagerExample {

    public static void main(String[] args) {
        MinecraftServer server = MinecraftServer.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.join("Player", 0.5, 1, 4.5);

        // A stone floor, a chest at (0,1,0) holding a few items, a packager placed by the player beside it.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 5; z++) level.m_7731_(new BlockPos(x, 0, z), Blocks.STONE.m_49966_(), 3);
        BlockPos chestPos = new BlockPos(0, 1, 0);
        level.m_7731_(chestPos, Blocks.CHEST.m_49966_(), 3);
        Container chest = (Container) level.m_7702_(chestPos);
        chest.m_6836_(0, new ItemStack(Items.IRON_INGOT, 20));
        chest.m_6836_(1, new ItemStack(Items.STICK, 7));
        chest.m_6836_(2, new ItemStack(Items.ENDER_PEARL, 3));

        BlockPos packagerPos = new BlockPos(0, 1, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.PACKAGER.get()));
        click(player, level, packagerPos.below(), Direction.UP);

        // A redstone block beside the packager gives it a rising edge; the world then ticks.
        level.m_7731_(packagerPos.m_121945_(Direction.EAST), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        server.tick(25);

        IItemHandler tray = level.m_7702_(packagerPos).getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
        ItemStack box = tray.getStackInSlot(0);
        System.out.println("On the packager's tray: " + box.m_41786_().getString());
        List<Component> tooltip = new ArrayList<>();
        box.m_41720_().m_7373_(box, level, tooltip, TooltipFlag.NORMAL);
        tooltip.forEach(line -> System.out.println("  " + line.getString()));

        // The player takes the package by hand, then sneak-uses it to unpack it.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        click(player, level, packagerPos, Direction.UP);
        player.setShiftKeyDown(true);
        ServerPlayerGameMode.useItem(player, level, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);

        System.out.println("Player's inventory:");
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_()) System.out.println("  " + s.m_41613_() + " x " + s.m_41786_().getString());
        }
    }

    private static void click(ServerPlayer player, ServerLevel level, BlockPos pos, Direction face) {
        ServerPlayerGameMode.useItemOn(player, level, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }
}
