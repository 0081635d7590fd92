/*
 * Registers the tower and projectile entity types on one deferred register. Each field holds a
 * supplier, so the EntityType builder chain and the constructor reference run only when the
 * register fires after register(bus) has subscribed it. Towers and projectiles differ in their
 * builder chains: projectiles add the extra no-argument call m_20719_ and pass 1 instead of 3 to
 * m_20717_, while all eight pass 64 to m_20702_.
 */
package com.sellelin.evolutionarydefensetower.regester;

import com.sellelin.evolutionarydefensetower.EvolutionaryDefenseTower;
import com.sellelin.evolutionarydefensetower.word.entity.projectile.Bolt;
import com.sellelin.evolutionarydefensetower.word.entity.projectile.ElectromagneticProjectile;
import com.sellelin.evolutionarydefensetower.word.entity.projectile.FlyingDragonExhalesBreath;
import com.sellelin.evolutionarydefensetower.word.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.HellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.helltower.LargeHellTower;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.LargeXBow;
import com.sellelin.evolutionarydefensetower.word.entity.tower.xbow.XBow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EDTEntities {

    /**
     * One category is shared by every entity type below, so changing it here changes all eight.
     */
    private static final MobCategory mc = MobCategory.MISC;

    /**
     * Declared before the fields that call its register method, because static fields initialise
     * from top to bottom.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(
            ForgeRegistries.ENTITY_TYPES,
            EvolutionaryDefenseTower.MODID);

    /**
     * The string given to the last builder call repeats the registry id, hell_tower. Every other
     * entry follows the same pattern.
     */
    public static final RegistryObject<EntityType<HellTower>> HELL_TOWER = ENTITY_TYPES.register("hell_tower",
            () -> EntityType.Builder.m_20704_(HellTower::new, mc)
                    .m_20699_(2.8F, 6.7F)
                    .m_20702_(64)
                    .m_20717_(3)
                    .m_20712_("hell_tower"));

    /**
     * The large variant passes exactly twice the hell tower's float pair: 2.8 becomes 5.6 and 6.7
     * becomes 13.4.
     */
    public static final RegistryObject<EntityType<LargeHellTower>> LARGE_HELL_TOWER = ENTITY_TYPES.register(
            "large_hell_tower",
            () -> EntityType.Builder.m_20704_(LargeHellTower::new, mc)
                    .m_20699_(5.6F, 13.4F)
                    .m_20702_(64)
                    .m_20717_(3)
                    .m_20712_("large_hell_tower"));

    public static final RegistryObject<EntityType<XBow>> X_BOW = ENTITY_TYPES.register("x_bow",
            () -> EntityType.Builder.m_20704_(XBow::new, mc)
                    .m_20699_(2.1F, 1.65F)
                    .m_20702_(64)
                    .m_20717_(3)
                    .m_20712_("x_bow"));

    /**
     * Likewise doubles X_BOW's float pair: 2.1 becomes 4.2 and 1.65 becomes 3.3.
     */
    public static final RegistryObject<EntityType<LargeXBow>> LARGE_X_BOW = ENTITY_TYPES.register("large_x_bow",
            () -> EntityType.Builder.m_20704_(LargeXBow::new, mc)
                    .m_20699_(4.2F, 3.3F)
                    .m_20702_(64)
                    .m_20717_(3)
                    .m_20712_("large_x_bow"));

    /**
     * First of the four projectile types. Each passes an equal float pair: 0.5 here, 0.75 for the
     * electromagnetic projectile and 0.4 for both bolts.
     */
    public static final RegistryObject<EntityType<FlyingDragonExhalesBreath>> FLYING_DRAGON_EXHALES_BREATH = ENTITY_TYPES
            .register("flying_dragon_exhales_breath",
                    () -> EntityType.Builder.m_20704_(FlyingDragonExhalesBreath::new, mc)
                            .m_20719_()
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("flying_dragon_exhales_breath"));

    public static final RegistryObject<EntityType<ElectromagneticProjectile>> ELECTROMAGNETIC_PROJECTILE = ENTITY_TYPES
            .register("electromagnetic_projectile",
                    () -> EntityType.Builder.m_20704_(ElectromagneticProjectile::new, mc)
                            .m_20719_()
                            .m_20699_(0.75F, 0.75F)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("electromagnetic_projectile"));

    /**
     * Bolt and MagicBolt have identical builder chains and differ only in id and constructor.
     */
    public static final RegistryObject<EntityType<Bolt>> BOLT = ENTITY_TYPES
            .register("bolt",
                    () -> EntityType.Builder.m_20704_(Bolt::new, mc)
                            .m_20719_()
                            .m_20699_(0.4F, 0.4F)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("bolt"));

    public static final RegistryObject<EntityType<MagicBolt>> MAGIC_BOLT = ENTITY_TYPES
            .register("magic_bolt",
                    () -> EntityType.Builder.m_20704_(MagicBolt::new, mc)
                            .m_20719_()
                            .m_20699_(0.4F, 0.4F)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("magic_bolt"));

    /**
     * Called once with the mod bus by the EvolutionaryDefenseTower constructor. Until the register
     * fires, get() on any of these RegistryObjects fails.
     */
    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
