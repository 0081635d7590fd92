package com.sellelin.evolutionarydefensetower.world.entity.ai.xbow;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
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
 * Finite state machine that drives the Crossbow Tower's firing loop and owns the
 * attack itself.
 */
public class XBowAttackGoal extends Goal {

	/** Idle: no target; idle animation plays. */
	protected static final int STATE_IDLE = 0;
	/** Drawing: traverse/track the target, draw the bow, then attack. */
	protected static final int STATE_LOADING = 1;
	/** Ready: loaded but without a target, holding until it can fire. */
	protected static final int STATE_LOADED = 2;
	/** Firing: shoot the attack, hold the firing pose, then return to drawing. */
	protected static final int STATE_FIRING = 3;

	/** Ticks to run DRAWING at the reference (baseline) attack speed. */
	protected static final int DRAW_TICKS = 5;
	/** Ticks to hold the firing pose at the reference (baseline) attack speed. */
	protected static final int FIRE_TICKS = 5;
	/**
	 * Intra-FIRING tick at which the attack actually fires (deterministic point on
	 * the shooting animation).
	 */
	protected static final int FIRE_AT_TICK = (int) Math.ceil(DRAW_TICKS * 0.4);
	/**
	 * LOADED -> IDLE timeout: if the bow has stayed loaded this many ticks without
	 * finding a new target to fire at, disengage and go idle.
	 */
	protected static final int LOADED_TIMEOUT = 200;

	//magic number, store here for easier editing.
	private static final double BOLT_SPEED = 3.0;
	/**
	 * Fire breath and electromagnetic shots get the straight unit direction scaled by these as
	 * their velocity; bolts use BOLT_SPEED with a ballistic aim instead.
	 */
	private static final double FB_SPEED = 2.0;
	private static final double EM_SPEED = 2.0;
	// Distance in blocks to shift the spawn point along the target axis (prevents
	// self-collision)
	private static final double MUZZLE_TO_TARGET_OFFSET = 0.3;

	/** Magic bolt: lateral offset in blocks of each emitter from the muzzle. */
	private static final double MAGIC_BOLT_LATERAL_OFFSET = 0.4;

	protected final XBow tower;
	/**
	 * stateTicks counts ticks since the last enterState. It is incremented before stepState runs,
	 * so the first tick in a new state sees 1.
	 */
	protected int state = STATE_IDLE;
	protected int stateTicks = 0;
	/**
	 * Cleared on every state entry, so one FIRING entry performs at most one attack.
	 */
	protected boolean fired = false;

	/**
	 * Per-level damage multipliers on the tower's damage. With base 4: breath 12, each of the two
	 * magic bolts 8, electromagnetic 80.
	 */
	protected final double MAGIC_BOLT_MAGNIFICATION = 2.0;
	protected final double FLYING_DRAGON_EXHALES_BREATH_MAGNIFICATION = 3.0;
	protected final double ELECTROMAGNETIC_PROJECTILE_MAGNIFICATION = 20.0;

	public XBowAttackGoal(XBow tower) {
		this.tower = tower;
	}

	@Override
	public boolean m_8036_() {
		return !tower.isLocked();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8037_() {
		stateTicks++;

		// Gated off (locked): park in IDLE and do nothing.
		if (!m_8036_()) {
			// This runs on every locked tick, so stateTicks stays at 0 and the idle action is
			// reapplied until the lock clears.
			enterState(STATE_IDLE);
			return;
		}

		LivingEntity target = tower.m_5448_();

		// Cadence scaling: run the reference timings at the attack's real speed. The
		// shooting/load animations (and so the per-state durations) scale by
		// sf = baseCooldown / currentAttackCooldown. Only the drawing and firing
		// states are scaled; every other state plays at normal speed.
		double sf = computeSpeedFactor();
		// Uses the state from before this tick's transition, so a state entered now gets its speed
		// on the next tick. When m_21224_() is true the speed is held at 1.
		float animSpeed = (!tower.m_21224_() && (state == STATE_LOADING || state == STATE_FIRING)) ? (float) sf
				: 1.0F;
		tower.setBowAnimSpeed(animSpeed);

		int next = stepState(state, stateTicks, target);
		if (next != state) {
			enterState(next);
		}
	}

	/**
	 * Transition rule for the tower's FSM. Given the current state, ticks spent in
	 * it, and the current target, returns the next state (equal to {@code state}
	 * when no transition should occur). While FIRING it also performs the attack
	 * once; state entry effects are applied by the caller.
	 */
	protected int stepState(int state, int stateTicks, LivingEntity target) {
		// Scale the fixed (world-tick) phase durations by the attack cadence (same sf
		// as the shooting animation), so the whole cycle (phases + animation) shortens
		// or lengthens together, preserving the loading/firing ratio.
		double sf = computeSpeedFactor();
		// FIRE_AT_TICK = ceil(5 * 0.4) = 2. With sf 2: drawTicks round(2.5) = 3, fireTicks 3,
		// fireAt 1. With sf 0.5: 10, 10, 4. The max(1, ...) floor keeps every phase at least one
		// tick, however fast the cadence.
		int drawTicks = Math.max(1, (int) Math.round(DRAW_TICKS / sf));
		int fireTicks = Math.max(1, (int) Math.round(FIRE_TICKS / sf));
		int fireAt = Math.max(1, (int) Math.round(FIRE_AT_TICK / sf));

		switch (state) {
			case STATE_IDLE:
				// Target acquired -> start drawing.
				return target != null ? STATE_LOADING : STATE_IDLE;
			case STATE_LOADING:
				// With no target to traverse toward, stop traversal and wait loaded.
				if (target == null) {
					// Leaves without firing. When a target returns, LOADED goes straight to FIRING
					// and skips another draw.
					return STATE_LOADED;
				}
				// Traverse/draw for the (cadence-scaled) duration, then attack. fired==false
				// (set in onEnterState).
				return stateTicks >= drawTicks ? STATE_FIRING : STATE_LOADING;
			case STATE_LOADED:
				// Target found -> attack now; still nothing after the timeout -> disengage.
				return target != null ? STATE_FIRING : (stateTicks >= LOADED_TIMEOUT ? STATE_IDLE : STATE_LOADED);
			case STATE_FIRING:
				// No target mid-fire -> stand down and wait loaded.
				if (target == null) {
					// If the target is lost before fireAt, this entry's shot is never taken.
					return STATE_LOADED;
				}
				// Fire once at the animation's firing point.
				if (!fired && stateTicks >= fireAt) {
					performAttack(target);
					fired = true; // perform the attack once
				}
				// Hold the firing pose for the (cadence-scaled) duration, loop back to
				// drawing.
				return stateTicks >= fireTicks ? STATE_LOADING : STATE_FIRING;
			default:
				// Any unknown state value falls back to IDLE.
				return STATE_IDLE;
		}
	}

	/**
	 * Cadence factor driving the scaled firing cycle and its animation: the
	 * baseline attack cooldown over the tower's CURRENT attack cooldown. Tied to
	 * the attack cadence alone; leaves bolt flight, target acquisition and
	 * idle/disengage untouched.
	 */
	protected double computeSpeedFactor() {
		// Above 1 when the current cooldown is shorter than the base. For example, base 20 and
		// current 10 give 2.0, which halves the phase durations and doubles the animation speed.
		return (double) tower.getBaseAttackCooldownTicks() / EDTAttributes.getAttackCooldownTicks(tower);
	}

	/**
	 * Hook invoked on entry to {@code state}.
	 *
	 * <p>
	 * Manages two things for the state:
	 * <ul>
	 *   <li>the bow animation ({@link XBow#setBowAction(int)}): idle and loaded
	 *       use action 0, drawing uses 1, firing uses 2.
	 *   <li>the {@code fired} latch, reset on every state entry.
	 * </ul>
	 */
	protected void onEnterState(int state) {
		tower.setBowAction(state);
		switch (state) {
			case STATE_IDLE:
				tower.setBowAction(0);
				fired = false;
				break;
			case STATE_LOADING:
				// about to start a new cycle: clear the latch for the next shot.
				tower.setBowAction(1);
				fired = false;
				break;
			case STATE_LOADED:
				// Show index 0 currently.
				tower.setBowAction(0);
				fired = false;
				break;
			case STATE_FIRING:
				tower.setBowAction(2);
				fired = false;
				break;
		}
	}

	/**
	 * The state and counter are set before the hook, so the hook sees the new state. The locked
	 * path re-enters IDLE even when already idle.
	 */
	protected void enterState(int next) {
		state = next;
		stateTicks = 0;
		onEnterState(next);
	}

	// -------------------------------------------------------------------------
	// Attack effects (attack-goal responsibility)
	// -------------------------------------------------------------------------

	/**
	 * Slides {@code muzzle} {@code dist} blocks toward {@code aimPoint} along the
	 * muzzle-to-target vector, so the emitted projectile clears the hull collider
	 * before it can self-hit the XBow. Returns the muzzle unchanged if the two
	 * points (nearly) coincide.
	 */
	private Vec3 offsetMuzzleTowardTarget(Vec3 muzzle, Vec3 aimPoint, double dist) {
		if (aimPoint.m_82557_(muzzle) > 1e-6) {
			return muzzle.m_82549_(aimPoint.m_82546_(muzzle).m_82541_().m_82490_(dist));
		}
		return muzzle;
	}

	/** These are bullet level based attacks, perform one of the below spawn*(). */
	private void performAttack(LivingEntity target) {
		int level = tower.getBulletLevel();
		Vec3 muzzle = tower.getTowerEyePosition();
		// The aim point is chosen from the unshifted muzzle, and the muzzle is then shifted toward
		// it.
		Vec3 aimPoint = tower.selectAimPoint(target, muzzle);
		muzzle = offsetMuzzleTowardTarget(muzzle, aimPoint, MUZZLE_TO_TARGET_OFFSET);
		double baseDamage = tower.getAttackDamage();
		// Attack range of the tower, passed to the fire breath and electromagnetic
		// projectiles.
		double attackRange = tower.getRange();
		// Ballistic direction for bolts; straight direction for fire/electromagnetic.
		Vec3 boltDir = tower.computeAimDirection(muzzle, aimPoint, BOLT_SPEED);
		// straightDir serves levels 1 and 3. boltDir serves level 0 and the default branch.
		Vec3 straightDir = aimPoint.m_82546_(muzzle).m_82541_();

		// Bullet levels outside 0-3 fire a plain bolt at base damage.
		switch (level) {
			case 0:
				spawnBolt(muzzle, boltDir, baseDamage);
				break;
			case 1:
				spawnFireBreath(muzzle, straightDir, baseDamage * FLYING_DRAGON_EXHALES_BREATH_MAGNIFICATION,
						attackRange);
				break;
			case 2:
				// Magic bolt: twin split across both targets if a secondary target is set,
				// else a pair at the main target.
				LivingEntity secondary = tower.getSecondaryTarget();
				// The twin split happens only when a secondary target is set. Damage is per bolt,
				// so each shot deals it twice.
				if (secondary != null) {
					spawnMagicBoltTwin(muzzle, target, secondary,
							baseDamage * MAGIC_BOLT_MAGNIFICATION);
				} else {
					spawnMagicBoltPair(muzzle, aimPoint, baseDamage * MAGIC_BOLT_MAGNIFICATION);
				}
				break;
			case 3:
				spawnElectromagnetic(muzzle, straightDir, baseDamage * ELECTROMAGNETIC_PROJECTILE_MAGNIFICATION,
						attackRange);
				break;
			default:
				spawnBolt(muzzle, boltDir, baseDamage);
				break;
		}
	}

	/** Level 0 -- vanilla Bolt. */
	private void spawnBolt(Vec3 muzzle, Vec3 dir, double baseDamage) {
		Level level = tower.m_9236_();
		Bolt bolt = new Bolt(EDTEntity.BOLT.get(), level);
		bolt.m_5602_(tower);
		bolt.m_36781_(baseDamage);
		bolt.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
		// m_6686_ accepts a single direction (normalized internally); pass the ballistic
		// arc direction from computeAimDirection.
		bolt.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, (float) BOLT_SPEED, 0.0F);
		level.m_7967_(bolt);
	}

	/**
	 * Level 2 -- two parallel emitters, each aiming at the main target's aim point.
	 */
	private void spawnMagicBoltPair(Vec3 muzzle, Vec3 aimPoint, double baseDamage) {
		Vec3 to = aimPoint.m_82546_(muzzle);
		// Only horizontal distance is used, so the emitters always spread sideways and never
		// vertically.
		double horizDist = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
		// Completely vertical -> fall back to +Z so we never produce a zero-length side
		// vector.
		Vec3 horiz = horizDist < 1e-6 ? new Vec3(0, 0, 1) : new Vec3(to.f_82479_, 0, to.f_82481_).m_82541_();
		// Right horizontal perpendicular (rotate 90deg around Y): (-Z, _, X), unit
		// length.
		Vec3 side = new Vec3(-horiz.f_82481_, 0, horiz.f_82479_).m_82541_().m_82490_(MAGIC_BOLT_LATERAL_OFFSET);

		// sign takes -1 then +1, giving exactly two bolts.
		for (int sign = -1; sign <= 1; sign += 2) {
			Vec3 pos = muzzle.m_82549_(side.m_82490_(sign));
			// Per-muzzle ballistic aim -- computed from THIS muzzle toward the aim point.
			Vec3 dir = tower.computeAimDirection(pos, aimPoint, BOLT_SPEED);
			spawnMagicBolt(pos, dir, baseDamage);
		}
	}

	/**
	 * Level 2 (secondary target set) -- the two emitters split one per target
	 * (lateral offset each) and each aims at its own target's aim point.
	 */
	private void spawnMagicBoltTwin(Vec3 muzzle, LivingEntity mainTarget, LivingEntity secondaryTarget,
			double baseDamage) {
		// Lateral offset axis from the main target (same rule as the pair); each muzzle
		// takes one side.
		Vec3 to = mainTarget.m_20182_().m_82546_(muzzle);
		// The spread axis comes from the main target's position, not its aim point.
		double horizDist = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
		Vec3 horiz = horizDist < 1e-6 ? new Vec3(0, 0, 1) : new Vec3(to.f_82479_, 0, to.f_82481_).m_82541_();
		Vec3 side = new Vec3(-horiz.f_82481_, 0, horiz.f_82479_).m_82541_().m_82490_(MAGIC_BOLT_LATERAL_OFFSET);

		// The main emitter sits on +side and the secondary on -side, 0.8 blocks apart. Each picks
		// its aim point from its own shifted position.
		Vec3 posMain = muzzle.m_82549_(side);
		Vec3 aimMain = tower.selectAimPoint(mainTarget, posMain);
		// Per-muzzle ballistic aim -- each muzzle aims along its OWN line to its aim
		// point.
		Vec3 dirMain = tower.computeAimDirection(posMain, aimMain, BOLT_SPEED);

		Vec3 posSec = muzzle.m_82546_(side);
		Vec3 aimSec = tower.selectAimPoint(secondaryTarget, posSec);
		Vec3 dirSec = tower.computeAimDirection(posSec, aimSec, BOLT_SPEED);

		spawnMagicBolt(posMain, dirMain, baseDamage);
		spawnMagicBolt(posSec, dirSec, baseDamage);
	}

	private void spawnMagicBolt(Vec3 pos, Vec3 dir, double baseDamage) {
		// Create the magic bolt entity
		Level level = tower.m_9236_();
		MagicBolt bolt = new MagicBolt(EDTEntity.MAGIC_BOLT.get(), level);
		bolt.m_5602_(tower);
		bolt.m_36781_(baseDamage);

		// Set the entity's position & velocity
		bolt.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
		bolt.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, (float) BOLT_SPEED, 0.0F);

		// Spawn the entity
		level.m_7967_(bolt);
	}

	private void spawnFireBreath(Vec3 muzzle, Vec3 dir, double baseDamage, double attackRange) {
		// Create the fire breath entity
		Level level = tower.m_9236_();
		FlyingDragonExhalesBreath breath = new FlyingDragonExhalesBreath(EDTEntity.FLYING_DRAGON_EXHALES_BREATH.get(),
				level);
		// Damage, range and owner are all set before the entity is added to the level.
		breath.setDamage(baseDamage);
		breath.setAttackRange(attackRange);
		breath.m_5602_(tower);

		// Set the entity's position & velocity
		breath.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
		// Straight-line velocity; no ballistic arc is computed for this projectile.
		breath.m_20256_(dir.m_82490_(FB_SPEED));

		// Spawn the entity
		level.m_7967_(breath);
	}

	private void spawnElectromagnetic(Vec3 muzzle, Vec3 dir, double baseDamage, double attackRange) {
		// Create the electromagnetic projectile entity
		Level level = tower.m_9236_();
		ElectromagneticProjectile projectile = new ElectromagneticProjectile(
				EDTEntity.ELECTROMAGNETIC_PROJECTILE.get(), level);
		projectile.setDamage(baseDamage);
		projectile.setAttackRange(attackRange);
		projectile.m_5602_(tower);

		// Set the entity's position & velocity
		projectile.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
		projectile.m_20256_(dir.m_82490_(EM_SPEED));

		// Spawn the entity
		level.m_7967_(projectile);
	}
}
