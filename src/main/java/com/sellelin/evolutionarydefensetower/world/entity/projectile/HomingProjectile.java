package com.sellelin.evolutionarydefensetower.world.entity.projectile;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * 可追蹤飛彈的標記介面。實作類:
 *  1. 繼承 {@link AbstractArrow} / {@link AbstractHurtingProjectile} (供應 deltaMovement)。
 *  2. 在 m_8119_() 呼叫 {@link ProjectileHomingEvents#steerHoming}。
 *  3. 實作 {@link #getHomingTargetId()} 讓系統回傳目標 UUID（或 null）。
 */
public interface HomingProjectile {

    /**
     * @return 目標錨點UUID；投射物目前無目標回傳 null。
     * 欲實現會跟蹤目標，系統在實體添加到世界時，把系統創造它的實體存到一個監控的field，
     * 以此場數進行後續的定位追蹤。
     */
    @Nullable
    UUID getHomingTargetId();

    /**
     * @return 追向目標時每 tick 的最大轉角 (degrees)。預設 2.0。
     */
    default double getHomingAnglePerTick() { return 2.0; }

    /**
     * 回傳 false 時導引不主動轉向目標。
     * bolt 設為 {@code !f_36703_}（f_36703_ 為 AbstractArrow
     * 的「已插入方塊」旗標，插入後即停止導引）。
     */
    default boolean isHomingActive() { return true; }
}
