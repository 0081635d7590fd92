/*
 * Declares the mod's entity types in one DeferredRegister: three towers, four projectiles, three
 * skeleton soldiers and BrokenShield, all in MobCategory.MISC. Each builder runs inside a
 * supplier, so an EntityType is only made when registration fires. Other classes hold these
 * RegistryObject fields and call get() later, as EDTAttributes does for attribute maps and as
 * EDTItem's builder items do with the tower types.
 */
package com.sellelin.evolutionarydefensetower.register;

import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.ElectromagneticProjectile;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.FlyingDragonExhalesBreath;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.BrokenShield;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGuard;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class EDTEntity {
    /**
     * Registers under the evolutionarydefensetower namespace; the string given to register becomes
     * the path, and each builder's m_20712_ argument repeats the same full id.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.f_256939_, "evolutionarydefensetower");

    /**
     * The two floats passed to m_20699_ differ per type, here 2.8 and 6.7; the towers use a Forge
     * tracking range of 128, while the soldiers below use 64.
     */
    public static final RegistryObject<EntityType<HellTower>> HELL_TOWER = ENTITY_TYPES.register("hell_tower", () -> EntityType.Builder.m_20704_(HellTower::new, MobCategory.MISC)
            .m_20699_(2.8f, 6.7f).m_20719_().setTrackingRange(128).m_20712_("evolutionarydefensetower:hell_tower"));

    /**
     * Unlike HELL_TOWER and TOMBSTONE, the X_BOW chain leaves out m_20719_.
     */
    public static final RegistryObject<EntityType<XBow>> X_BOW = ENTITY_TYPES.register("x_bow", () -> EntityType.Builder.m_20704_(XBow::new, MobCategory.MISC)
            .m_20699_(2.1f, 1.65f).setTrackingRange(128).m_20712_("evolutionarydefensetower:x_bow"));

    /**
     * The four projectile types share one chain shape (m_20719_, m_20699_, m_20702_(64),
     * m_20717_(1)) and differ only in factory, id and the m_20699_ floats: 0.5 here, 0.75 for
     * ELECTROMAGNETIC_PROJECTILE and 0.4 for BOLT and MAGIC_BOLT. The explicit type witness on
     * m_20704_ fixes the builder's generic type to the projectile class.
     */
    public static final RegistryObject<EntityType<FlyingDragonExhalesBreath>> FLYING_DRAGON_EXHALES_BREATH = ENTITY_TYPES.register("flying_dragon_exhales_breath", () -> EntityType.Builder.<FlyingDragonExhalesBreath>m_20704_(FlyingDragonExhalesBreath::new, MobCategory.MISC)
            .m_20719_().m_20699_(0.5f, 0.5f).m_20702_(64).m_20717_(1)
            .m_20712_("evolutionarydefensetower:flying_dragon_exhales_breath"));

    public static final RegistryObject<EntityType<ElectromagneticProjectile>> ELECTROMAGNETIC_PROJECTILE = ENTITY_TYPES.register("electromagnetic_projectile", () -> EntityType.Builder.<ElectromagneticProjectile>m_20704_(ElectromagneticProjectile::new, MobCategory.MISC)
            .m_20719_().m_20699_(0.75f, 0.75f).m_20702_(64).m_20717_(1)
            .m_20712_("evolutionarydefensetower:electromagnetic_projectile"));

    public static final RegistryObject<EntityType<Bolt>> BOLT = ENTITY_TYPES.register("bolt", () -> EntityType.Builder.m_20704_(Bolt::new, MobCategory.MISC)
            .m_20719_().m_20699_(0.4f, 0.4f).m_20702_(64).m_20717_(1)
            .m_20712_("evolutionarydefensetower:bolt"));

    public static final RegistryObject<EntityType<MagicBolt>> MAGIC_BOLT = ENTITY_TYPES.register("magic_bolt", () -> EntityType.Builder.m_20704_(MagicBolt::new, MobCategory.MISC)
            .m_20719_().m_20699_(0.4f, 0.4f).m_20702_(64).m_20717_(1)
            .m_20712_("evolutionarydefensetower:magic_bolt"));

    public static final RegistryObject<EntityType<Tombstone>> TOMBSTONE = ENTITY_TYPES.register("tombstone", () -> EntityType.Builder.m_20704_(Tombstone::new, MobCategory.MISC)
            .m_20699_(1.6f, 1.0f).m_20719_().setTrackingRange(128).m_20712_("evolutionarydefensetower:tombstone"));

    /**
     * The three skeleton types skip m_20719_ and track at 64; SKELETON_GIANT's floats, 1.7 and
     * 3.85, are the largest of the three.
     */
    public static final RegistryObject<EntityType<SkeletonSoldier>> SKELETON_SOLDIER = ENTITY_TYPES.register("skeleton_soldier", () -> EntityType.Builder.m_20704_(SkeletonSoldier::new, MobCategory.MISC)
            .m_20699_(0.6f, 1.55f).setTrackingRange(64).m_20712_("evolutionarydefensetower:skeleton_soldier"));

    public static final RegistryObject<EntityType<SkeletonGuard>> SKELETON_GUARD = ENTITY_TYPES.register("skeleton_guard", () -> EntityType.Builder.m_20704_(SkeletonGuard::new, MobCategory.MISC)
            .m_20699_(0.6f, 1.65f).setTrackingRange(64).m_20712_("evolutionarydefensetower:skeleton_guard"));

    public static final RegistryObject<EntityType<SkeletonGiant>> SKELETON_GIANT = ENTITY_TYPES.register("skeleton_giant", () -> EntityType.Builder.m_20704_(SkeletonGiant::new, MobCategory.MISC)
            .m_20699_(1.7f, 3.85f).setTrackingRange(64).m_20712_("evolutionarydefensetower:skeleton_giant"));

    /**
     * BROKEN_SHIELD follows the projectile chain and adds m_20716_, the only entry here that calls
     * it; it also gets no attribute map in EDTAttributes.
     */
    public static final RegistryObject<EntityType<BrokenShield>> BROKEN_SHIELD = ENTITY_TYPES.register("broken_shield", () -> EntityType.Builder.m_20704_(BrokenShield::new, MobCategory.MISC)
            .m_20719_().m_20699_(0.6f, 0.6f).m_20702_(64).m_20717_(1).m_20716_()
            .m_20712_("evolutionarydefensetower:broken_shield"));
}
