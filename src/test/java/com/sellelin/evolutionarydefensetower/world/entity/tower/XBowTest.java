/*
 * Checks the X-bow tower and its projectiles in a new ServerLevel for each case. A static
 * LivingHurtEvent listener appends every hurt event on the Forge bus to HITS as a Hit, and hitsOn
 * filters those by victim identity. HITS is shared by all tests and is cleared only in the shell
 * test. Towers are spawned at the origin with a bullet level set before they join the level, and
 * tests tick until a projectile or a hit appears, then compare damage sources, amounts and
 * targets.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.place;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.stillMobType;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.tick;
import com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.StillMob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sellelin.evolutionarydefensetower.register.EDTDamage;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.ElectromagneticProjectile;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.FlyingDragonExhalesBreath;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.world.event.ProjectileHomingEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.StandInModLoader;

class XBowTest {
    /** A hostile mob without goals of its own: it stands where it is put. */
    record Hit(LivingEntity victim, DamageSource source, float amount) {}

    /**
     * The goal-less hostile type that every case here uses as a target.
     */
    static final EntityType<StillMob> DUMMY = stillMobType("xbow_dummy");
    static final List<Hit> HITS = new ArrayList<>();

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
        DefaultAttributes.put(DUMMY, Monster.m_33035_().m_22265_());
        // Records every hurt event whatever its source, including hits on towers.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> HITS.add(new Hit(e.getEntity(), e.getSource(), e.getAmount())));
    }

    static XBow xbow(ServerLevel level, int bulletLevel) {
        XBow tower = EDTEntity.X_BOW.get().m_20615_(level);
        tower.m_6034_(0.0, 0.0, 0.0);
        tower.setBulletLevel(bulletLevel);
        level.m_7967_(tower);
        return tower;
    }

    static List<Hit> hitsOn(LivingEntity victim) {
        // Matching by identity keeps a victim from picking up hits recorded in other tests.
        return HITS.stream().filter(h -> h.victim() == victim).toList();
    }

    static List<Class<?>> projectiles(ServerLevel level) {
        // Lists the classes of all Projectile entities inside a 128-block cube centred on the
        // origin.
        return level.m_45976_(Projectile.class, new AABB(-64, -64, -64, 64, 64, 64)).stream().<Class<?>>map(Object::getClass).toList();
    }

    @Test
    void xbowAimsAndShootsBoltsThatHurtAHostileMob() {
        ServerLevel level = new ServerLevel();
        XBow tower = xbow(level, 0);
        // The mob at (6, 8) is 10 blocks from the tower.
        StillMob mob = place(level, DUMMY, 6.0, 8.0);
        for (int i = 0; i < 200 && hitsOn(mob).isEmpty(); i++) level.tick();
        assertTrue(mob.m_21223_() < mob.m_21233_());
        Hit hit = hitsOn(mob).get(0);
        assertTrue(hit.source().m_7640_() instanceof Bolt);
        assertSame(tower, hit.source().m_7639_());
        assertTrue(hit.source().m_276093_(EDTDamage.BOLT));
        // A level-0 bolt deals exactly getAttackDamage, a multiplier of 1.
        assertEquals(tower.getAttackDamage(), hit.amount(), 1.0E-5);
        // The synced yaw turned to the mob: 0 is +Z, stored in (-2 pi, 0].
        assertSame(mob, tower.m_5448_());
        // atan2(6, 8) is about 0.6435 rad, so the expected yaw is -(2π - 0.6435), about -5.6397,
        // inside (-2π, 0].
        assertEquals(-(2 * Math.PI - Math.atan2(6.0, 8.0)), tower.getTargetYaw(), 1.0E-5);
    }

    @Test
    void bulletLevelChoosesProjectileAndDamageMultiplier() {
        // The list index is the bullet level: one Bolt, one FlyingDragonExhalesBreath, two
        // MagicBolts, one ElectromagneticProjectile, with damage multipliers of 1, 3, 2 and 20.
        List<List<Class<?>>> fired = List.of(List.of(Bolt.class), List.of(FlyingDragonExhalesBreath.class),
                List.of(MagicBolt.class, MagicBolt.class), List.of(ElectromagneticProjectile.class));
        double[] multiplier = {1.0, 3.0, 2.0, 20.0};
        for (int bullet = 0; bullet <= 3; bullet++) {
            ServerLevel level = new ServerLevel();
            XBow tower = xbow(level, bullet);
            StillMob mob = place(level, DUMMY, 8.0, 0.0);
            // The first tick with any projectile in the box fixes what one volley fires, and
            // comparing lists checks the count as well.
            for (int i = 0; i < 100 && projectiles(level).isEmpty(); i++) level.tick();
            assertEquals(fired.get(bullet), projectiles(level), "bullet level " + bullet);
            for (int i = 0; i < 100 && hitsOn(mob).isEmpty(); i++) level.tick();
            Hit hit = hitsOn(mob).get(0);
            // The first hit's direct entity must belong to the class fired at that level.
            assertSame(fired.get(bullet).get(0), hit.source().m_7640_().getClass());
            assertEquals(tower.getAttackDamage() * multiplier[bullet], hit.amount(), 1.0E-4, "bullet level " + bullet);
        }
    }

    @Test
    void twinMagicBoltsSplitOntoASecondTarget() {
        ServerLevel level = new ServerLevel();
        xbow(level, 2);
        // Two mobs 3 blocks on either side of the x axis, both at x 8.
        StillMob first = place(level, DUMMY, 8.0, 3.0);
        StillMob second = place(level, DUMMY, 8.0, -3.0);
        for (int i = 0; i < 100 && projectiles(level).isEmpty(); i++) level.tick();
        // Level 2 fires both magic bolts together.
        assertEquals(2, projectiles(level).size());
        // Ticks until both bolts are gone, at most 40; then each mob must show a MagicBolt hit.
        for (int i = 0; i < 40 && !projectiles(level).isEmpty(); i++) level.tick();
        assertTrue(hitsOn(first).stream().anyMatch(h -> h.source().m_7640_() instanceof MagicBolt));
        assertTrue(hitsOn(second).stream().anyMatch(h -> h.source().m_7640_() instanceof MagicBolt));
    }

    @Test
    void secondaryTargetIsNeverThePrimary() {
        // An attacker that is already the primary does not fill the secondary slot too.
        ServerLevel level = new ServerLevel();
        XBow tower = xbow(level, 0);
        StillMob attacker = place(level, DUMMY, 6.0, 0.0);
        tick(level, 20);
        assertSame(attacker, tower.m_5448_());
        // Being hurt by its own primary must not put that mob into getSecondaryTarget, which stays
        // null with only one mob present.
        assertTrue(tower.m_6469_(level.m_269111_().m_269333_(attacker), 1.0F));
        tick(level, 2);
        assertNull(tower.getSecondaryTarget());
        // At bullet level 2 the secondary that becomes the primary is replaced by another mob.
        level = new ServerLevel();
        tower = xbow(level, 2);
        // Distances of 4, 6 and 8 from the origin make first the primary and second the secondary
        // after 16 ticks.
        StillMob first = place(level, DUMMY, 4.0, 0.0);
        StillMob second = place(level, DUMMY, 0.0, 6.0);
        StillMob third = place(level, DUMMY, -8.0, 0.0);
        tick(level, 16);
        assertSame(first, tower.m_5448_());
        assertSame(second, tower.getSecondaryTarget());
        // Setting first's m_21153_ to 0 ends it; one tick later second moves up to primary and
        // third fills the secondary slot.
        first.m_21153_(0.0F);
        tick(level, 1);
        assertSame(second, tower.m_5448_());
        assertSame(third, tower.getSecondaryTarget());
    }

    @Test
    void homingTurnsAtMostTwoDegreesPerTickKeepingSpeed() {
        ServerLevel level = new ServerLevel();
        XBow tower = xbow(level, 0);
        StillMob mob = place(level, DUMMY, 20.0, 20.0);
        // The bolt is made by hand with the tower as owner, and no tick runs, so only the direct
        // steerHoming calls change its velocity.
        Bolt bolt = new Bolt(EDTEntity.BOLT.get(), level);
        bolt.m_5602_(tower);
        bolt.m_6034_(0.0, 5.0, 0.0);
        level.m_7967_(bolt);
        Vec3 before = new Vec3(0.0, 0.0, 3.0);
        // Without a tower target the bolt flies on unsteered.
        bolt.m_20256_(before);
        ProjectileHomingEvents.steerHoming(bolt);
        assertEquals(before, bolt.m_20184_());
        // Target about 46 degrees off: one call turns 2 degrees towards it.
        tower.m_6710_(mob);
        ProjectileHomingEvents.steerHoming(bolt);
        Vec3 after = bolt.m_20184_();
        // Speed stays 3, and the cosine of the turn is the dot product over 3 x 3 = 9, which gives
        // 2 degrees.
        assertEquals(3.0, after.m_82553_(), 1.0E-9);
        assertEquals(2.0, Math.toDegrees(Math.acos(after.m_82526_(before) / 9.0)), 1.0E-6);
        // The mob lies at positive x, so turning towards it makes f_82479_ positive.
        assertTrue(after.f_82479_ > 0.0);
        // A target within the limit is aimed at exactly.
        Vec3 aim = mob.m_20191_().m_82399_().m_82546_(bolt.m_20182_()).m_82541_();
        // Scales aim by cos 1° and adds sin 1° along z, giving a heading about 1 degree off,
        // within the 2-degree limit.
        Vec3 near = aim.m_82490_(Math.cos(Math.toRadians(1))).m_82549_(new Vec3(0, 0, Math.sin(Math.toRadians(1))));
        bolt.m_20256_(near.m_82541_().m_82490_(3.0));
        ProjectileHomingEvents.steerHoming(bolt);
        // A dot product of 1 between the new unit heading and aim means it points straight at the
        // target.
        assertEquals(1.0, bolt.m_20184_().m_82541_().m_82526_(aim), 1.0E-9);
    }

    @Test
    void shellExplodesOnImpactHurtingOnlyEnemiesWithinItsRadius() {
        ServerLevel level = new ServerLevel();
        XBow tower = xbow(level, 3);
        tower.m_6034_(0.0, 0.0, -50.0); // out of range: the tower itself neither targets nor fires
        // struck lies on the shell's line along +x from x 2, beside is 2 blocks off that line and
        // outside is 5.
        StillMob struck = place(level, DUMMY, 6.0, 0.0);
        StillMob beside = place(level, DUMMY, 6.0, 2.0);
        StillMob outside = place(level, DUMMY, 6.0, 5.0);
        ElectromagneticProjectile shell = new ElectromagneticProjectile(EDTEntity.ELECTROMAGNETIC_PROJECTILE.get(), level);
        shell.setDamage(10.0);
        shell.m_5602_(tower);
        shell.m_6034_(2.0, 0.5, 0.0);
        shell.m_20256_(new Vec3(1.0, 0.0, 0.0));
        level.m_7967_(shell);
        // Clears earlier hits so that the checks on the tower see only this shell's effects.
        HITS.clear();
        // The shell starts with a velocity of 1 along +x from x 2 and has 10 ticks to reach struck
        // and be removed.
        for (int i = 0; i < 10 && !shell.m_213877_(); i++) level.tick();
        assertTrue(shell.m_213877_());
        for (StillMob mob : List.of(struck, beside)) {
            Hit hit = hitsOn(mob).get(0);
            // Both the struck mob and the one 2 blocks away take the full 10 set on the shell.
            assertEquals(10.0F, hit.amount());
            assertTrue(hit.source().m_276093_(EDTDamage.ELECTROMAGNETIC_PROJECTILE));
            assertSame(shell, hit.source().m_7640_());
            assertSame(tower, hit.source().m_7639_());
        }
        assertTrue(hitsOn(outside).isEmpty());
        assertTrue(hitsOn(tower).isEmpty());
        // With nothing to hit, dragon breath explodes once it is past its attack range.
        FlyingDragonExhalesBreath breath = new FlyingDragonExhalesBreath(EDTEntity.FLYING_DRAGON_EXHALES_BREATH.get(), tower, level);
        // With an attack range of 4 and a speed of 1 per tick, the breath is still present after 4
        // ticks and removed on the 5th.
        breath.setAttackRange(4.0);
        breath.m_6034_(0.0, 10.0, -50.0);
        breath.m_20256_(new Vec3(0.0, 0.0, -1.0));
        level.m_7967_(breath);
        tick(level, 4);
        assertFalse(breath.m_213877_());
        tick(level, 1);
        assertTrue(breath.m_213877_());
    }
}
