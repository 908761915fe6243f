// Stand-in for Forge 43's mod loader (host): boots content, constructs @Mod classes, wires subscribers, fires registry and setup events.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    private static boolean started;
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    private StandInLoader() {
    }

    public static synchronized void start(Dist dist) {
        if (started) return;
        started = true;
        FMLEnvironment.dist = dist;
        Bootstrap.bootStrap();

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = StandInLoader.class.getClassLoader();
        List<Class<?>> classes = scan(loader);
        // Mod id -> class; "jei" last since it consumes the other mods' plugins.
        Map<String, Class<?>> mods = new TreeMap<>((a, b) -> a.equals(b) ? 0 : a.equals("jei") ? 1 : b.equals("jei") ? -1 : a.compareTo(b));
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mods.put(mod.value(), c) != null)
                throw new IllegalStateException("Two @Mod classes for " + mod.value());
        }
        ModList.get().load(mods, classes);

        // Mods are constructed one after another in this alphabetical order, with jei last; Forge
        // orders mods by their declared dependencies instead.
        for (Map.Entry<String, Class<?>> e : mods.entrySet()) {
            IEventBus bus = new EventBus();
            MOD_BUSES.put(e.getKey(), bus);
            FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(bus));
            try {
                construct(e.getValue());
            } finally {
                FMLJavaModLoadingContext.setCurrent(null);
            }
        }

        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            // Without a modid, the owner here is the @Mod class with the longest matching package;
            // Forge uses the mod whose file the class was found in.
            String modId = sub.modid().isEmpty() ? ownerOf(c, mods) : sub.modid();
            if (modId == null || !MOD_BUSES.containsKey(modId)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUSES.get(modId) : MinecraftForge.EVENT_BUS).register(c);
        }

        // Only these five registries get a RegisterEvent here, each one posted to every mod bus in
        // turn; Forge posts one for every registry.
        List<IForgeRegistry<?>> registries = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.SOUND_EVENTS);
        for (IForgeRegistry<?> registry : registries)
            for (IEventBus bus : MOD_BUSES.values()) bus.post(new RegisterEvent(registry));

        // Each mod bus is posted to in turn, and its enqueued work runs on this thread straight
        // after that single post; Forge dispatches these events to mods in parallel and runs the
        // enqueued work only after every mod has received the event.
        for (IEventBus bus : MOD_BUSES.values()) fire(bus, new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT)
            for (IEventBus bus : MOD_BUSES.values()) fire(bus, new FMLClientSetupEvent());
    }

    private static void fire(IEventBus bus, ParallelDispatchEvent event) {
        bus.post(event);
        event.runEnqueuedWork();
    }

    private static void construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (InvocationTargetException ex) {
            Throwable t = ex.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", t);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), ex);
        }
    }

    // A subscriber without modid belongs to the mod whose @Mod class shares the longest package prefix.
    private static String ownerOf(Class<?> c, Map<String, Class<?>> mods) {
        String best = null;
        int bestLen = -1;
        for (Map.Entry<String, Class<?>> e : mods.entrySet()) {
            String pkg = e.getValue().getPackageName();
            if ((c.getPackageName().equals(pkg) || c.getPackageName().startsWith(pkg + ".")) && pkg.length() > bestLen) {
                best = e.getKey();
                bestLen = pkg.length();
            }
        }
        return best;
    }

    // Every class under each class-path root (directory or jar) that holds META-INF/mods.toml.
    private static List<Class<?>> scan(ClassLoader loader) {
        Set<String> names = new TreeSet<>();
        try {
            List<URL> tomls = Collections.list(loader.getResources("META-INF/mods.toml"));
            if (tomls.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            for (URL url : tomls) {
                if (url.getProtocol().equals("file")) {
                    Path root = Paths.get(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), "/")));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    String spec = url.getPath();
                    try (JarFile jar = new JarFile(Paths.get(new URI(spec.substring(0, spec.indexOf("!/")))).toFile())) {
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (entry.getName().endsWith(".class") && !entry.getName().startsWith("META-INF/"))
                                names.add(entry.getName());
                    }
                }
            }
        } catch (IOException | URISyntaxException ex) {
            throw new IllegalStateException("Class scan failed", ex);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String file : names) {
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError ex) {
                // Classes whose dependencies are absent cannot be mods or subscribers here.
            }
        }
        return classes;
    }
}
