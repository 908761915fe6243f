// Stand-in for Forge 43's IForgeRegistry (host): a name <-> value registry.
package net.minecraftforge.registries;

import java.util.Collection;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    @Nullable
    ResourceLocation getKey(V value);

    @Nullable
    V getValue(ResourceLocation key);

    Collection<V> getValues();

    // Host: adds an entry (vanilla content and DeferredRegister use it).
    void register(ResourceLocation key, V value);
}
