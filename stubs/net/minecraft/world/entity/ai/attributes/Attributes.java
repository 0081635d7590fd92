// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = generic("max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = generic("follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = generic("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = generic("movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22281_ = generic("attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22283_ = generic("attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute f_22284_ = generic("armor", 0.0, 0.0, 30.0);
    public static final Attribute f_22285_ = generic("armor_toughness", 0.0, 0.0, 20.0);

    private static Attribute generic(String name, double defaultValue, double min, double max) {
        // Every attribute here is marked syncable and none is put in a registry, unlike Minecraft,
        // which registers each and leaves some, such as attack damage, unsynced.
        return new RangedAttribute("attribute.name.generic." + name, defaultValue, min, max).m_22084_(true);
    }
}
