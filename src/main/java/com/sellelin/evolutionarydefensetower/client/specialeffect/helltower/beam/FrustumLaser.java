package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam;

import com.sellelin.evolutionarydefensetower.world.entity.tower.HellTower;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Manages all {@link FrustumGroup}s created by Hell Tower lasers.
 *
 * <p>A group is keyed by {@code towerUUID + targetUUID}.  On each call to
 * {@link #update} the group is created if it doesn't exist yet.
 *
 * <p>Call {@code HellTowerSpecialEffect.processTower} (which calls
 * {@link #update} and {@link #removeDeadTargets}).
 */
public final class FrustumLaser {

    private FrustumLaser() {}

    /**
     * Index 0 is the innermost layer (thinnest, most opaque) and index 2 the outermost (widest,
     * most transparent).
     */
    private static final float[][] TOWER_COLORS = {{0.6f, 0f, 0f}, {0.8f, 0.3f, 0f}, {1.0f, 0.6f, 0f}};
    private static final float[][] TARGET_COLORS = {{1.0f, 0.3f, 0.3f}, {1.0f, 0.8f, 0.3f}, {1.0f, 1.0f, 0.6f}};
    private static final float[] ALPHAS = {0.9f, 0.6f, 0.3f};
    private static final float[] TOWER_SIZES  = {0.2f,  0.3f,  0.4f};
    private static final float[] TARGET_SIZES = {0.1f, 0.17f, 0.25f};
    private static final int SIDES = 6;

    // =========================================================================
    // ── Public API ────────────────────────────────────────────────────────────
    // =========================================================================

    /**
     * Returns the laser ID for {@code tower + target}
     *
     * @param tower Hell Tower.
     * @param target Target entity.
     * @return Laser ID.
     */
    public static String laserId(HellTower tower, LivingEntity target) {
        // Both UUID strings are always 36 characters long, so the first 36 characters always
        // identify the tower.
        return tower.m_20148_() + target.m_20148_().toString();
    }

    /**
     * Create or update the frustum group for the given laser.
     *
     * <p>On first creation the group is built with its three nested frustums.
     * On subsequent calls only the endpoints and scale are updated.
     *
     * @param laserId    ID from {@link #laserId}.
     * @param towerEye   Tower world-space eye position.
     * @param targetEye  Target world-space eye position.
     * @param scale      Beam scale factor.
     */
    public static void update(String laserId, Vec3 towerEye, Vec3 targetEye, float scale) {
        FrustumGroupManager mgr = FrustumGroupManager.get();
        FrustumGroup group = mgr.getGroup(laserId);

        if (group == null) {
            group = mgr.createGroup(laserId);

            // Built outermost first, so index 0 in the group is the outermost frustum with render
            // order 0, and the innermost gets render order 2.
            for (int i = TOWER_COLORS.length - 1; i >= 0; i--) {
                int cStart = rgb(TOWER_COLORS[i]);
                int cEnd = rgb(TARGET_COLORS[i]);
                Frustum f = new Frustum(towerEye, targetEye, TOWER_SIZES[i], TARGET_SIZES[i], cStart, cEnd, ALPHAS[i]);
                f.setSides(SIDES);
                f.setScale(scale);
                f.setRenderOrder(TOWER_COLORS.length - 1 - i);
                // only the outermost frustum renders caps.
                f.setRenderCaps(i == TOWER_COLORS.length - 1);
                group.add(f);
            }
        } else {
            // Existing groups keep their colours, sizes and alpha. Only the positions and the
            // scale follow the target.
            group.setEndpoints(towerEye, targetEye);
            group.setScale(scale);
        }
    }


    /**
     * Remove all groups for the given tower (call on tower death / world unload).
     *
     * @param towerUuid The tower UUID.
     */
    public static void removeTower(UUID towerUuid) {
        FrustumGroupManager.get().removeGroupsByPrefix(towerUuid.toString());
    }

    /**
     * Remove groups for dead targets of the given tower.
     *
     * @param towerUuid    Tower UUID.
     * @param liveLaserIds IDs of all lasers that should remain active.
     */
    public static void removeDeadTargets(UUID towerUuid, Set<String> liveLaserIds) {
        String prefix = towerUuid.toString();
        FrustumGroupManager mgr = FrustumGroupManager.get();
        List<String> toRemove = new ArrayList<>();
        // IDs are gathered first and removed in a second loop, so getAllGroups is not modified
        // during iteration.
        for (FrustumGroup g : mgr.getAllGroups()) {
            String id = g.getId();
            if (!id.startsWith(prefix) || liveLaserIds.contains(id)) continue;
            toRemove.add(id);
        }
        for (String id : toRemove) mgr.removeGroup(id);
    }

    // =========================================================================
    // ── Colour helpers ────────────────────────────────────────────────────────
    // =========================================================================
    private static int rgb(float[] c) {
        // Values are truncated, not rounded. For example, 0.3 × 255 = 76.5 becomes 76, and 1.0
        // becomes 255.
        int r = (int)(c[0] * 255) & 0xFF;
        int g = (int)(c[1] * 255) & 0xFF;
        int b = (int)(c[2] * 255) & 0xFF;
        // Alpha is always 0xFF. Per-layer transparency comes from alphaDepth instead.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
