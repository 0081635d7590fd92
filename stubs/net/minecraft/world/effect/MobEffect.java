// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

// An effect kind; while active on a living entity its attribute modifiers apply, scaled by amplifier + 1.
public class MobEffect {
    private record Mod(UUID id, double amount, AttributeModifier.Operation operation) {}

    private final Map<Attribute, Mod> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
    }

    // addAttributeModifier
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new Mod(UUID.fromString(uuid), amount, operation));
        return this;
    }

    // addAttributeModifiers: on start (and amplifier change)
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        modifiers.forEach((attribute, mod) -> {
            AttributeInstance instance = map.m_22146_(attribute);
            if (instance == null) return;
            instance.m_22120_(mod.id());
            instance.m_22125_(new AttributeModifier(mod.id(), "effect " + mod.id(), mod.amount() * (amplifier + 1), mod.operation()));
        });
    }

    // removeAttributeModifiers: on end
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        modifiers.forEach((attribute, mod) -> {
            AttributeInstance instance = map.m_22146_(attribute);
            if (instance != null) instance.m_22120_(mod.id());
        });
    }
}
