// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> lang;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style.m_131146_(this.style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override public Style m_7383_() { return style; }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /**
     * Gives the shown text here, unlike the host, whose toString prints the component's structure
     * of contents, siblings and style.
     */
    @Override public String toString() { return getString(); }

    /** Fills %s and %n$s with the arguments; a Component argument shows its own text. */
    private String translate() {
        String format = lang().getOrDefault(key, key);
        Matcher m = ARG.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String piece;
            if (m.group(2).equals("%")) {
                piece = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = i < args.length ? args[i] : null;
                piece = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(piece));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Loads once, from this mod's en_us.json and the six names below, whatever language is chosen,
     * unlike the host, which reads the selected language from every loaded resource pack.
     */
    private static synchronized Map<String, String> lang() {
        if (lang == null) {
            // The host's own names for the vanilla attributes the mod's modules change.
            lang = new HashMap<>(Map.of("attribute.name.generic.max_health", "Max Health",
                    "attribute.name.generic.armor", "Armor", "attribute.name.generic.armor_toughness", "Armor Toughness",
                    "attribute.name.generic.attack_damage", "Attack Damage", "attribute.name.generic.attack_speed", "Attack Speed",
                    "attribute.name.generic.follow_range", "Mob Follow Range"));
            try (InputStream in = MutableComponent.class.getClassLoader()
                    .getResourceAsStream("assets/evolutionarydefensetower/lang/en_us.json")) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return lang;
    }
}
