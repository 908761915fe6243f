// Stand-in for Minecraft 1.19.2's Bootstrap (host): initialises the host content classes in a fixed order.
package net.minecraft.server;

public class Bootstrap {
    private static final String[] CORE = {"net.minecraft.sounds.SoundEvents", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items", "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.item.crafting.RecipeManager", "com.simibubi.create.AllBlocks",
            "com.simibubi.create.AllItems", "com.simibubi.create.AllBlockEntityTypes"};
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        // Only these listed classes are loaded and initialised, in this order, and a missing one
        // throws, unlike the game's own bootstrap, which does no such thing.
        for (String name : CORE) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException("Missing host class " + name, ex);
            }
        }
    }
}
