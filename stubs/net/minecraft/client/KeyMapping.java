// Stand-in for Minecraft 1.19.2's KeyMapping (host): a named key binding with a GLFW key code.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int key;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode != -1 && keyCode == key;
    }

    @Override
    public String toString() {
        return name + "=" + key;
    }
}
