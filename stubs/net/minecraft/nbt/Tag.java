// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.nbt;

// A saved value. Type ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array.
public interface Tag {
    // getId
    byte m_7060_();

    // copy
    Tag m_6426_();

    // Stand-in: one plain class for the number, string and int array tags.
    record Value(byte id, Object value) implements Tag {
        public byte m_7060_() { return id; }

        public Tag m_6426_() { return value instanceof int[] a ? new Value(id, a.clone()) : this; }
    }
}
