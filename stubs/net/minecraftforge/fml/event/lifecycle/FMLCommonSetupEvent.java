// Stand-in for Forge 43's FMLCommonSetupEvent (host): fired on each mod bus after registration.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
