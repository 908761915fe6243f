// Stand-in for Forge 43's NetworkHooks (host): opens a menu on the server and its screen on the paired client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    public static void openScreen(ServerPlayer sp, MenuProvider provider, BlockPos pos) {
        if (sp.f_36096_ != sp.f_36095_) sp.closeContainer();
        int id = sp.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, sp.m_150109_(), sp);
        if (menu == null) return;
        sp.f_36096_ = menu;
        menu.owner = sp;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(pos);
        Minecraft mc = Minecraft.m_91087_();
        if (sp.counterpart != null && sp.counterpart == mc.f_91074_) {
            MenuScreens.openScreen(menu.getType(), mc, id, provider.m_5446_(), buf);
            // Like the game, the server then sends the menu's initial contents.
            menu.m_38946_();
        }
    }
}
