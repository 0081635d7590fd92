// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// A hit's type with the entity that dealt it directly (a projectile) and the one causing it (the shooter).
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity direct;
    @Nullable private final Entity causing;

    public DamageSource(Holder<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    // getEntity
    @Nullable
    public Entity m_7639_() { return causing; }

    // getDirectEntity
    @Nullable
    public Entity m_7640_() { return direct; }

    // typeHolder
    public Holder<DamageType> m_269150_() { return type; }

    // getMsgId
    public String m_19385_() { return type.m_203334_().msgId(); }

    // is(ResourceKey)
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.m_203565_(key); }

    // is(TagKey)
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203543_().map(k -> DamageTypeTags.contains(tag, k)).orElse(false);
    }

    // getSourcePosition
    @Nullable
    public Vec3 m_7270_() { return direct == null ? null : direct.m_20182_(); }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
