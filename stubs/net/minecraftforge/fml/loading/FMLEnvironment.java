// Stand-in for Forge 43's FMLEnvironment (host): the running dist, set by StandInLoader (CLIENT by default).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
