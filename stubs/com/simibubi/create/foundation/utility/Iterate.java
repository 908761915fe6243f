// Stand-in for Create 0.5.1's Iterate (host): small constant arrays to loop over.
package com.simibubi.create.foundation.utility;

import net.minecraft.core.Direction;

public class Iterate {
    public static final int[] zeroAndOne = { 0, 1 };
    public static final Direction[] horizontalDirections = { Direction.SOUTH, Direction.WEST, Direction.NORTH,
            Direction.EAST };
}
