// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package software.bernie.geckolib.core.animation;

import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Runs the animatable's state handler each frame; a new animation starts from its first frame, the
 * same one keeps playing. Time runs in ticks, times the animation speed, only while it plays.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private double speed = 1.0;
    private RawAnimation animation;
    private double animTicks;
    private double lastTick = Double.NaN;
    private String currentClip;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }

    public void setAnimationSpeed(double speed) { this.speed = speed; }

    public void setAnimation(RawAnimation raw) {
        if (!raw.equals(animation)) {
            animation = raw;
            animTicks = 0;
        }
    }

    public void forceAnimationReset() {
        animation = null;
        animTicks = 0;
    }

    /** The animation showing after the last frame, or null when stopped or finished. */
    public String currentClip() { return currentClip; }

    /** Stand-in frame step: lengths gives an animation's length in seconds and whether its file loops it. */
    public void process(AnimationState<T> state, double tick, ClipLookup lengths) {
        double delta = Double.isNaN(lastTick) ? 0 : Math.max(0, tick - lastTick);
        lastTick = tick;
        PlayState play = handler.handle(state.withController(this));
        if (play == PlayState.STOP || animation == null) {
            currentClip = null;
            return;
        }
        animTicks += delta * speed;
        currentClip = clipAt(animation.getAnimationStages(), animTicks / 20.0, lengths);
    }

    private static String clipAt(List<RawAnimation.Stage> stages, double seconds, ClipLookup lengths) {
        for (int i = 0; i < stages.size(); i++) {
            RawAnimation.Stage s = stages.get(i);
            double[] clip = lengths.find(s.animationName());
            boolean last = i == stages.size() - 1;
            boolean byFile = s.loopType() == RawAnimation.LoopType.DEFAULT;
            boolean loops = s.loopType() == RawAnimation.LoopType.LOOP || byFile && clip[1] == 1;
            boolean holds = s.loopType() == RawAnimation.LoopType.HOLD_ON_LAST_FRAME || byFile && clip[1] == 2;
            if (loops || seconds < clip[0] || last && holds) {
                return s.animationName();
            }
            seconds -= clip[0];
        }
        return null;
    }

    @FunctionalInterface
    public interface ClipLookup {
        /** {length in seconds, file's loop: 0 once, 1 loop, 2 hold on last frame}; throws when the file lacks it. */
        double[] find(String animation);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
