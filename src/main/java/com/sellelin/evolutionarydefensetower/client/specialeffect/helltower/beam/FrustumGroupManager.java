package com.sellelin.evolutionarydefensetower.client.specialeffect.helltower.beam;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * 전역 그룹 관리자.
 * String id 로 그룹을 보관하며, {@link #removeGroup(String)} 또는 {@link #clearAll()} 로 제거한다.
 */
public class FrustumGroupManager {

    /**
     * One shared map holds every beam. Nothing expires on its own, so callers must remove their
     * groups.
     */
    private static final FrustumGroupManager INSTANCE = new FrustumGroupManager();

    private final Map<String, FrustumGroup> groups = new HashMap<>();

    public static FrustumGroupManager get() {
        return INSTANCE;
    }

    /** 해당 id 로 새 그룹을 만들어 등록한다(같은 id 는 덮어씀, 빈 id 면 무작위 UUID). */
    public FrustumGroup createGroup(String id) {
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        FrustumGroup group = new FrustumGroup(id);
        groups.put(id, group);
        return group;
    }

    /** 편의용: frustum 하나를 담은 그룹. */
    public FrustumGroup createGroup(String id, Vec3 start, Vec3 end,
                                     float bottomRadius, float topRadius,
                                     int colorStart, int colorEnd, float alpha) {
        FrustumGroup group = createGroup(id);
        group.add(new Frustum(start, end, bottomRadius, topRadius, colorStart, colorEnd, alpha));
        return group;
    }

    public FrustumGroup getGroup(String id) {
        return groups.get(id);
    }

    /**
     * Returns the live map view, so groups must not be removed while a caller is iterating over
     * it.
     */
    public Collection<FrustumGroup> getAllGroups() {
        return groups.values();
    }

    public boolean removeGroup(String id) {
        return groups.remove(id) != null;
    }
    
    /** id 가 prefix 로 시작하는 모든 그룹을 제거한다. */
    public void removeGroupsByPrefix(String prefix) {
        // Laser ids begin with the tower UUID, so passing a tower UUID removes all of that tower's
        // lasers.
        groups.entrySet().removeIf(e -> e.getKey().startsWith(prefix));
    }

    public void clearAll() {
        groups.clear();
    }

    public void renderAll(PoseStack poseStack, MultiBufferSource buffer) {
        // Groups draw in ascending renderOrder. Because the groups come from a HashMap, groups
        // with equal order draw in no fixed order.
        List<FrustumGroup> ordered = new ArrayList<>(groups.values());
        ordered.sort(Comparator.comparingInt(FrustumGroup::getRenderOrder));
        for (FrustumGroup group : ordered) {
            group.render(poseStack, buffer);
        }
    }
}
