// Stand-in for Minecraft 1.19.2's Language (host): en_us translations loaded from the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Language {
    /**
     * Reads these namespaces' en_us files from the class path, whereas Minecraft's client language
     * comes from resource packs and the chosen locale.
     */
    private static final List<String> NAMESPACES = List.of("minecraft", "create", "jei", "lorneza");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Reads every assets/NS/lang/en_us.json on the class path. */
    private static Language load() {
        Language lang = new Language();
        ClassLoader cl = Language.class.getClassLoader();
        try {
            for (String ns : NAMESPACES) {
                Enumeration<URL> files = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                            lang.entries.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lang;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
