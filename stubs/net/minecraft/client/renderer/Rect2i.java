// Stand-in for Minecraft 1.19.2's Rect2i (host): an integer rectangle.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x, y, width, height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Rect2i[" + x + ", " + y + ", " + width + "x" + height + "]";
    }
}
