// Stand-in for Minecraft 1.19.2's SoundEvents (host): the vanilla sounds the mod plays, registered at class init.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12016_ = register("entity.item_frame.remove_item");
    public static final SoundEvent STONE_BUTTON_CLICK_OFF = register("block.stone_button.click_off");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent e = new SoundEvent(id);
        ForgeRegistries.SOUND_EVENTS.register(id, e);
        return e;
    }
}
