/*
 * Decides which living entities towers, soldiers and other ownable attackers may target.
 * isTargetable is the shared filter: it rejects self, null, dead or m_5833_ targets, players whose
 * m_7500_() is true, targets out of range or behind solid blocks when asked, and team or owner
 * links. canAttack, canCounterattack and canArrowHit each apply it before their own rules.
 * canAttack then settles faction: towers not owned by a player attack players, ownerless and owned
 * sides attack each other, an owner's attacker is fair game, and otherwise only Enemy instances
 * are attacked.
 */
package com.sellelin.evolutionarydefensetower.core.util;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.scores.Team;

import org.checkerframework.checker.nullness.qual.Nullable;

public final class FactionIdentifier {

    private FactionIdentifier() {}

    public static boolean canAttack(LivingEntity attacker, LivingEntity target, boolean hasSightAndRangeCheck) {
        if (!isTargetable(attacker, target, hasSightAndRangeCheck)) {
            return false;
        }
        // 已被玩家认领的塔不因目标是玩家而直接攻击；其余塔敌对玩家
        if (attacker instanceof BaseTower tower && tower.m_269323_() instanceof Player) {
            // 交由后续规则判定
        } else
        if (attacker instanceof BaseTower && target instanceof Player) {
            return true;
        }
        // A mob whose m_5448_() is the attacker's owner becomes a valid target, so owned attackers
        // join in against anything going after their owner.
        if (attacker instanceof OwnableEntity ownable && target instanceof Mob mob) {
            LivingEntity owner = ownable.m_269323_();
            if (owner != null && owner == mob.m_5448_()) {
                return true;
            }
        }
        if (attacker instanceof OwnableEntity) {
            OwnableEntity ownable = (OwnableEntity) attacker;
            LivingEntity owner = ownable.m_269323_();

            // An ownerless attacker treats owned towers and soldiers as hostile, and an owned
            // attacker treats unowned ones as hostile. Two owned sides never return true here,
            // even under different owners, and fall through to the Enemy test.
            if (owner == null) {
                if (target instanceof BaseTower enemyTower && enemyTower.m_269323_() != null) {
                    return true;
                }
                if (target instanceof AbstractSoldier enemySoldier && enemySoldier.m_269323_() != null) {
                    return true;
                }
            } else
            if (target instanceof BaseTower enemyTower && enemyTower.m_269323_() == null) {
                return true;
            } else if (target instanceof AbstractSoldier enemySoldier && enemySoldier.m_269323_() == null) {
                return true;
            }
        }
        // 其余情况仅攻击 Enemy
        return target instanceof Enemy;
    }

    public static boolean canCounterattack(LivingEntity attacker, LivingEntity target) {
        // 该游戏规则开启时不反击玩家
        if (target instanceof Player player && player.m_9236_().m_46469_().m_46207_(GameRules.f_46127_)) {
            return false;
        }
        // Only the entity returned by m_21188_() qualifies, and it must also pass the full range
        // and sight check.
        return isTargetable(attacker, target, true) && target == attacker.m_21188_();
    }

    public static boolean canArrowHit(Entity attacker, Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_271807_()) {
            return false;
        }
        if (attacker instanceof LivingEntity livingAttacker && target instanceof LivingEntity livingTarget) {
            // Passing false skips range and sight, so only identity, state and team or owner rules
            // apply to an arrow already in flight.
            return isTargetable(livingAttacker, livingTarget, false);
        }
        // Non-living entities on either side bypass the faction filter once the state checks above
        // pass.
        return true;
    }

    public static boolean isTargetable(@Nullable LivingEntity attacker, @Nullable LivingEntity target, boolean hasSightAndRangeCheck) {
        if (attacker == target || attacker == null || target == null || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        if (target instanceof Player player && player.m_7500_()) {
            return false;
        }

        if (hasSightAndRangeCheck) {
            if (attacker instanceof BaseTower baseTower) {
                // Squared distance is compared with the squared range, which avoids a square root:
                // range 16 allows up to 256. Only towers are range-limited here.
                if (attacker.m_20280_(target) > rangeSq(baseTower.getRange())) {
                    return false;
                }
            }
            // Only solid blocks count; a target seen through water or another fluid is still
            // targetable.
            if (RayTracer.checkSight(target, attacker) == RayTracer.SightStatus.SOLID_BLOCKED) {
                return false;
            }
        }

        if (isTeammateOrOwner(attacker, target)) {
            return false;
        }
        // Checking the attacker's owner too keeps the attacker off the owner's teammates and
        // anything else the same owner owns; a null owner matches nothing.
        if (attacker instanceof OwnableEntity ownable && isTeammateOrOwner(ownable.m_269323_(), target)) {
            return false;
        }

        return true;
    }

    public static boolean isTeammateOrOwner(LivingEntity a, LivingEntity b) {
        // Both directions are tested, so it does not matter which argument is on the team or which
        // one owns the other.
        return isTeammate(a, b) || isTeammate(b, a) || isOwner(a, b) || isOwner(b, a);
    }

    public static boolean isTeammate(@Nullable LivingEntity a, @Nullable LivingEntity b) {
        if (a == null || b == null) return false;
        Team team = a.m_5647_();
        // A null team never matches, so two entities with no team are not teammates.
        return team != null && team == b.m_5647_();
    }

    public static boolean isOwner(LivingEntity a, LivingEntity b) {
        if (a instanceof OwnableEntity ownableEntity) {
            LivingEntity owner = ownableEntity.m_269323_();
            return owner != null && owner == b;
        }
        return false;
    }

    public static double rangeSq(double range) {
        return range * range;
    }
}
