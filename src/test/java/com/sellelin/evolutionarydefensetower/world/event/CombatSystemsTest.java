/*
 * Checks the tower combat rules end to end, in a new ServerLevel per test: the resistance rule for
 * weak and strong hits, 20-tick regeneration pulses, and the linked-defense broadcast that turns
 * teammates onto an attacker, with its cooldown, range and sight limits. It also covers the
 * lightning lock with electrocution and which hostile mobs target towers. Tests build a scene with
 * spawn and team, advance time with tick and deal damage with hit, then read targets and health.
 * Towers stay locked for their first 100 ticks, so tests that expect a tower to react first tick
 * 101 times.
 */
package com.sellelin.evolutionarydefensetower.world.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.register.EDTMobEffects;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CombatSystemsTest {
    private ServerLevel level;

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
    }

    @BeforeEach
    void newLevel() {
        level = new ServerLevel();
    }

    /**
     * Each entity starts at height 0, so towers, soldiers and mobs share one plane and the
     * distances in the tests are plain x and z differences.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 0, z);
        level.m_7967_(entity);
        return entity;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /**
     * Reuses the team of this name when the scoreboard has one and creates it otherwise, so a
     * second call with the same name adds to the same team; calledTower relies on this when the
     * tower's team is also blue.
     */
    private void team(String name, Entity... members) {
        PlayerTeam team = level.m_6188_().m_83489_(name);
        if (team == null) team = level.m_6188_().m_83492_(name);
        for (Entity e : members) level.m_6188_().m_6546_(e.m_6302_(), team);
    }

    /**
     * The damage is credited to attacker, which lets broadcasts and electrocution act on that mob;
     * the returned flag says whether the hit was taken, and the broadcast tests assert it before
     * reading targets.
     */
    private boolean hit(LivingEntity victim, LivingEntity attacker, float amount) {
        return victim.m_6469_(level.m_269111_().m_269333_(attacker), amount);
    }

    /** An X-Bow past its spawn lock, without armor so a hit shows the resistance rule alone. */
    private XBow bareXBow(double resistance) {
        XBow tower = spawn(EDTEntity.X_BOW.get(), 0, 0);
        tower.m_21051_(Attributes.f_22284_).m_22100_(0);
        tower.m_21051_(EDTAttributes.TOWER_RESISTANCE.get()).m_22100_(resistance);
        tick(20);
        return tower;
    }

    @Test
    void hitBelowResistanceTakesFivePercent() {
        XBow tower = bareXBow(4);
        float before = tower.m_21223_();
        hit(tower, spawn(EntityType.f_20501_, 3, 0), 3);
        // Resistance 4, hit 3: only 5% lands, 3 × 0.05 = 0.15.
        assertEquals(before - 0.15f, tower.m_21223_(), 1e-4);
    }

    @Test
    void hitAtResistanceKeepsFivePercentAndStrongerHitsLoseTheResistance() {
        XBow tower = bareXBow(4);
        Mob zombie = spawn(EntityType.f_20501_, 60, 0);
        float before = tower.m_21223_();
        hit(tower, zombie, 4);
        // A hit equal to the resistance still counts as weak: 4 × 0.05 = 0.2.
        assertEquals(before - 0.2f, tower.m_21223_(), 1e-4);
        tick(11);
        before = tower.m_21223_();
        hit(tower, zombie, 10);
        // Above the resistance the tower takes the hit minus the resistance: 10 - 4 = 6.
        assertEquals(before - 6, tower.m_21223_(), 1e-4);
    }

    @Test
    void towersRegenerateEveryTwentyTicks() {
        XBow tower = bareXBow(0);
        tower.m_21051_(EDTAttributes.TOWER_HEALTH_REGEN.get()).m_22100_(1.5);
        tower.m_21153_(50);
        tick(20);
        assertEquals(51.5f, tower.m_21223_(), 1e-4, "one pulse in any 20 ticks");
        tick(40);
        // Two more pulses in the next 40 ticks: 51.5 + 2 × 1.5 = 54.5.
        assertEquals(54.5f, tower.m_21223_(), 1e-4);
    }

    @Test
    void hellTowerInLavaRegeneratesDouble() {
        HellTower hell = spawn(EDTEntity.HELL_TOWER.get(), 0, 0);
        level.m_46597_(new BlockPos(0, 0, 0), Blocks.f_49991_.m_49966_());
        hell.m_21051_(EDTAttributes.TOWER_HEALTH_REGEN.get()).m_22100_(1.5);
        hell.m_21153_(50);
        tick(20);
        // Lava in the tower's block doubles the pulse: 50 + 2 × 1.5 = 53.
        assertEquals(53f, hell.m_21223_(), 1e-4);
    }

    @Test
    void linkedDefenseCallsTeamTowersAndBarracksOntoTheAttacker() {
        HellTower hell = spawn(EDTEntity.HELL_TOWER.get(), 6, 0);
        Tombstone tomb = spawn(EDTEntity.TOMBSTONE.get(), -6, 0);
        // Both towers are past their spawn lock; the soldier is spawned only afterwards.
        tick(101);
        SkeletonSoldier soldier = spawn(EDTEntity.SKELETON_SOLDIER.get(), 0, 0);
        team("blue", hell, tomb, soldier);
        Mob zombie = spawn(EntityType.f_20501_, 0, 3);
        assertTrue(hit(soldier, zombie, 1));
        // The soldier is neither tower, yet both answer: the Hell Tower takes the zombie as target
        // and the Tombstone records the zombie's UUID as focus target.
        assertSame(zombie, hell.m_5448_());
        assertTrue(tomb.isFocusTarget(zombie.m_20148_()));
    }

    @Test
    void broadcasterWaitsHundredTicks() {
        XBow victim = bareXBow(0);
        HellTower hell = spawn(EDTEntity.HELL_TOWER.get(), 6, 0);
        tick(101);
        team("blue", victim, hell);
        Mob zombie = spawn(EntityType.f_20501_, 0, 3);
        hit(victim, zombie, 1);
        assertSame(zombie, hell.m_5448_());

        // Moves the zombie 300 blocks off and clears both targets, so a target seen later cannot
        // come from the first hit or from the zombie standing near the towers during the wait.
        zombie.m_6034_(300, 0, 300);
        hell.m_6710_(null);
        victim.m_6710_(null);
        // 99 ticks after the first broadcast the cooldown is still running, so this hit calls
        // nobody.
        tick(99);
        zombie.m_6034_(0, 0, 3);
        hit(victim, zombie, 1);
        assertNull(hell.m_5448_(), "still cooling down after 99 ticks");
        zombie.m_6034_(300, 0, 300);
        // The hundredth tick ends the cooldown, so the next hit broadcasts again.
        tick(1);
        zombie.m_6034_(0, 0, 3);
        victim.m_6710_(null);
        hit(victim, zombie, 2);
        assertSame(zombie, hell.m_5448_());
    }

    @Test
    void onlyTeammatesInSightBroadcast() {
        // A tower of another team is not called for a hurt soldier.
        assertNull(calledTower(EDTEntity.HELL_TOWER.get(), "red", null));
        // Through water: the Hell Tower still broadcasts, the X-Bow needs clear sight.
        assertNotNull(calledTower(EDTEntity.HELL_TOWER.get(), "blue", Blocks.f_49990_.m_49966_()));
        assertNull(calledTower(EDTEntity.X_BOW.get(), "blue", Blocks.f_49990_.m_49966_()));
        // A wall of f_50069_ blocks the Hell Tower too.
        assertNull(calledTower(EDTEntity.HELL_TOWER.get(), "blue", Blocks.f_50069_.m_49966_()));
    }

    /** A soldier of team blue at the origin is hit; returns whom the tower of {@code towerTeam} at x = 8 targets. */
    private LivingEntity calledTower(EntityType<? extends BaseTower> type, String towerTeam, BlockState wall) {
        // A new level per call keeps the three cases in onlyTeammatesInSight from sharing towers,
        // soldiers or teams.
        level = new ServerLevel();
        BaseTower tower = spawn(type, 8, 0);
        tick(101);
        if (wall != null) {
            // The wall stands at x = 4, between the soldier at the origin and the tower at x = 8.
            // It is ten blocks high and runs along z from -2 to 2.
            for (int y = 0; y < 10; y++) for (int z = -2; z <= 2; z++) level.m_46597_(new BlockPos(4, y, z), wall);
        }
        SkeletonSoldier soldier = spawn(EDTEntity.SKELETON_SOLDIER.get(), 0, 0);
        team("blue", soldier);
        team(towerTeam, tower);
        assertTrue(hit(soldier, spawn(EntityType.f_20501_, 0, 2), 1));
        return tower.m_5448_();
    }

    @Test
    void victimWithLinkedDefenseModuleReachesFartherTeammates() {
        assertNull(farTeammateCalled(0), "default broadcast range 16");
        assertNotNull(farTeammateCalled(1), "linked_defense I: 32");
    }

    /** A locked X-Bow (it cannot broadcast itself) is hit; returns whom its teammate 28 blocks away targets. */
    private LivingEntity farTeammateCalled(int moduleLevel) {
        level = new ServerLevel();
        XBow victim = bareXBow(0);
        HellTower hell = spawn(EDTEntity.HELL_TOWER.get(), 28, 0);
        tick(101);
        team("blue", victim, hell);
        if (moduleLevel > 0) {
            ItemStack module = new ItemStack(EDTItem.LINKED_DEFENSE.get());
            ModuleItem.setLevel(module, moduleLevel);
            // Applied through the item's use on the victim, the way a player applies a module.
            module.m_41720_().m_6880_(module, new Player(level, "Alex"), victim, InteractionHand.MAIN_HAND);
        }
        victim.enterLocked(50);
        hit(victim, spawn(EntityType.f_20501_, 14, 0), 1);
        return hell.m_5448_();
    }

    @Test
    void lightningElectrocutesAndLocks() {
        XBow tower = bareXBow(0);
        Mob zombie = spawn(EntityType.f_20501_, 3, 0);
        zombie.m_6710_(tower);
        // Lightning strikes at x = 1, between the tower at the origin and the zombie at x = 3; one
        // tick later both show its effects.
        spawn(EntityType.f_20465_, 1, 0);
        tick(1);
        assertTrue(tower.isLocked());
        assertTrue(zombie.m_21023_(EDTMobEffects.ELECTROCUTION.get()));
        assertNull(zombie.m_5448_());
        assertEquals(0, zombie.m_21133_(Attributes.f_22279_));
        tick(15);
        // The position is taken 16 ticks after the strike; over the next 10 ticks the zombie may
        // only drift.
        double x = zombie.m_20185_(), z = zombie.m_20189_();
        tick(10);
        assertEquals(x, zombie.m_20185_(), 0.01, "only what is left of its momentum");
        assertEquals(z, zombie.m_20189_(), 0.01);
        float before = tower.m_21223_();
        hit(tower, zombie, 6);
        // 26 ticks after the strike the zombie is still electrocuted, so its 6-damage hit leaves
        // the health unchanged.
        assertEquals(before, tower.m_21223_(), "an electrocuted attacker deals nothing");

        // By 31 ticks after the strike the lock and the electrocution have both ended, and
        // f_22279_ is above 0 again.
        tick(5);
        assertFalse(tower.isLocked());
        assertFalse(zombie.m_21023_(EDTMobEffects.ELECTROCUTION.get()));
        assertTrue(zombie.m_21133_(Attributes.f_22279_) > 0);
    }

    @Test
    void hostileMobsButNotCreepersTargetTowers() {
        HellTower tower = spawn(EDTEntity.HELL_TOWER.get(), 0, 0);
        Mob zombie = spawn(EntityType.f_20501_, 6, 0);
        Mob creeper = spawn(EntityType.f_20558_, -6, 0);
        // The target goal starts on 1 check in 5; 99 ticks give it about 50 checks, all within
        // the tower's 100-tick spawn lock.
        tick(99);
        // The zombie and the creeper stand 6 blocks from the tower on opposite sides; only the
        // zombie takes it as target.
        assertSame(tower, zombie.m_5448_());
        assertNull(creeper.m_5448_());
    }
}
