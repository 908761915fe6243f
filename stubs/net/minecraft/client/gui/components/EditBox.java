// Stand-in for Minecraft 1.19.2's EditBox (host): real one-line text editing (value, cursor, max length, focus).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's EditBox, this one has no selection, clipboard or word shortcuts, no input
 * filter, no scrolling and no drawn cursor, and it draws text without shadow in one colour even
 * when not editable.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) changed(value.substring(0, max));
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int rgb) {
        textColor = rgb;
    }

    public void m_94144_(String s) {
        changed(s.length() > maxLength ? s.substring(0, maxLength) : s);
        cursor = value.length();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94178_(boolean focus) {
        setFocused(focus);
    }

    public boolean m_94204_() {
        return visible && m_93696_() && editable;
    }

    @Override
    public boolean changeFocus(boolean forward) {
        return visible && editable && super.changeFocus(forward);
    }

    private void changed(String s) {
        value = s;
        cursor = Math.min(cursor, value.length());
        if (responder != null) responder.accept(s);
    }

    /** Inserts at the cursor, cut to the room left under the max length. */
    private void insert(String s) {
        int room = maxLength - value.length();
        if (room <= 0) return;
        if (s.length() > room) s = s.substring(0, room);
        String v = value.substring(0, cursor) + s + value.substring(cursor);
        cursor += s.length();
        changed(v);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!visible) return false;
        boolean inside = mouseX >= f_93620_ && mouseX < f_93620_ + width && mouseY >= f_93621_ && mouseY < f_93621_ + height;
        setFocused(inside);
        // Only a left click inside moves the cursor and is used up; any other click passes on.
        if (!inside || button != 0) return false;
        // Minecraft measures the click against the font and the scroll offset, while this stub
        // rounds to the nearest fixed 6 px character: 13 px past the border gives (13 + 3) / 6 =
        // 2.
        int rel = (int) mouseX - f_93620_ - (bordered ? 4 : 0);
        cursor = Math.max(0, Math.min(value.length(), (rel + Font.CHAR_WIDTH / 2) / Font.CHAR_WIDTH));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!m_94204_()) return false;
        switch (key) {
            case 259 -> { if (cursor > 0) { cursor--; changed(value.substring(0, cursor) + value.substring(cursor + 1)); } }
            case 261 -> { if (cursor < value.length()) changed(value.substring(0, cursor) + value.substring(cursor + 1)); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_94204_() || c < ' ' || c == 127 || c == '\u00a7') return false;
        insert(String.valueOf(c));
        return true;
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        if (bordered) {
            m_93172_(pose, f_93620_ - 1, f_93621_ - 1, f_93620_ + width + 1, f_93621_ + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + width, f_93621_ + height, 0xFF000000);
        }
        int tx = bordered ? f_93620_ + 4 : f_93620_, ty = bordered ? f_93621_ + (height - 8) / 2 : f_93621_;
        font.m_92883_(pose, value, tx, ty, textColor);
    }
}
