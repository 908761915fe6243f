// Stand-in for Minecraft 1.19.2's MutableComponent (host): literal or translatable text, styles and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    @Nullable
    private final String text, key;
    @Nullable
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> styles = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, @Nullable Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** This component's own text (translations looked up now), without siblings. */
    private String contents() {
        if (key == null) return text;
        String pattern = Language.getInstance().getOrDefault(key);
        Object[] a = new Object[args.length];
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            return String.format(Locale.ROOT, pattern, a);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    // withStyle
    public MutableComponent m_130940_(ChatFormatting style) {
        // Formats are kept as an ordered list, so applying the same one twice, or two in another
        // order, gives a component that equals does not match; the game merges them into one
        // Style, where these give the same result.
        styles.add(style);
        return this;
    }

    // append(String)
    public MutableComponent m_130946_(String s) { return append(Component.m_237113_(s)); }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        c.styles.addAll(styles);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
            && Arrays.equals(args, m.args) && siblings.equals(m.siblings) && styles.equals(m.styles);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, siblings, styles); }

    @Override
    public String toString() { return getString(); }
}
