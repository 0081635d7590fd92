// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

/** A named bone: pivot and cubes in model pixels, rotations in radians. */
public class GeoBone {
    private final String name;
    private final float[] pivot;
    private final float[] initialRot;
    final List<GeoBone> children = new ArrayList<>();
    final List<float[]> cubes = new ArrayList<>();
    private float rotX, rotY, rotZ, scaleX = 1, scaleY = 1, scaleZ = 1;

    public GeoBone(String name, float[] pivot, float[] rotation) {
        this.name = name;
        this.pivot = pivot;
        this.initialRot = rotation;
        reset();
    }

    /** Back to the pose of the model file. */
    public void reset() {
        rotX = initialRot[0];
        rotY = initialRot[1];
        rotZ = initialRot[2];
        scaleX = scaleY = scaleZ = 1;
        for (GeoBone c : children) c.reset();
    }

    public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }
    /** Cubes as {originX, originY, originZ, sizeX, sizeY, sizeZ}. */
    public List<float[]> getCubes() { return cubes; }
    public float[] getPivot() { return pivot; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
    public void setRotX(float r) { rotX = r; }
    public void setRotY(float r) { rotY = r; }
    public void setRotZ(float r) { rotZ = r; }
    public void setScaleX(float s) { scaleX = s; }
    public void setScaleY(float s) { scaleY = s; }
    public void setScaleZ(float s) { scaleZ = s; }
}
