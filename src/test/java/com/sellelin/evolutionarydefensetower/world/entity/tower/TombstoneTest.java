/*
 * Checks the tombstone barracks tower and the skeleton soldiers it releases, in a new ServerLevel
 * for each test. The tombstone helper sets the MAX_SOLDIERS_PER_TOWER game rule, spawns the tower
 * in the middle of block (0, 0) and sets its barracks level. soldiers scans every entity in the
 * level on each call, and firstSoldier ticks past the spawn lock to the first wave. The cases
 * cover where waves appear and the soldier cap, targeting and melee, counterattack focus, swing
 * timing, the guard's shield, the giant's bomb, the KEEP_SPAWNING rule, spawning on a blocked arc
 * and the class chosen by barracks level.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.place;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.stillMobType;
import static com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.tick;
import com.sellelin.evolutionarydefensetower.world.entity.tower.TowerTestWorld.StillMob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sellelin.evolutionarydefensetower.core.EDTGameRule;
import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.BrokenShield;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGuard;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;

class TombstoneTest {
    /** A hostile mob without goals of its own (40 health): it stands where it is put. */
    static final EntityType<StillMob> STILL = stillMobType("tombstone_test_still_mob");

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
        // Sets Attributes.f_22276_ to 40, the value the melee and bomb tests subtract their damage
        // from.
        DefaultAttributes.put(STILL, Monster.m_33035_().m_22268_(Attributes.f_22276_, 40.0).m_22265_());
    }

    static Tombstone tombstone(ServerLevel level, int barracksLevel, int cap) {
        // The cap is a game rule on the level, so it is set before the tower exists and applies to
        // every tombstone in this level.
        level.m_46469_().m_46170_(EDTGameRule.MAX_SOLDIERS_PER_TOWER).set(cap);
        Tombstone tower = EDTEntity.TOMBSTONE.get().m_20615_(level);
        tower.m_6034_(0.5, 0.0, 0.5);
        tower.setBarracksLevel(barracksLevel);
        level.m_7967_(tower);
        return tower;
    }

    static List<AbstractSoldier> soldiers(ServerLevel level) {
        List<AbstractSoldier> out = new ArrayList<>();
        // Collects only AbstractSoldier entities that pass m_6084_, in the level's entity order.
        for (Entity e : level.entities()) if (e instanceof AbstractSoldier s && s.m_6084_()) out.add(s);
        return out;
    }

    /** Ticks until the first soldier appears (the 30-tick spawn lock ends) and returns it. */
    static AbstractSoldier firstSoldier(ServerLevel level) {
        // Gives up after 60 ticks so that the assertion fails with its message, instead of get(0)
        // throwing on an empty list.
        for (int i = 0; i < 60 && soldiers(level).isEmpty(); i++) level.tick();
        assertFalse(soldiers(level).isEmpty(), "a wave after the spawn lock");
        return soldiers(level).get(0);
    }

    static boolean hurt(LivingEntity e, float amount) {
        // Uses the level's damage source from m_269341_ and returns what m_6469_ reports, which
        // the tests read as whether the hit was taken.
        return e.m_6469_(e.m_9236_().m_269111_().m_269341_(), amount);
    }

    @Test
    void wavesSpawnOnTheArcWithinTheCapAndADeathFreesAPlace() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 0, 3);
        firstSoldier(level);
        List<AbstractSoldier> wave = soldiers(level);
        assertEquals(2, wave.size(), "barracks_wave_size 2");
        for (AbstractSoldier s : wave) {
            assertTrue(s instanceof SkeletonSoldier);
            double dx = s.m_20185_() - tower.m_20185_(), dz = s.m_20189_() - tower.m_20189_();
            assertEquals(tower.m_20205_(), Math.sqrt(dx * dx + dz * dz), 1.0E-6, "on the arc at the tower's width");
            assertFalse(hurt(s, 1.0F), "cannot be hurt while being released");
            assertEquals(tower.m_20149_(), s.m_5647_().m_5758_(), "soldiers join the team named by the tower");
        }
        // 300 more ticks would leave room for further waves of two, but the cap of 3 holds the
        // count at 3.
        tick(level, 300);
        List<AbstractSoldier> all = soldiers(level);
        assertEquals(3, all.size(), "edtMaxSoldiersPerTower caps the count");
        assertEquals(3, tower.getSpawnedSoldierCount());
        for (AbstractSoldier s : all) assertTrue(s.m_20270_(tower) <= tower.getRange(), "garrisoned within range");

        AbstractSoldier dead = all.get(0);
        UUID deadId = dead.m_20148_();
        // The 100-point hit kills the soldier; within 100 ticks its UUID leaves the tower's set
        // and a new soldier brings the count back to 3.
        assertTrue(hurt(dead, 100.0F));
        tick(level, 100);
        Set<UUID> ids = tower.getSpawnedSoldierIds();
        assertFalse(ids.contains(deadId));
        assertEquals(3, soldiers(level).size(), "the dead soldier's place is refilled");
    }

    @Test
    void soldiersTakeAHostileMobAsTargetAndKillItInMelee() {
        ServerLevel level = new ServerLevel();
        tombstone(level, 0, 30);
        Zombie zombie = place(level, EntityType.f_20501_, 10.5, 0.5);
        boolean targeted = false;
        // Runs at most 600 ticks, and targeted latches true on the first tick any live soldier
        // holds the zombie through m_5448_.
        for (int i = 0; i < 600 && zombie.m_6084_(); i++) {
            level.tick();
            for (AbstractSoldier s : soldiers(level)) targeted |= s.m_5448_() == zombie;
        }
        assertTrue(targeted, "a soldier targets the zombie");
        assertFalse(zombie.m_6084_(), "the soldiers kill the zombie");
        assertTrue(zombie.m_21188_() instanceof AbstractSoldier, "killed by a soldier");
    }

    @Test
    void soldiersCounterattackAndTakeTheBarracksFocusTarget() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 0, 4);
        // as a builder placed by a player on a team: the tower joins that team, its soldiers too
        level.m_6188_().m_6546_(tower.m_6302_(), level.m_6188_().m_83492_("defenders"));
        firstSoldier(level);
        tick(level, 200);
        List<AbstractSoldier> all = soldiers(level);
        assertEquals(4, all.size());
        // At 60 blocks the attacker is far outside the garrison range, so it can only become a
        // target through the hurt below.
        StillMob attacker = place(level, STILL, 60.5, 0.5);
        // The nearest soldier: garrisons reach out to the range of 24, a hurt soldier calls towers within 16.
        AbstractSoldier victim = all.stream().min(Comparator.comparingDouble(s -> s.m_20280_(tower))).orElseThrow();
        // A 1-point hit from the attacker's damage source, m_269333_, on the soldier nearest the
        // tower.
        assertTrue(victim.m_6469_(level.m_269111_().m_269333_(attacker), 1.0F));
        assertTrue(tower.isFocusTarget(attacker.m_20148_()), "the barracks takes the soldier's attacker as focus");
        tick(level, 30);
        assertEquals(attacker, victim.m_5448_(), "the hurt soldier counterattacks");
        int focused = 0;
        for (AbstractSoldier s : all) {
            if (s.isFocusing()) {
                focused++;
                assertEquals(attacker, s.m_5448_(), "a focused soldier targets the focus");
            } else if (s != victim) {
                assertEquals(null, s.m_5448_(), "the others stay in garrison");
            }
        }
        // The quota is 0.4 x 4 = 1.6, rounded to 2; the victim is counted only if isFocusing is
        // true for it.
        assertEquals(2, focused, "quota round(0.4 x cap 4) = 2");
    }

    @Test
    void meleeStrikeLandsAtTheMiddleOfTheAttackCycle() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 0, 1);
        AbstractSoldier soldier = firstSoldier(level);
        // The enemy starts at 40, so the loop ends on the first tick its value drops.
        StillMob enemy = place(level, STILL, 6.5, 0.5);
        long start = -1;
        for (int i = 0; i < 400 && enemy.m_21223_() == 40.0F; i++) {
            level.tick();
            // A random stroll can take the soldier out of reach mid-swing; the strike is timed
            // from the start of the swing that lands.
            if (soldier.getAttackTicks() == 21) start = level.m_46467_();
        }
        assertTrue(start > 0, "the soldier walks up and swings");
        // If getAttackTicks reads 21 on tick t, the damage appears on tick t + 11, the middle of a
        // 22-tick swing.
        assertEquals(start + 11, level.m_46467_(), "a 22-tick swing strikes after 11 ticks");
        assertEquals(40.0F - 3.0F, enemy.m_21223_(), 1.0E-4, "attack damage 3");

        tower.enterLocked(200); // no new soldier meanwhile
        // Waits until getAttackTicks goes above 11, which the test takes as a new swing that has
        // not reached its strike yet.
        for (int i = 0; i < 200 && soldier.getAttackTicks() <= 11; i++) level.tick();
        assertTrue(soldier.getAttackTicks() > 11 && hurt(soldier, 100.0F), "killed early in its next swing");
        // 20 ticks cover the rest of that swing, so an unchanged 37 shows that the dead soldier
        // never struck.
        tick(level, 20);
        assertEquals(40.0F - 3.0F, enemy.m_21223_(), 1.0E-4, "a dead soldier does not strike");
    }

    @Test
    void guardShieldAbsorbsHitsThenBreaksIntoAPropThatFliesLandsAndDespawns() {
        ServerLevel level = new ServerLevel();
        tombstone(level, 2, 1);
        SkeletonGuard guard = (SkeletonGuard) firstSoldier(level);
        // 20 ticks let the release period end so the guard can be hurt.
        tick(level, 20);
        float health = guard.m_21223_();
        // A 4-point hit leaves 6 shield points, so the shield started at 10, and health stays the
        // same.
        assertTrue(hurt(guard, 4.0F));
        assertEquals(6.0F, guard.getShieldPoints(), 1.0E-6);
        assertEquals(health, guard.m_21223_(), "the shield takes the hit");
        // With the shield up, m_21133_ reads 5 for f_22284_; this drops to 1 when the shield
        // breaks.
        assertEquals(5.0, guard.m_21133_(Attributes.f_22284_));

        // Zeroing f_19802_ lets the second hit be taken right after the first.
        guard.f_19802_ = 0;
        // 8 is more than the 6 shield points left, so the shield breaks and the 2 left over is
        // discarded.
        assertTrue(hurt(guard, 8.0F));
        assertFalse(guard.hasShield());
        assertEquals(health, guard.m_21223_(), "the breaking hit's excess is not carried over");
        assertEquals(1.0, guard.m_21133_(Attributes.f_22284_), "armor drops");
        BrokenShield prop = null;
        for (Entity e : level.entities()) if (e instanceof BrokenShield b) prop = b;
        assertNotNull(prop, "a broken-shield prop spawns");
        // The prop's height right after the break is the baseline for the rise check.
        double startY = prop.m_20186_();
        tick(level, 7);
        assertEquals(startY + 1.4, prop.m_20186_(), 1.0E-6, "it flies up");
        tick(level, 60);
        assertEquals(0.3, prop.m_20186_(), 1.0E-6, "it lands on the floor");
        // After 7 + 60 + 132 = 199 ticks the prop is still there, and the 200th tick removes it.
        tick(level, 132);
        assertTrue(level.entities().contains(prop));
        level.tick();
        assertFalse(level.entities().contains(prop), "it despawns after 200 ticks");
    }

    @Test
    void deadGiantBecomesABombThatHurtsAndPushesWhatIsWithinThreeBlocks() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 3, 1);
        SkeletonGiant giant = (SkeletonGiant) firstSoldier(level);
        tower.enterLocked(200); // no further waves meanwhile
        tick(level, 20);
        // Moves the giant to x 2.5, so near at 4.5 is 2 blocks away and far at 6.0 is 3.5, on
        // either side of the 3-block radius.
        giant.m_6034_(2.5, 0.0, 0.5);
        StillMob near = place(level, STILL, 4.5, 0.5);
        StillMob far = place(level, STILL, 6.0, 0.5);
        float towerHealth = tower.m_21223_();

        // A lethal hit; one tick later the giant must be in bomb mode with m_20205_ at 1.
        assertTrue(hurt(giant, 1000.0F));
        level.tick();
        assertTrue(giant.isBombMode());
        assertEquals(1.0, giant.m_20205_(), 1.0E-6, "a 1x1 bomb");
        // 1 + 58 = 59 ticks after the hit the giant is still present and near is untouched; the
        // 60th tick sets it off.
        tick(level, 58);
        assertTrue(level.entities().contains(giant), "the fuse is 60 ticks");
        assertEquals(40.0F, near.m_21223_());
        level.tick();
        assertFalse(level.entities().contains(giant), "it exploded");
        // Losing 25 means an attack damage of 10, because 25 = 2.5 x 10.
        assertEquals(40.0F - 25.0F, near.m_21223_(), 1.0E-4, "2.5 x attack damage within 3 blocks");
        // near lies in +x from the giant, so the push is checked on the velocity's f_82479_
        // component.
        assertTrue(near.m_20184_().f_82479_ > 0.0, "pushed away from the blast");
        assertEquals(40.0F, far.m_21223_(), "out of the 3-block radius");
        assertEquals(towerHealth, tower.m_21223_(), "towers are not hurt");
    }

    @Test
    void waveSizeAndCapRulesAndKeepSpawning() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 0, 4);
        // Raises the tower's BARRACKS_WAVE_SIZE base from the default 2 to 3 before the first
        // wave.
        tower.m_21051_(EDTAttributes.BARRACKS_WAVE_SIZE.get()).m_22100_(3.0);
        firstSoldier(level);
        assertEquals(3, soldiers(level).size(), "one wave of barracks_wave_size");
        // One attack cooldown plus 2 ticks reaches the next wave, which adds only 1 of its 3
        // because the cap is 4.
        tick(level, EDTAttributes.getAttackCooldownTicks(tower) + 2);
        assertEquals(4, soldiers(level).size(), "the next wave, one attack cooldown later, stops at the cap");
        tick(level, 200);
        assertEquals(4, soldiers(level).size());
        // The rule is changed after the tower exists, and getMaxSoldiersPerTower still returns 30
        // for a cap of 0.
        level.m_46469_().m_46170_(EDTGameRule.MAX_SOLDIERS_PER_TOWER).set(0);
        assertEquals(30, tower.getMaxSoldiersPerTower(level), "a cap of 0 falls back to 30");

        ServerLevel quiet = new ServerLevel();
        // On a second level with KEEP_SPAWNING off, nothing spawns in 200 ticks until a mob 8
        // blocks away brings a wave of 2 within 20 ticks.
        quiet.m_46469_().m_46170_(EDTGameRule.KEEP_SPAWNING).set(false);
        tombstone(quiet, 0, 30);
        tick(quiet, 200);
        assertTrue(soldiers(quiet).isEmpty(), "edtKeepSpawning off: no waves without a target");
        place(quiet, STILL, 8.5, 0.5);
        tick(quiet, 20);
        assertEquals(2, soldiers(quiet).size(), "a target in range starts the waves");
    }

    @Test
    void blockedArcDropsTheWaveFromTheTowerTop() {
        ServerLevel level = new ServerLevel();
        // Fills a 7x7 square at y 0 with f_50069_ blocks, leaving only the inner 3x3 around the
        // tower open, so the arc has no room.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (Math.abs(x) >= 2 || Math.abs(z) >= 2) level.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
            }
        }
        Tombstone tower = tombstone(level, 0, 30);
        AbstractSoldier s = firstSoldier(level);
        // The soldier lands on the tower's top, m_20186_ plus m_20206_, straight above the tower's
        // x.
        assertEquals(tower.m_20186_() + tower.m_20206_(), s.m_20186_(), 1.0E-6);
        assertEquals(tower.m_20185_(), s.m_20185_(), 1.0E-6);
    }

    @Test
    void barracksLevelGivesTheSoldierType() {
        ServerLevel level = new ServerLevel();
        Tombstone tower = tombstone(level, 0, 30);
        // Levels of 1 or less, even -1, give SkeletonSoldier, 2 gives SkeletonGuard, and 3 and 5
        // give SkeletonGiant.
        int[] levels = {-1, 0, 1, 2, 3, 5};
        Class<?>[] types = {SkeletonSoldier.class, SkeletonSoldier.class, SkeletonSoldier.class, SkeletonGuard.class,
                SkeletonGiant.class, SkeletonGiant.class};
        for (int i = 0; i < levels.length; i++) {
            tower.setBarracksLevel(levels[i]);
            // spawnSoldier is called right after each level change with no tick between, so the
            // class reflects the level just set.
            LivingEntity soldier = tower.spawnSoldier(level);
            assertEquals(types[i], soldier.getClass(), "level " + levels[i]);
            assertEquals(tower.getSoldierType(), soldier.m_6095_(), "type reported for level " + levels[i]);
        }
    }
}
