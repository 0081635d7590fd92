package com.sellelin.evolutionarydefensetower.word.event;

import net.minecraft.world.entity.LivingEntity;

/**
 * Contract a tower implements to take part in linked defense. LinkedDefense reads the two
 * constants for cooldown and broadcaster search, and asks a broadcaster for linkedDefenseRange and
 * canBroadcastLinkedDefense. It checks canLinkedDefense before calling joinLinkedDefense;
 * inLinkedDefense is read by the diagnostics log.
 */
public interface LinkedDefenseBroadcaster {
    /** 广播冷却时间（ticks）：触发广播后进入此冷却。 */
    int COOLDOWN_TICKS = 100;

    /** 广播者搜索半径：以受击实体为中心，在此半径内收集广播者。 */
    double BROADCAST_RADIUS = 64.0;

    /** 联动防御范围 */
    double linkedDefenseRange();

    /** 此处提供是否可广播联动防御 */
    boolean canBroadcastLinkedDefense(LivingEntity victim, LivingEntity attacker);

    /** 此处提供是否可接受联动防御 */
    boolean canLinkedDefense(LivingEntity target, LivingEntity attacker);

    /** 联动防御命令 */
    void joinLinkedDefense(LivingEntity attacker);

    /** 是否已针对该攻击者处于联动防御中 */
    boolean inLinkedDefense(LivingEntity attacker);

}
