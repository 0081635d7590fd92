package com.sellelin.evolutionarydefensetower.world.event;

import net.minecraft.world.entity.LivingEntity;

/**
 * Implemented by towers that can trigger linked defense. LinkedDefense keys its cooldown map by
 * this type.
 */
public interface LinkedDefenseBroadcaster {
    /** 触发联动防御广播后的冷却，5秒 = 100 tick */
    int COOLDOWN_TICKS = 100;

    /**
     * Search radius in blocks, used around a victim that is not itself a broadcaster.
     */
    double BROADCAST_RADIUS_DEFAULT = 16.0;

    /** 触发广播的搜索半径。 */
    double callBroadcasterRange();

    /** 广播生效范围。 */
    double linkedDefenseRange();


    /**
     * 返回目标塔能否被拉入该广播源覆盖的联动防御范围。
     * 单纯把可串联目标挑出来，不再处理优先级和攻击者选取。
     */
    boolean canLinkedDefense(LivingEntity candidate, LivingEntity attacker);
    /**
     * 返回广播源能否对victim广播联动防御
     * (针对特殊情况的联动加入条件)
     * @param victim 被打的塔
     * @param attacker 攻击者
     * @return 能否广播
     */
    boolean canBroadcastLinkedDefense(LivingEntity victim, LivingEntity attacker);

    /** 进入联动状态。 */
    void joinLinkedDefense(LivingEntity attacker);

    /**
     * 是否处于联动防御状态
     */
    boolean inLinkedDefense(LivingEntity entity);
}
