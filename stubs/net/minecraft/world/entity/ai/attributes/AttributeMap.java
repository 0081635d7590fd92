// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** An entity's attribute instances, made on first use from its type's supplier. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** getInstance: null when the entity type has no such attribute */
    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, supplier::m_22250_);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }

    /** Stand-in: the instance of the attribute with this description id, for loading. */
    @Nullable
    public AttributeInstance byName(String descriptionId) {
        for (Attribute a : supplier.attributes()) if (a.m_22087_().equals(descriptionId)) return m_22146_(a);
        return null;
    }

    /** The instances made so far (those holding a changed base value or modifiers). */
    public Collection<AttributeInstance> instances() { return instances.values(); }
}
