// Stand-in for Minecraft 1.19.2's Component (host): chat text; translations resolve through Language when read.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message, FormattedText {
    @Override
    String getString();

    // copy
    MutableComponent m_6881_();

    // translatable(key)
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }

    // translatable(key, args)
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }

    // literal
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, null); }

    // empty
    static MutableComponent m_237119_() { return m_237113_(""); }
}
