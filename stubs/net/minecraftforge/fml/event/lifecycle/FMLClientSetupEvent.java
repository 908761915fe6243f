// Stand-in for Forge 43's FMLClientSetupEvent (host): fired on each mod bus after common setup, client dist only.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
