/*
 * Builds entity types for a Monster subclass that adds no goals, under a given id and with a 0.6
 * by 1.95 box. place creates an entity of any type, puts it at height 0 on the given x and z, and
 * adds it to the level before returning it. tick calls level.tick the given number of times in a
 * row.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** What the tower tests share: a hostile mob with no goals, placing an entity and ticking a level. */
final class TowerTestWorld {
    private TowerTestWorld() {}

    static class StillMob extends Monster {
        StillMob(EntityType<? extends StillMob> type, Level level) { super(type, level); }
    }

    static EntityType<StillMob> stillMobType(String id) {
        // Each call builds a separate type under its own id, so each test class keeps its own.
        return EntityType.Builder.<StillMob>m_20704_(StillMob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_(id);
    }

    static <T extends Entity> T place(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 0.0, z);
        level.m_7967_(entity);
        return entity;
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}
