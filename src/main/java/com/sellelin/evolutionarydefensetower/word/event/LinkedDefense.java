/*
 * Server-side coordinator for linked defense. Whenever any living entity takes damage from a
 * resolvable living attacker, every BaseTower in the victim's box grown by BROADCAST_RADIUS is
 * tried as a broadcaster. Each one that is off cooldown and passes canBroadcastLinkedDefense puts
 * itself on a COOLDOWN_TICKS cooldown. It then calls joinLinkedDefense on every tower within its
 * linkedDefenseRange that passes canLinkedDefense. The only shared state is the static broadcastCd
 * map, written by the damage handler and aged once per server tick. With DEBUG on, each decision
 * is logged, including a per-check breakdown for rejected candidates.
 */
package com.sellelin.evolutionarydefensetower.word.event;

import com.sellelin.evolutionarydefensetower.core.util.FactionIdentifier;
import com.sellelin.evolutionarydefensetower.core.util.RayTracer;
import com.sellelin.evolutionarydefensetower.word.entity.tower.general.BaseTower;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 联动防御机制 — 服务端状态与事件处理中枢。
 *
 *
 * 联动防御触发条件：实体受到可解析出攻击者的伤害时，附近的塔作为广播者呼叫联动防御。
 */
@Mod.EventBusSubscriber(modid = "evolutionarydefensetower")
public final class LinkedDefense {

    // ======================== 调试输出开关 ========================

    /** 联动防御所有检查/状态的输出开关。设为 false 即可全链路静默。 */
    private static final boolean DEBUG = true;

    private static final Logger LOGGER =
            LoggerFactory.getLogger(LinkedDefense.class);

    // ======================== 核心状态表 ========================

    /**
     * 全局广播者冷却表：每个广播者触发一次联动后进入 100 tick 私有 CD。
     *
     * 涉及逻辑：
     * - 广播者以 {@link LinkedDefenseBroadcaster} 为键。
     */
    private static final Map<LinkedDefenseBroadcaster, Integer> broadcastCd = new HashMap<>();

    /**
     * Private constructor, because the class only holds static handlers and state.
     */
    private LinkedDefense() {}

    // ======================== 服务端 tick 维护 ========================

    /**
     * 维护全局表：
     * - 死亡/移除实体从表中清除
     * - 所有条目倒计时减 1，归零移除
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick decrements every cooldown once instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;

        // The order below matters. Null keys and keys failing the m_213877_ or m_6084_ checks are
        // dropped first, then the remaining values drop by 1, and any that reach 0 are removed. A
        // fresh entry of 100 is therefore gone after 100 tick ends, and getOrDefault in
        // onTowerHurt then reads 0.
        if (broadcastCd.isEmpty()) return;

        // 清除已死/被移除的广播者
        broadcastCd.keySet().removeIf(k -> k == null || ((LivingEntity) k).m_213877_() || !((LivingEntity) k).m_6084_());

        // 倒计时
        broadcastCd.replaceAll((k, v) -> v - 1);
        // 归零移除
        broadcastCd.values().removeIf(v -> v <= 0);
    }

    // ======================== 伤害触发联动防御 ========================

    /**
     * 实体受伤后，收集受击者周围的塔作为广播者，满足条件则触发联动防御。
     * 广播者搜索范围：可以通过修改 BROADCAST_RADIUS 控制。
     */
    @SubscribeEvent
    public static void onTowerHurt(LivingDamageEvent event) {
        // resolveAttacker prefers the source's m_7640_ entity and falls back to m_7639_, so a
        // living entity in either slot counts. Damage with neither yields null and ends the
        // handler after the log line.
        LivingEntity attacker = resolveAttacker(event.getSource());
        LivingEntity victim = event.getEntity();

        if (attacker == null) {
            if (DEBUG) LOGGER.info("[LinkedDefense] onTowerHurt 触发 | victim={}({}) attacker=无法解析(环境/非实体伤害),整段跳过",
                    victim.m_7755_().getString(), victim.getClass().getSimpleName());
            return;
        }

        // Binds the ServerLevel needed for the entity-box queries below; on any other level the
        // event is ignored.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;

        if (DEBUG) LOGGER.info("[LinkedDefense] onTowerHurt 触发 | victim={}({}) attacker={}({})",
                victim.m_7755_().getString(), victim.getClass().getSimpleName(),
                attacker.m_7755_().getString(), attacker.getClass().getSimpleName());

        // This is a box search, not a sphere. With 64 added on every axis, a tower near a corner
        // can be roughly 110 blocks away diagonally and still be collected. A victim that is
        // itself a BaseTower is inside this box and becomes its own broadcaster candidate.
        AABB searchBox = victim.m_20191_().m_82400_(LinkedDefenseBroadcaster.BROADCAST_RADIUS);
        List<BaseTower> broadcasters = level.m_45976_(BaseTower.class, searchBox).stream().toList();

        if (DEBUG) LOGGER.info("[LinkedDefense]   64格内收集到 {} 个广播者: {}",
                broadcasters.size(), broadcasters.stream().map(e -> e.getClass().getSimpleName()).toList());

        // Broadcasters are handled independently, so one hit can trigger several of them. A tower
        // inside several broadcast ranges can receive joinLinkedDefense more than once for the
        // same attacker.
        for (BaseTower broadcaster : broadcasters) {

            // 私有 CD 检查
            if (broadcastCd.getOrDefault(broadcaster, 0) > 0) {
                if (DEBUG) LOGGER.info("[LinkedDefense]   广播者 {} 冷却中(cd={}),本次跳过",
                        broadcaster.getClass().getSimpleName(), broadcastCd.get(broadcaster));
                continue;
            }

            boolean canBroadcast = broadcaster.canBroadcastLinkedDefense(victim, attacker);
            if (DEBUG) LOGGER.info("[LinkedDefense]   广播者 {} canBroadcastLinkedDefense={}",
                    broadcaster.getClass().getSimpleName(), canBroadcast);
            if (!canBroadcast) continue;

            // 广播者进入私有 CD
            broadcastCd.put(broadcaster, LinkedDefenseBroadcaster.COOLDOWN_TICKS);
            if (DEBUG) LOGGER.info("[LinkedDefense]   广播者 {} 呼叫成功,进入冷却(cd={}),广播范围={}",
                    broadcaster.getClass().getSimpleName(), LinkedDefenseBroadcaster.COOLDOWN_TICKS, broadcaster.linkedDefenseRange());

            // 以广播者为中心，广播半径内的塔加入联动防御
            AABB rangeBox = broadcaster.m_20191_().m_82400_(broadcaster.linkedDefenseRange());
            // The broadcaster's own box lies inside rangeBox, so it is also a candidate and is
            // judged by canLinkedDefense like the rest.
            List<BaseTower> targets = level.m_45976_(BaseTower.class, rangeBox);
            if (DEBUG) LOGGER.info("[LinkedDefense]   广播范围内收集到 {} 个候选塔", targets.size());
            for (BaseTower t : targets) {
                if (broadcaster.canLinkedDefense(t, attacker)) {
                    if (DEBUG) LOGGER.info("[LinkedDefense]   候选 {} 通过 canLinkedDefense,加入联动防御,目标={}({})",
                            t.getClass().getSimpleName(), attacker.m_7755_().getString(),
                            attacker.getClass().getSimpleName());
                    t.joinLinkedDefense(attacker);
                } else if (DEBUG) {
                    // 输出候选塔未通过的各项检查
                    logTargetDiagnostics(broadcaster, t, attacker);
                }
            }
        }
    }

    /** 诊断：候选塔为何未通过 canLinkedDefense（含存活、阵营、射程与视线检测）。 */
    private static void logTargetDiagnostics(BaseTower broadcaster, BaseTower t, LivingEntity attacker) {
        // Only logs: it evaluates the listed conditions separately for a rejected candidate and
        // changes no state.
        LOGGER.info("[LinkedDefense]   [诊断] 候选={}({}) 未通过 canLinkedDefense",
                t.getClass().getSimpleName(), t.m_7755_().getString());
        LOGGER.info("[LinkedDefense]     isAlive={} removed={} locked={}",
                t.m_6084_(), t.m_213877_(), t.isLocked());
        LOGGER.info("[LinkedDefense]     isTargetable(t,attacker)={}",
                FactionIdentifier.isTargetable(t, attacker));
        double range = broadcaster.linkedDefenseRange();
        double dsq = t.m_20280_(attacker);
        // Squared distances avoid a square root. With range 16, a squared distance of 300 is
        // reported out of range because 300 > 256.
        LOGGER.info("[LinkedDefense]     distanceToSqr(attacker)={} vs rangeSq({})={} => 超出射程?{}",
                dsq, range, range * range, dsq > range * range);
        LOGGER.info("[LinkedDefense]     RayTracer.checkSight(attacker,t)={}",
                RayTracer.checkSight(attacker, t));
        // 同时输出塔当前目标，便于对照
        LOGGER.info("[LinkedDefense]     inLinkedDefense(attacker)={} (getTarget={})",
                t.inLinkedDefense(attacker), t.m_5448_());
    }

    /** 解析攻击源为实际造成伤害的实体。 */
    @Nullable
    private static LivingEntity resolveAttacker(DamageSource source) {
        if (source.m_7640_() instanceof LivingEntity le) return le;
        if (source.m_7639_() instanceof LivingEntity le) return le;
        return null;
    }
}
