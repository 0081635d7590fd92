// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.nbt;

import java.util.UUID;

public class NbtUtils {
    // createUUID: four ints, most significant first
    public static Tag m_129226_(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new Tag.Value((byte) 11, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    // loadUUID
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof Tag.Value v && v.value() instanceof int[] a && a.length == 4)) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + tag);
        }
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
