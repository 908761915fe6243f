// Stand-in for Minecraft 1.19.2's CollisionContext (host): who a shape is computed for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}
