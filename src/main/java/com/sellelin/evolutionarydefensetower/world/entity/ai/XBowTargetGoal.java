package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;

/**
 * X-弩主仇恨选择器：每 tick 在塔的搜索范围内选取主目标（level 2 额外选副目标）。
 *
 * <p>仇恨优先级：
 * <ol>
 *   <li><b>视线可达</b>（VISIBLE）的目标优先。</li>
 *   <li><b>被流体阻断</b>（FLUID_BLOCKED）的目标次之。</li>
 *   <li><b>否则</b>：返回 {@code null}，塔静默待机。</li>
 * </ol>
 * 同一优先级内按距离升序取最近。
 *
 * <p>副仇恨(level 2)：按同样规则选取，排除主目标。
 */
public class XBowTargetGoal extends BaseTowerTargetGoal<XBow> {

    public XBowTargetGoal(XBow tower) {
        super(tower);
    }

    @Override
    public void tick() {
        // The current target is kept while isTargetable passes. Otherwise a fresh search runs,
        // which may leave the tower with no target.
        if(!this.isTargetable(tower.getTarget())) tower.setTarget(this.selectTarget(null));

        // 2) level 2 选副目标
        if (tower.getBulletLevel() == 2
                && (tower.getSecondaryTarget() == null || tower.getSecondaryTarget() == tower.getTarget())) {
            // A secondary is chosen only at level 2 and only while that slot is empty or holds the
            // primary, and the current primary is excluded from the search.
            tower.setSecondaryTarget(this.selectTarget(tower.getTarget()));
        }
    }

    /** 在搜索范围内按 (可见 > 被流体阻断) × 距离 选出 {@code exclude} 以外最优目标；全无则 {@code null}(静默)。 */
    private LivingEntity selectTarget(LivingEntity exclude) {
        // canAttack runs inside the query filter, so only eligible entities get a sight check.
        List<LivingEntity> raw = tower.level().getEntitiesOfClass(
                LivingEntity.class,
                this.scanBox(),
                e -> e != this.tower && e != exclude && this.canAttack(e)
        );
        // 用视线检查分桶，再按距离选桶内最近
        List<LivingEntity> visible = new ArrayList<>();
        List<LivingEntity> blocked = new ArrayList<>();
        for (LivingEntity e : raw) {
            switch (this.checkSight(e)) {
                case VISIBLE -> visible.add(e);
                case FLUID_BLOCKED -> blocked.add(e);
                // Any other sight status drops the entity. A fluid-blocked target is used only
                // when none is visible.
                default -> {}
            }
        }

        LivingEntity best = nearest(visible);
        if (best != null) return best;
        return nearest(blocked);
    }

    /** 取桶内距离塔最近的实体。 */
    private LivingEntity nearest(List<LivingEntity> cands) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : cands) {
            double d = e.distanceToSqr(tower);
            // Strict < keeps the first of equally distant entities; squared distance is enough for
            // the comparison.
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

}
