package com.sellelin.evolutionarydefensetower.world.event;

import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Memicu Linked Defense saat tower/soldier menerima damage dari entity hidup. */
@Mod.EventBusSubscriber(modid = "evolutionarydefensetower")
public final class LinkedDefense {

    /** Map broadcaster terhadap cooldown tick. */
    private static final Map<LinkedDefenseBroadcaster, Integer> broadcastCd = new HashMap<>();

    private LinkedDefense() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Cooldowns count down once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        if (broadcastCd.isEmpty()) return;
        // Hapus entry untuk broadcaster yang sudah dihapus / mati.
        broadcastCd.keySet().removeIf(k -> k == null || ((LivingEntity) k).m_213877_() || !((LivingEntity) k).m_6084_());
        // Kurangi cooldown tiap broadcaster per tick.
        broadcastCd.replaceAll((k, v) -> v - 1);
        // An entry at 0 is removed, so a missing key and an expired cooldown both read as 0 in
        // onTowerHurt.
        broadcastCd.values().removeIf(v -> v <= 0);
    }

    /** Dipanggil saat ada entity hidup menerima damage. */
    @SubscribeEvent
    public static void onTowerHurt(LivingHurtEvent event) {
        LivingEntity attacker = resolveAttacker(event.getSource());
        LivingEntity victim = event.getEntity();
        // With no living attacker there is no one to focus on, so nothing is broadcast.
        if (attacker == null) return;

        if (!(victim.m_9236_() instanceof ServerLevel serverLevel)) return;
        // Cari broadcaster dalam jarak callBroadcasterRange() milik victim (default 16).
        double broadcast_range = LinkedDefenseBroadcaster.BROADCAST_RADIUS_DEFAULT;
        if (victim instanceof LinkedDefenseBroadcaster b) {
            broadcast_range = b.callBroadcasterRange();
        }
        // The range grows the victim's box on every side. A tower victim falls inside its own box
        // and can be its own broadcaster.
        AABB searchBox = victim.m_20191_().m_82400_(broadcast_range);
        List<BaseTower> broadcasters = serverLevel.m_45976_(
                BaseTower.class, searchBox
        ).stream().toList();

        for (BaseTower broadcaster : broadcasters) {
            if (broadcastCd.getOrDefault(broadcaster, 0) > 0) continue;
            if (!broadcaster.canBroadcastLinkedDefense(victim, attacker)) continue;
            // 100-tick cooldown per broadcaster.
            broadcastCd.put(broadcaster, LinkedDefenseBroadcaster.COOLDOWN_TICKS);

            // Victim soldier + broadcaster Barracks: barracks mengirim prajurit fokus ke attacker.
            if (victim instanceof AbstractSoldier && broadcaster instanceof BarracksTower bt) {
                bt.dispatchFocus(attacker);
            }

            // Tower dalam linkedDefenseRange() yang memenuhi syarat ikut linked defense terhadap attacker.
            AABB rangeBox = broadcaster.m_20191_().m_82400_(broadcaster.linkedDefenseRange());
            // The broadcaster itself is within its own range box. canLinkedDefense decides whether
            // it joins.
            for (BaseTower t : serverLevel.m_45976_(BaseTower.class, rangeBox)) {
                if (!broadcaster.canLinkedDefense(t, attacker)) continue;
                t.joinLinkedDefense(attacker);
            }
        }
    }

    /** Kembalikan LivingEntity akar dari damage source, atau null. */
    @Nullable
    private static LivingEntity resolveAttacker(DamageSource source) {
        // The m_7640_ entity is preferred. The m_7639_ entity is used only when the first is not
        // living.
        if (source.m_7640_() instanceof LivingEntity le) return le;
        if (source.m_7639_() instanceof LivingEntity le) return le;
        return null;
    }
}
