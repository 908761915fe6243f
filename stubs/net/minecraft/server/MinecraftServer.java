// Stand-in for Minecraft 1.19.2's MinecraftServer (host): the integrated game, a server level and a client level with paired players.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private final ClientLevel clientLevel = new ClientLevel();

    private MinecraftServer() {
        overworld.client = clientLevel;
    }

    // Loads the mods once, then opens a fresh world (replacing the previous one).
    public static MinecraftServer start() {
        StandInLoader.start(Dist.CLIENT);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) mc.setScreen(null);
        mc.tasks.clear();
        MinecraftServer server = new MinecraftServer();
        mc.f_91074_ = null;
        mc.f_91073_ = server.clientLevel;
        return server;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    // A player logs in: server and client copies, paired; the client one becomes Minecraft's player.
    public ServerPlayer join(String name, double x, double y, double z) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer sp = new ServerPlayer(overworld, profile);
        LocalPlayer lp = new LocalPlayer(clientLevel, profile);
        sp.setPos(x, y, z);
        lp.setPos(x, y, z);
        sp.counterpart = lp;
        lp.counterpart = sp;
        overworld.addFreshEntity(sp);
        clientLevel.addFreshEntity(lp);
        Minecraft.m_91087_().f_91074_ = lp;
        return sp;
    }

    public void tick() {
        for (Runnable task; (task = overworld.tasks.poll()) != null; ) task.run();
        overworld.tick();
        Minecraft.m_91087_().tick();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }
}
