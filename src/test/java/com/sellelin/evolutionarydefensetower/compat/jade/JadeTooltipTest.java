/*
 * Checks the lines the Jade tooltip gives for each tower type, read as plain strings through
 * StandInJade.tooltip. The reader is one player standing four blocks from the origin, where each
 * tower is placed. The level and that player are built once for the whole class, so held items
 * persist between tests, which is why the module test empties both hands at its end. Each tower
 * shows attack range, linked defense range and one line of its own; a fourth line of loaded
 * modules appears only while a module is held.
 */
package com.sellelin.evolutionarydefensetower.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.Tombstone;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.item.ModuleItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import snownee.jade.impl.StandInJade;

class JadeTooltipTest {
    private static ServerLevel level;
    private static Player player;

    @BeforeAll
    static void load() {
        StandInModLoader.load(Dist.CLIENT);
        level = new ServerLevel();
        // Shared by all tests; anything put in its hands stays there for the tests that follow.
        player = new Player(level, "Steve");
        player.m_6034_(0, 0, -4);
        level.m_7967_(player);
    }

    private static <T extends BaseTower> T tower(EntityType<T> type) {
        T tower = type.m_20615_(level);
        tower.m_6034_(0, 0, 0);
        level.m_7967_(tower);
        return tower;
    }

    private static List<String> lines(BaseTower tower) {
        return StandInJade.tooltip(player, tower).stream().map(Component::getString).toList();
    }

    @Test
    void hellTowerShowsRangesAndMaxTargets() {
        HellTower tower = tower(EDTEntity.HELL_TOWER.get());
        // An attack count of 6 is shown as the max targets line.
        tower.setHellTowerAttackCount(6);
        assertEquals(List.of("Attack range: 24", "Linked defense range: 16", "Max targets: 6"), lines(tower));
    }

    @Test
    void xBowShowsCurrentBullet() {
        XBow tower = tower(EDTEntity.X_BOW.get());
        tower.setBulletLevel(3);
        assertEquals(List.of("Attack range: 32", "Linked defense range: 16", "Current bullet: Electromagnetic Shell"), lines(tower));
    }

    @Test
    void tombstoneShowsWaveSizeAndSoldierType() {
        Tombstone tower = tower(EDTEntity.TOMBSTONE.get());
        tower.setBarracksLevel(2);
        assertEquals(List.of("Attack range: 24", "Linked defense range: 16", "Wave: 2 x Skeleton Guard"), lines(tower));
    }

    @Test
    void moduleListOnlyWithModuleInHand() {
        XBow tower = tower(EDTEntity.X_BOW.get());
        ItemStack module = new ItemStack(EDTItem.LINKED_DEFENSE.get());
        ModuleItem.setLevel(module, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, module);
        // A module held with none applied yet reads none on the fourth line.
        assertEquals("Loaded modules: none", lines(tower).get(3));

        // Using the level 2 module on the tower applies it and raises linked defense range from 16
        // to 48. A second module goes in the off hand so the module line still shows.
        module.m_41720_().m_6880_(module, player, tower, InteractionHand.MAIN_HAND);
        ItemStack next = new ItemStack(EDTItem.LINKED_DEFENSE.get());
        player.m_21008_(InteractionHand.OFF_HAND, next);
        assertEquals(List.of("Attack range: 32", "Linked defense range: 48", "Current bullet: Bolt", "Loaded modules: Linked Defense II"), lines(tower));

        // With both hands empty, the tooltip falls back to its three lines.
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(3, lines(tower).size());
    }
}
