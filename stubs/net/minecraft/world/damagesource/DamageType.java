// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.world.damagesource;

// A data-driven damage type: death message id, difficulty scaling and hunger exhaustion.
public record DamageType(String msgId, String scaling, float exhaustion) {
}
