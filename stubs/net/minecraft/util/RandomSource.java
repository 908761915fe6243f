// Stand-in for Minecraft 1.19.2's RandomSource (host): random numbers backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();

    int nextInt(int bound);

    double nextDouble();

    boolean nextBoolean();

    // nextFloat
    default float m_188501_() { return nextFloat(); }

    // nextInt
    default int m_188503_(int bound) { return nextInt(bound); }

    // create
    static RandomSource m_216327_() { return create(); }

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public float nextFloat() { return r.nextFloat(); }

            public int nextInt(int bound) { return r.nextInt(bound); }

            public double nextDouble() { return r.nextDouble(); }

            public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }
}
