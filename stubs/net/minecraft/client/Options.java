// Stand-in for Minecraft 1.19.2's Options (host): the key bindings screens read (chat T, inventory E, drop Q).
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", 84);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81);
}
