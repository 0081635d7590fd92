// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    // The side this JVM runs; StandInModLoader.load sets it.
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
