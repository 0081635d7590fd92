// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.util;

// Math helpers.
public class Mth {
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    // wrapDegrees: the same angle in [-180, 180)
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
}
