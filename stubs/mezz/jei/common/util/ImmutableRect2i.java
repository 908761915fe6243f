// Stand-in for JEI 11's ImmutableRect2i: an unchangeable rectangle (read and replaced by reflection).
package mezz.jei.common.util;

/**
 * This stub keeps only a few of the methods of JEI's class, which also crops, insets and moves
 * rectangles.
 */
public final class ImmutableRect2i {
    private final int x, y, width, height;

    public ImmutableRect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean contains(double px, double py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public ImmutableRect2i addOffset(int dx, int dy) {
        return new ImmutableRect2i(x + dx, y + dy, width, height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableRect2i r && r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        return "Rect[" + x + ", " + y + ", " + width + "x" + height + "]";
    }
}
