// Stand-in for Minecraft 1.19.2's ServerPlayer (host): the server-side player; syncs its menus and messages to its client twin.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) { super(level, gameProfile); }

    @Override public ServerLevel m_9236_() { return (ServerLevel) f_19853_; }

    /** A fresh id for the next menu this player opens: 1, 2, 3, ... */
    public int nextContainerCounter() {
        return ++containerCounter;
    }

    /** Shown on the server player and, as the game sends it, on the client player. */
    @Override public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        if (counterpart != null) counterpart.m_5661_(message, actionBar);
    }

    @Override public void closeContainer() {
        super.closeContainer();
        f_36095_.m_38946_();
    }

    @Override public void tick() {
        super.tick();
        f_36096_.m_38946_();
    }
}
