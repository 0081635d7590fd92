/*
 * Holds the mod's two game-rule keys: a per-tower soldier cap that defaults to
 * BarracksTower.DEFAULT_MAX_SOLDIERS_PER_TOWER, and a keep-spawning flag that defaults to true.
 * Both stay null until register() runs.
 */
package com.sellelin.evolutionarydefensetower.core;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;

import net.minecraft.world.level.GameRules;

public final class EDTGameRule {

    public static GameRules.Key<GameRules.IntegerValue> MAX_SOLDIERS_PER_TOWER;
    // 军营是否持续刷兵
    public static GameRules.Key<GameRules.BooleanValue> KEEP_SPAWNING;

    private EDTGameRule() {}

    public static void register() {
        // Once both keys are set, later calls return early instead of registering the same rule
        // names again.
        if (MAX_SOLDIERS_PER_TOWER != null && KEEP_SPAWNING != null) {
            return;
        }
        MAX_SOLDIERS_PER_TOWER = GameRules.m_46189_(
                "edtMaxSoldiersPerTower",
                GameRules.Category.MISC,
                GameRules.IntegerValue.m_46312_(BarracksTower.DEFAULT_MAX_SOLDIERS_PER_TOWER)
        );
        KEEP_SPAWNING = GameRules.m_46189_(
                "edtKeepSpawning",
                GameRules.Category.MISC,
                GameRules.BooleanValue.m_46250_(true)
        );
    }
}
