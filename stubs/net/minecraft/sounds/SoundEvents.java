// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// The host's sounds the mod names.
public class SoundEvents {
    public static final SoundEvent f_11913_ = make("entity.generic.explode");
    public static final SoundEvent f_12275_ = make("entity.player.levelup");
    public static final SoundEvent f_12346_ = make("item.shield.block");
    public static final SoundEvent f_12381_ = make("entity.skeleton.hurt");

    private static SoundEvent make(String path) { return SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("minecraft", path)); }
}
