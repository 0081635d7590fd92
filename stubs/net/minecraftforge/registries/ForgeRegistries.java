// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = () -> Registries.f_256913_;
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = () -> Registries.f_256929_;
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = () -> Registries.f_256890_;
    public static final IForgeRegistry<Attribute> ATTRIBUTES = () -> Registries.f_256728_;

    private ForgeRegistries() {}
}
