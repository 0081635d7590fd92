// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package software.bernie.geckolib.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;

/** Loads geo/*.geo.json and animations/*.animation.json from assets/<namespace>/ once each. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, JsonObject> ANIMATIONS = new HashMap<>();
    private BakedGeoModel current;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Each model is read from the classpath on first use and kept for the whole run, while
        // GeckoLib bakes all models when resources reload.
        current = MODELS.computeIfAbsent(location, l -> new BakedGeoModel(readJson(l)));
        return current;
    }

    /** A bone of the model last baked for rendering. */
    public Optional<GeoBone> getBone(String name) {
        return current == null ? Optional.empty() : current.getBone(name);
    }

    /** Runs every animation controller of the instance against this model's animation file. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state, double tick) {
        JsonObject anims = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), GeoModel::readJson)
                .getAsJsonObject("animations");
        AnimationController.ClipLookup lookup = name -> {
            if (!anims.has(name)) throw new IllegalStateException("no animation '" + name + "' in " + getAnimationResource(animatable));
            JsonObject a = anims.getAsJsonObject(name);
            String loop = a.has("loop") ? a.get("loop").getAsString() : "false";
            return new double[] {a.has("animation_length") ? a.get("animation_length").getAsDouble() : 0,
                loop.equals("true") ? 1 : loop.equals("hold_on_last_frame") ? 2 : 0};
        };
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        // The controllers only pick which clip shows and no keyframe moves any bone, while
        // GeckoLib applies keyframe rotation, position and scale to the bones.
        for (AnimationController<T> c : manager.getAnimationControllers().values()) c.process(state, tick, lookup);
    }

    public static InputStream open(ResourceLocation l) {
        String path = "assets/" + l.m_135827_() + "/" + l.m_135815_();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("missing resource " + path);
        return in;
    }

    private static JsonObject readJson(ResourceLocation l) {
        try (InputStream in = open(l)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
