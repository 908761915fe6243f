// Stand-in for Forge 43's ModList (host): loaded mods and the scanned classes, filled by StandInLoader.
package net.minecraftforge.fml;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, Class<?>> mods = new LinkedHashMap<>();
    private final List<Class<?>> classes = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public List<Class<?>> getAnnotatedClasses(Class<? extends Annotation> annotation) {
        List<Class<?>> out = new ArrayList<>();
        for (Class<?> c : classes) if (c.isAnnotationPresent(annotation)) out.add(c);
        return out;
    }

    // Host: called once by the loader with mod id -> @Mod class and every scanned class.
    public void load(Map<String, Class<?>> modClasses, List<Class<?>> scanned) {
        mods.putAll(modClasses);
        classes.addAll(scanned);
    }
}
