// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package software.bernie.geckolib.cache.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The bones of a geo.json geometry file (format "minecraft:geometry"), by name. */
public class BakedGeoModel {
    private final List<GeoBone> topLevelBones = new ArrayList<>();
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public BakedGeoModel(JsonObject file) {
        JsonObject geometry = file.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
        for (JsonElement e : geometry.getAsJsonArray("bones")) {
            JsonObject b = e.getAsJsonObject();
            GeoBone parent = b.has("parent") ? bones.get(b.get("parent").getAsString()) : null;
            if (b.has("parent") && parent == null) throw new IllegalStateException("bone parent must come first: " + b);
            float[] rot = vec(b, "rotation");
            for (int i = 0; i < 3; i++) rot[i] = (float) Math.toRadians(rot[i]);
            GeoBone bone = new GeoBone(b.get("name").getAsString(), vec(b, "pivot"), rot);
            if (b.has("cubes")) {
                for (JsonElement c : b.getAsJsonArray("cubes")) {
                    float[] o = vec(c.getAsJsonObject(), "origin"), s = vec(c.getAsJsonObject(), "size");
                    // Each cube keeps only its origin and size, so cube UVs, inflate, mirror and
                    // cube rotation are dropped, all of which GeckoLib's baked cubes carry.
                    bone.cubes.add(new float[] {o[0], o[1], o[2], s[0], s[1], s[2]});
                }
            }
            bones.put(bone.getName(), bone);
            (parent == null ? topLevelBones : parent.children).add(bone);
        }
    }

    private static float[] vec(JsonObject o, String key) {
        if (!o.has(key)) return new float[3];
        JsonArray a = o.getAsJsonArray(key);
        return new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    public List<GeoBone> topLevelBones() { return topLevelBones; }

    public Optional<GeoBone> getBone(String name) { return Optional.ofNullable(bones.get(name)); }

    public void resetBones() { topLevelBones.forEach(GeoBone::reset); }
}
