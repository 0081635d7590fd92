// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public class DamageTypeTags {
    // bypasses_invulnerability
    public static final TagKey<DamageType> f_268738_ = tag("bypasses_invulnerability");
    // Stand-in: the other host tags the stand-in reads.
    public static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor");
    // Stand-in: the host's tag contents for the host types; the mod's types are in no tag.
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268738_, Set.of(DamageTypes.GENERIC_KILL, DamageTypes.OUT_OF_WORLD),
            BYPASSES_ARMOR, Set.of(DamageTypes.GENERIC_KILL, DamageTypes.OUT_OF_WORLD, DamageTypes.ON_FIRE));

    private static TagKey<DamageType> tag(String id) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", id));
    }

    // Stand-in: tag membership
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
