// Stand-in for Forge 43's ForgeRegistries (host): the game registries the mod and host content use.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only five registries exist in this stub; Forge's class holds many more, such as entity types and
 * biomes.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>("block", "air");
    public static final IForgeRegistry<Item> ITEMS = new Registry<>("item", "air");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new Registry<>("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new Registry<>("menu");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Registry<>("sound_event");

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final ResourceLocation name;
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
        // Blocks and items answer air for an unknown id, as Forge's defaulted registries do.
        private final ResourceLocation defaultKey;

        Registry(String path) {
            this(path, null);
        }

        Registry(String path, String defaultPath) {
            name = new ResourceLocation("minecraft", path);
            defaultKey = defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath);
        }

        @Override
        public synchronized void register(ResourceLocation key, V value) {
            if (value == null) throw new NullPointerException("Null value for " + key + " in " + name);
            if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate key " + key + " in " + name);
            if (keys.containsKey(value)) throw new IllegalStateException(key + ": value already registered as " + keys.get(value));
            byKey.put(key, value);
            keys.put(value, key);
        }

        @Override
        public synchronized ResourceLocation getKey(V value) {
            // An unregistered value gives null here even for blocks and items; Forge's defaulted
            // registries give their default key instead.
            return keys.get(value);
        }

        @Override
        public synchronized V getValue(ResourceLocation key) {
            V value = byKey.get(key);
            return value != null || defaultKey == null ? value : byKey.get(defaultKey);
        }

        @Override
        public synchronized Collection<V> getValues() {
            return Collections.unmodifiableCollection(byKey.values());
        }

        @Override
        public Iterator<V> iterator() {
            return getValues().iterator();
        }

        @Override
        public String toString() {
            return "Registry[" + name + "]";
        }
    }
}
