/*
 * Drives the X-bow through idle, loading, loaded and firing states each tick. A target starts
 * loading, loading turns into firing after the draw time, and firing launches one volley partway
 * through before returning to loading, so shots repeat while a target is held. Losing the target
 * parks the bow in loaded, which fires at once when a target returns or falls back to idle after
 * LOADED_TIMEOUT ticks. Phase lengths and animation speed scale with base cooldown over current
 * cooldown.
 */
package com.sellelin.evolutionarydefensetower.world.entity.ai;

import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.Bolt;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.ElectromagneticProjectile;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.FlyingDragonExhalesBreath;
import com.sellelin.evolutionarydefensetower.world.entity.projectile.MagicBolt;
import com.sellelin.evolutionarydefensetower.world.entity.tower.XBow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * X-弩的攻击 Goal：每 tick 写状态、调动画；
 * 真正的发射(spawn 子弹)在 FIRING 态到达 {@link #FIRE_AT_TICK} 后触发一次。
 *
 * <p>{@link #performAttack(LivingEntity)} 按 bullet level 派发成不同子弹：
 * <ul>
 *   <li>level 0：spawn {@link Bolt}。</li>
 *   <li>level 1：spawn {@link FlyingDragonExhalesBreath}。</li>
 *   <li>level 2：双发 {@link MagicBolt}(左右各 0.4 块水平偏移)，有副目标时各射一个目标。</li>
 *   <li>level 3：spawn {@link ElectromagneticProjectile}。</li>
 * </ul>
 *
 * <p>动画速度 = baseCd / tower.getAttackCooldownTicks()。
 */
public class XBowAttackGoal extends Goal {

    /**
     * State codes held in state; onEnterState maps them to the bow action codes sent to the tower.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_LOADED = 2;
    protected static final int STATE_FIRING = 3;
    protected static final int DRAW_TICKS = 5;
    protected static final int FIRE_TICKS = 5;
    /** FIRING 态到达此 tick 时触发发射(<= FIRE_TICKS)。 */
    protected static final int FIRE_AT_TICK = (int) Math.ceil(2);
    protected static final int LOADED_TIMEOUT = 200;

    /** 子弹初速(blocks/tick)。 */
    private static final double BOLT_SPEED = 3.0;
    /** 火焰吐息弹初速 */
    private static final double FB_SPEED = 2.0;
    /** 电磁投射弹初速 */
    private static final double EM_SPEED = 2.0;

    /** level 2 双发子弹横向偏移半径(block) */
    private static final double MAGIC_BOLT_LATERAL_OFFSET = 0.4;
    /** 出膛点沿瞄准方向前移的距离 */
    private static final double MUZZLE_TO_TARGET_OFFSET = 0.3;

    protected final XBow tower;
    protected int state = STATE_IDLE;
    /**
     * Zeroed by enterState and raised at the start of tick, before the state is stepped.
     */
    protected int stateTicks = 0;
    /**
     * Set once the current firing phase has shot, so a single firing phase launches at most one
     * volley.
     */
    protected boolean fired = false;
    /**
     * Multipliers on the tower's attack damage for levels 2, 1 and 3; level 0 and unknown levels
     * use the plain value, and at level 2 each of the two bolts gets the doubled damage.
     */
    protected int MAGIC_BOLT_MAGNIFICATION = 2;
    protected int FLYING_DRAGON_EXHALES_BREATH_MAGNIFICATION = 3;
    protected int ELECTROMAGNETIC_PROJECTILE_MAGNIFICATION = 20;


    public XBowAttackGoal(XBow tower) {
        this.tower = tower;
    }

    @Override
    public boolean canUse() {
        return !tower.isLocked();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        stateTicks++;
        // While locked, idle is entered again every tick, which holds stateTicks at 0 and clears
        // fired.
        if (!this.canUse()) {
            enterState(STATE_IDLE);
            return;
        }
        LivingEntity target = tower.getTarget();
        double sf = computeSpeedFactor();
        // 动画齐帧：sf 跟随 CD 变化，仅在拉弦/发射态生效
        float animSpeed = (!tower.isDeadOrDying() && (state == STATE_LOADING || state == STATE_FIRING)) ? (float) sf : 1.0f;
        tower.setBowAnimSpeed(animSpeed);
        // At speed factor 1 with a target held, loading switches to firing on its tick 5, and
        // firing shoots on its tick 2 and returns to loading on its tick 5, so one volley every 10
        // ticks.
        int next = stepState(state, stateTicks, target);
        if (next != state) {
            enterState(next);
        }
    }

    /** 返回下一状态；状态 tick 数由外部自增。变速时各阶段步数按 sf 缩放。 */
    protected int stepState(int state, int stateTicks, LivingEntity target) {
        double sf = computeSpeedFactor();
        // Rounded, then at least 1: at sf 2, draw 5/2 = 2.5 rounds to 3, fire ticks 3 and fireAt
        // 1; at sf 0.5, draw and fire take 10 ticks and fireAt is 4.
        int drawTicks = Math.max(1, (int) Math.round(DRAW_TICKS / sf));
        int fireTicks = Math.max(1, (int) Math.round(FIRE_TICKS / sf));
        int fireAt = Math.max(1, (int) Math.round(FIRE_AT_TICK / sf));
        switch (state) {
            case STATE_IDLE:
                return target != null ? STATE_LOADING : STATE_IDLE;
            case STATE_LOADING:
                if (target == null) return STATE_LOADED;
                if (stateTicks >= drawTicks) return STATE_FIRING;
                return STATE_LOADING;
            case STATE_LOADED:
                if (target != null) return STATE_FIRING;
                if (stateTicks >= LOADED_TIMEOUT) return STATE_IDLE;
                return STATE_LOADED;
            case STATE_FIRING:
                if (target == null) return STATE_LOADED;
                // Tested before the end-of-phase check, so when fireAt equals fireTicks (both 1 at
                // high sf) the shot still happens on that phase's only tick.
                if (!fired && stateTicks >= fireAt) {
                    performAttack(target);
                    fired = true;
                }
                if (stateTicks >= fireTicks) return STATE_LOADING;
                return STATE_FIRING;
        }
        return STATE_IDLE;
    }

    /** 动画/步数加速系数 = baseCd / currentCd(CD 减半 -> 2.0)。 */
    protected double computeSpeedFactor() {
        // Example: base cooldown 20 and current cooldown 10 give 2.0, which halves phase lengths
        // and doubles animation speed.
        return (double) tower.getBaseAttackCooldownTicks() / tower.getAttackCooldownTicks();
    }

    protected void onEnterState(int state) {
        // The raw state is written first and then overwritten by the switch with 0 none, 1 draw or
        // 2 fire; each of the four states also clears fired.
        tower.setBowAction(state);
        // 弓动作：0 = 无，1 = 拉弦，2 = 发射
        switch (state) {
            case STATE_IDLE:
                tower.setBowAction(0);
                fired = false;
                break;
            case STATE_LOADING:
                tower.setBowAction(1);
                fired = false;
                break;
            case STATE_LOADED:
                tower.setBowAction(0);
                fired = false;
                break;
            case STATE_FIRING:
                tower.setBowAction(2);
                fired = false;
                break;
        }
    }

    /** 显式切换状态：重置 stateTicks 与 fired。 */
    protected void enterState(int next) {
        this.state = next;
        this.stateTicks = 0;
        onEnterState(next);
    }

    /* ===================================================================
       攻击派发：按 bullet level 0~3 走各自子弹构造
       =================================================================== */

    /** 把 from 沿瞄准方向偏移 dist，作为实际子弹出膛点。
     * 贴脸时退化返回原 from。 */
    private Vec3 offsetMuzzleTowardTarget(Vec3 from, Vec3 aim, double dist) {
        // The points must be more than 0.001 blocks apart (squared 1e-6) before normalizing;
        // otherwise the muzzle stays at from.
        if (aim.distanceToSqr(from) > 1.0e-6) {
            return from.add(aim.subtract(from).normalize().scale(dist));
        }
        return from;
    }

    /** 按 bullet level 派发发射。 */
    private void performAttack(LivingEntity target) {
        int level = tower.getBulletLevel();
        Vec3 eye = tower.getTowerEyePosition();
        Vec3 aim = tower.selectAimPoint(target, eye);
        // 出膛点 = 塔 eye + 沿瞄准方向偏移(悬空出膛，贴脸时退化为 eye)
        eye = offsetMuzzleTowardTarget(eye, aim, MUZZLE_TO_TARGET_OFFSET);
        double dmg = tower.getAttackDamage();
        double range = tower.getRange();
        // dir, aimed via computeAimDirection at bolt speed, serves level 0 and the fallback;
        // levels 1 and 3 use rawDir, the plain unit vector toward aim.
        Vec3 dir = tower.computeAimDirection(eye, aim, BOLT_SPEED);
        Vec3 rawDir = aim.subtract(eye).normalize();


        switch (level) {
            case 0 -> {
                spawnBolt(eye, dir, dmg);
            }
            case 1 ->  {
                spawnFireBreath(eye, rawDir, dmg * FLYING_DRAGON_EXHALES_BREATH_MAGNIFICATION, range);
            }
            case 2 -> {
                LivingEntity secondaryTarget = tower.getSecondaryTarget();
                if (secondaryTarget != null) {
                    spawnMagicBoltTwin(eye, target, secondaryTarget, dmg * MAGIC_BOLT_MAGNIFICATION);
                } else {
                    spawnMagicBoltPair(eye, aim, dmg * MAGIC_BOLT_MAGNIFICATION);
                }
            }
            case 3 -> spawnElectromagnetic(eye, rawDir, dmg * ELECTROMAGNETIC_PROJECTILE_MAGNIFICATION, range);
            default -> spawnBolt(eye, dir, dmg);
        }
    }

    private void spawnBolt(Vec3 eye, Vec3 dir, double dmg) {
        Level lvl = tower.level();
        Bolt b = new Bolt(EDTEntity.BOLT.get(), lvl);
        b.setOwner(tower);
        b.setBaseDamage(dmg);
        b.setPos(eye.x, eye.y, eye.z);
        b.shoot(dir.x, dir.y, dir.z, (float) BOLT_SPEED, 0.0f);
        lvl.addFreshEntity(b);
    }

    /** Level 2：沿瞄准方向的水平法向左右各偏移 {@link #MAGIC_BOLT_LATERAL_OFFSET} 方块，
     *  从eye发射两枚魔法弩箭，均瞄向同一瞄准点。 */
    private void spawnMagicBoltPair(Vec3 eye, Vec3 aim, double dmg) {
        Vec3 toAim = aim.subtract(eye);
        double horizontalDistance = Math.sqrt(toAim.x * toAim.x + toAim.z * toAim.z);
        // A target straight above or below has no horizontal direction, so +Z is used; turning it
        // a quarter turn gives lateral, for example (0,0,0.4) when dirHoriz is (1,0,0).
        Vec3 dirHoriz = horizontalDistance < 1.0e-6 ? new Vec3(0, 0, 1) : new Vec3(toAim.x, 0, toAim.z).normalize();
        Vec3 lateral = new Vec3(-dirHoriz.z, 0, dirHoriz.x).normalize().scale(MAGIC_BOLT_LATERAL_OFFSET);
        // 注意：沿方向法向量水平方向偏移 OFFSET 方块
        for (int sign = -1 ; sign <= 1 ; sign += 2) {
            var pos = eye.add(lateral.scale(sign));

            // Each bolt takes its direction from its own muzzle, so both converge on the same aim
            // point.
            Vec3 direction = tower.computeAimDirection(pos, aim, BOLT_SPEED);

            spawnMagicBolt(pos, direction, dmg);
        }
    }

    private void spawnMagicBoltTwin(Vec3 eye, LivingEntity mainTarget, LivingEntity secondaryTarget, double dmg) {
        Vec3 toTarget = mainTarget.position().subtract(eye);
        double horizontalDistance = Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z);
        Vec3 dirHoriz = horizontalDistance < 1.0e-6 ? new Vec3(0, 0, 1) : new Vec3(toTarget.x, 0, toTarget.z).normalize();
        Vec3 lateral = new Vec3(-dirHoriz.z, 0, dirHoriz.x).normalize().scale(MAGIC_BOLT_LATERAL_OFFSET);

        // 注意：沿方向法向量水平方向偏移 OFFSET 方块
        Vec3 eye1 = eye.add(lateral);
        // The plus-side muzzle aims at the main target and the minus side at the secondary, each
        // with an aim point picked from its own muzzle.
        Vec3 aim1 = tower.selectAimPoint(mainTarget, eye1);
        Vec3 dir1 = tower.computeAimDirection(eye1, aim1, BOLT_SPEED);

        Vec3 eye2 = eye.subtract(lateral);
        Vec3 aim2= tower.selectAimPoint(secondaryTarget, eye2);
        Vec3 dir2 = tower.computeAimDirection(eye2, aim2, BOLT_SPEED);

        spawnMagicBolt(eye1, dir1, dmg);
        spawnMagicBolt(eye2, dir2, dmg);
    }

    private void spawnMagicBolt(Vec3 eye, Vec3 dir, double dmg) {
        Level lvl = tower.level();
        MagicBolt m = new MagicBolt(EDTEntity.MAGIC_BOLT.get(), lvl);
        m.setOwner(tower);
        m.setBaseDamage(dmg);
        m.setPos(eye.x, eye.y, eye.z);
        m.shoot(dir.x, dir.y, dir.z, (float) BOLT_SPEED, 0.0f);
        lvl.addFreshEntity(m);
    }

    private void spawnFireBreath(Vec3 eye, Vec3 dir, double dmg, double atkRange) {
        Level lvl = tower.level();
        FlyingDragonExhalesBreath p = new FlyingDragonExhalesBreath(EDTEntity.FLYING_DRAGON_EXHALES_BREATH.get(), lvl);
        p.setDamage(dmg);
        p.setAttackRange(atkRange);
        p.setOwner(tower);
        p.setPos(eye.x, eye.y, eye.z);
        // Velocity is set directly rather than through shoot; rawDir is a unit vector, so the
        // breath starts at FB_SPEED, 2 blocks per tick.
        p.setDeltaMovement(dir.scale(FB_SPEED));
        lvl.addFreshEntity(p);
    }

    private void spawnElectromagnetic(Vec3 eye, Vec3 dir, double dmg, double atkRange) {
        Level lvl = tower.level();
        ElectromagneticProjectile p = new ElectromagneticProjectile(EDTEntity.ELECTROMAGNETIC_PROJECTILE.get(), lvl);
        p.setDamage(dmg);
        p.setAttackRange(atkRange);
        p.setOwner(tower);
        p.setPos(eye.x, eye.y, eye.z);
        p.setDeltaMovement(dir.scale(EM_SPEED));
        lvl.addFreshEntity(p);
    }

}
