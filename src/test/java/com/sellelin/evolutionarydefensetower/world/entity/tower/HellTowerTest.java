/*
 * Checks the hell tower's attacks in a new ServerLevel for each test. A static LivingHurtEvent
 * listener records the amount of every hit that a HellTower deals directly, keyed by tower and
 * then by target, and hits reads those lists back. HITS is never cleared, so each test relies on
 * its own fresh tower and mob instances as keys. Towers are spawned at the origin through tower,
 * mobs are placed with TowerTestWorld.place, and time moves only through level.tick or direct goal
 * calls.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.place;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.stillMobType;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.tick;
import com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.StillMob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.entity.ai.helltower.HellTowerAttackGoal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.StandInModLoader;

class HellTowerTest {
    /** A hostile mob without goals of its own: it stands where it is put. */
    static final EntityType<StillMob> STILL = stillMobType("still_mob");
    /** Amounts of the hits each tower dealt (LivingHurtEvent, before armor), by target. */
    static final Map<Entity, Map<LivingEntity, List<Float>>> HITS = new HashMap<>();

    /**
     * Runs once before the tests in this class. Mod loading comes first so registry objects such
     * as EDTEntity.HELL_TOWER can be read.
     */
    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
        // Registers the attribute set built by Monster's helper as STILL's defaults before any
        // STILL is created.
        DefaultAttributes.put(STILL, Monster.m_33035_().m_22265_());
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            Entity source = e.getSource().m_7639_();
            // A hit counts only when the tower is both the causing and the direct entity, so
            // damage carried by anything else it owns is left out.
            if (source instanceof HellTower && e.getSource().m_7640_() == source) {
                // Nested computeIfAbsent keeps one list per tower and target, in the order the
                // hits arrive.
                HITS.computeIfAbsent(source, k -> new HashMap<>()).computeIfAbsent(e.getEntity(), k -> new ArrayList<>()).add(e.getAmount());
            }
        });
    }

    /**
     * The attack count is set before the tower joins the level, so its first tick already uses it.
     */
    static HellTower tower(ServerLevel level, int attackCount) {
        HellTower tower = EDTEntity.HELL_TOWER.get().m_20615_(level);
        tower.m_6034_(0.0, 0.0, 0.0);
        tower.setAttackCount(attackCount);
        level.m_7967_(tower);
        return tower;
    }

    /**
     * Returns an immutable empty list when the tower never hit that target, so callers only read
     * the result.
     */
    static List<Float> hits(HellTower tower, LivingEntity target) {
        return HITS.getOrDefault(tower, Map.of()).getOrDefault(target, List.of());
    }

    @Test
    void hellTowerBurnsHostileMobsInRangeWithDoublingHits() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, 2);
        // near is 4 blocks from the tower and other is 6, both in range, while outOfRange is 40
        // blocks away.
        Zombie near = place(level, EntityType.f_20501_, 4.0, 0.0);
        Zombie other = place(level, EntityType.f_20501_, 0.0, -6.0);
        Zombie outOfRange = place(level, EntityType.f_20501_, 40.0, 0.0);

        boolean burning = false, together = false;
        // Runs at most 600 ticks and stops once m_6084_ is false for both near and other.
        for (int i = 0; i < 600 && (near.m_6084_() || other.m_6084_()); i++) {
            level.tick();
            // The flags are sampled only while near is still up and already hit, so together means
            // other was hit during that same span.
            if (near.m_6084_() && !hits(tower, near).isEmpty()) {
                burning |= near.m_6060_();
                together |= !hits(tower, other).isEmpty();
            }
        }
        assertFalse(near.m_6084_());
        assertFalse(other.m_6084_());
        assertTrue(burning, "hit targets are set on fire");
        assertTrue(together, "an attack count of 2 burns both at once");
        // Each hit on the same target doubles the last: base attack damage 0.1 x 2^streak.
        List<Float> onNear = hits(tower, near);
        assertTrue(onNear.size() >= 4, onNear.toString());
        // With a base of 0.1 the hits must run 0.1, 0.2, 0.4, 0.8 and so on; every recorded hit on
        // near is checked, so any reset of the streak fails.
        for (int i = 0; i < onNear.size(); i++) assertEquals(0.1 * Math.pow(2, i), onNear.get(i), 1.0E-4);
        // The far zombie must keep the 20 it started with and have no recorded hit.
        assertEquals(20.0F, outOfRange.m_21223_());
        assertTrue(hits(tower, outOfRange).isEmpty());
    }

    @Test
    void comboDoublesPerHitUpToThousandTimesWithoutKnockback() {
        ServerLevel level = new ServerLevel();
        HellTower tower = EDTEntity.HELL_TOWER.get().m_20615_(level);
        // The tower is never added to the level and no tick runs, so only the m_8037_ calls below
        // can make hits.
        HellTowerAttackGoal goal = new HellTowerAttackGoal(tower);
        // Keys are starting streaks and values are multipliers of the base 0.1: 2^streak until it
        // would pass 1000, so streak 9 gives 512, while 10 (1024) and 14 are held at 1000.
        Map<Integer, Double> expected = Map.of(0, 1.0, 1, 2.0, 3, 8.0, 9, 512.0, 10, 1000.0, 14, 1000.0);
        for (Map.Entry<Integer, Double> e : expected.entrySet()) {
            // A fresh target for each entry starts with an empty hit list.
            StillMob target = place(level, STILL, 3.0, 0.0);
            // Clearing before seeding leaves only this target's streak in the combo map.
            tower.getComboMap().clear();
            tower.getComboMap().put(target, e.getKey());
            // Two calls are made but exactly one hit is expected, so the goal must not strike on
            // both.
            goal.m_8037_();
            goal.m_8037_();
            assertEquals(List.of((float) (0.1 * e.getValue())), hits(tower, target), "streak " + e.getKey());
            assertEquals(e.getKey() + 1, tower.getComboMap().get(target));
            assertEquals(Vec3.f_82478_, target.m_20184_());
            // m_20094_ grows by 20 per streak step: a starting streak of 9 expects (9 + 1) x 20 =
            // 200.
            assertEquals((e.getKey() + 1) * 20, target.m_20094_());
        }
    }

    @Test
    void spawnLockBlocksAttacksAndDamageFor100Ticks() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, 1);
        StillMob mob = place(level, STILL, 3.0, 0.0);
        // At 99 ticks the lock still holds: a 5-point hit from m_269341_ is refused and the tower
        // keeps its 100.
        tick(level, 99);
        assertTrue(tower.isLocked());
        assertFalse(tower.m_6469_(level.m_269111_().m_269341_(), 5.0F));
        assertEquals(100.0F, tower.m_21223_());
        // The 100th tick ends the lock, so the same hit is then accepted.
        tick(level, 1);
        assertFalse(tower.isLocked());
        assertTrue(tower.m_6469_(level.m_269111_().m_269341_(), 5.0F));
        assertTrue(tower.m_21223_() < 100.0F);
        // No attack has reached the mob at 3 blocks yet; the next two ticks must bring exactly
        // one.
        assertTrue(hits(tower, mob).isEmpty());
        tick(level, 2);
        assertEquals(1, hits(tower, mob).size());
    }

    @Test
    void counterattackerIsBurnedBeforeNearerMob() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, 1);
        StillMob nearer = place(level, STILL, 3.0, 0.0);
        // The attacker stands at 10 blocks, farther away than nearer at 3, so only its hit can
        // explain choosing it.
        StillMob attacker = place(level, STILL, 10.0, 0.0);
        tick(level, 100);
        assertTrue(tower.m_6469_(level.m_269111_().m_269333_(attacker), 1.0F));
        tick(level, 30);
        assertSame(attacker, tower.m_5448_());
        // Two hits on the attacker within 30 ticks and none on nearer show the counterattack came
        // first.
        assertEquals(2, hits(tower, attacker).size());
        assertTrue(hits(tower, nearer).isEmpty());
        // The attacker also takes the slot of a mob that is already being burned.
        level = new ServerLevel();
        tower = tower(level, 1);
        nearer = place(level, STILL, 3.0, 0.0);
        attacker = place(level, STILL, 10.0, 0.0);
        // 110 ticks leave time for the tower to lock onto nearer and burn it before being hit.
        tick(level, 110);
        assertSame(nearer, tower.m_5448_());
        assertTrue(tower.m_6469_(level.m_269111_().m_269333_(attacker), 1.0F));
        int burned = hits(tower, nearer).size();
        tick(level, 30);
        assertSame(attacker, tower.m_5448_());
        assertFalse(hits(tower, attacker).isEmpty());
        // With an attack count of 1, nearer's hit count stops at the moment the attacker takes the
        // only slot.
        assertEquals(burned, hits(tower, nearer).size());
    }

    @Test
    void deadTowerIsRemovedAfter22DeathTicks() {
        ServerLevel level = new ServerLevel();
        HellTower tower = tower(level, 1);
        tick(level, 100);
        // The 1000-point hit lands only because the 100-tick lock is over.
        assertTrue(tower.m_6469_(level.m_269111_().m_269341_(), 1000.0F));
        assertTrue(tower.m_21224_());
        // Removal is checked on both sides of tick 22, and afterwards m_8791_ no longer finds the
        // tower's UUID.
        tick(level, 21);
        assertFalse(tower.m_213877_());
        tick(level, 1);
        assertTrue(tower.m_213877_());
        assertEquals(null, level.m_8791_(tower.m_20148_()));
    }
}
