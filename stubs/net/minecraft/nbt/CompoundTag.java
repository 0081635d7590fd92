// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public byte m_7060_() { return 10; }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    // put
    @Nullable
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    // putInt, putFloat, putDouble, putBoolean, putString, putUUID
    public void m_128405_(String key, int v) { tags.put(key, new Value((byte) 3, v)); }
    public void m_128350_(String key, float v) { tags.put(key, new Value((byte) 5, v)); }
    public void m_128347_(String key, double v) { tags.put(key, new Value((byte) 6, v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new Value((byte) 1, (byte) (v ? 1 : 0))); }
    public void m_128359_(String key, String v) { tags.put(key, new Value((byte) 8, v)); }
    public void m_128362_(String key, UUID v) { tags.put(key, NbtUtils.m_129226_(v)); }

    // contains
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    // contains with type; 99 accepts any number
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        int id = t == null ? 0 : t.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    // hasUUID
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value v && v.value() instanceof int[] a && a.length == 4;
    }

    // getInt, getFloat, getDouble, getBoolean: 0 when missing or not a number
    public int m_128451_(String key) { return number(key).intValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    // getString: "" when missing
    public String m_128461_(String key) { return m_128425_(key, 8) ? (String) ((Value) tags.get(key)).value() : ""; }

    // getUUID
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    // getCompound: an empty one when missing
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    // getList: empty when missing or holding another element type
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    // getAllKeys
    public Set<String> m_128431_() { return tags.keySet(); }

    // isEmpty
    public boolean m_128456_() { return tags.isEmpty(); }

    private Number number(String key) {
        return m_128425_(key, 99) ? (Number) ((Value) tags.get(key)).value() : 0;
    }

    @Override
    public String toString() { return tags.toString(); }
}
