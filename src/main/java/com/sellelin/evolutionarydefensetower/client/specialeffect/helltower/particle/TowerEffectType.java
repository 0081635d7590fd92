package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.particle;

/**
 * 《特效类型枚举》定义塔攻击系统中可触发的视觉特效种类，
 * 用于区分不同场景下应当执行的粒子渲染逻辑。
 *
 * <p>由 {@link TowerEffectsScheduler} 读取并分发到对应的粒子生成方法。</p>
 *
 * <h3>类型说明</h3>
 * <ol>
 *   <li>{@link #HELL_TARGET_CHANGE}
 *       <ul>
 *         <li>视觉效果：从起点到终点生成粒子连线，连击数越高叠加的粒子层越多，
 *         并附加螺旋线；</li>
 *         <li>参数传递：需要 {@code start}（炮台位置）和 {@code end}
 *         （目标位置），以及 {@code combo}（连击数）；{@code start} 为 null 时不生成。</li>
 *       </ul>
 *   </li>
 *   <li>{@link #HELL_KILL_EFFECT}
 *       <ul>
 *         <li>视觉效果：在目标位置以爆散方式生成火焰粒子；</li>
 *         <li>参数传递：仅需 {@code end}（目标位置），
 * {@code start} 参数无效。</li>
 *       </ul>
 *   </li>
 *   <li>{@link #HELL_HIT_EFFECT}
 *       <ul>
 *         <li>视觉效果：在目标位置生成少量火星粒子，表现命中时的能量溅射；</li>
 *         <li>参数传递：仅需 {@code end}（击中位置）。</li>
 *       </ul>
 *   </li>
 * </ol>
 *
 * <h3>设计意图</h3>
 * <ul>
 *   <li><b>语义清晰</b>：将攻击过程中不同的事件抽象为命名枚举，
 *       避免使用魔法数字或字符串，在调度器中使用 switch-case
 *       可清晰读取意图。</li>
 * </ul>
 *
 */
public enum TowerEffectType {
    /**
     * The scheduler's switch has no default branch, so a constant added here without a matching
     * case there spawns nothing.
     */
    HELL_TARGET_CHANGE,
    HELL_KILL_EFFECT,
    HELL_HIT_EFFECT
}
