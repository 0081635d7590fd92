// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, null);

    private final ChatFormatting color;
    private final Boolean italic;

    private Style(ChatFormatting color, Boolean italic) {
        this.color = color;
        this.italic = italic;
    }

    public Style m_131140_(ChatFormatting format) { return new Style(format, italic); }

    public Style m_131155_(Boolean italic) { return new Style(color, italic); }

    /** applyTo: this style's set parts over the other's. */
    public Style m_131146_(Style other) {
        return new Style(color != null ? color : other.color, italic != null ? italic : other.italic);
    }

    public ChatFormatting getColor() { return color; }

    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
}
