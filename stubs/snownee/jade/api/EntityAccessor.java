// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

// What a provider sees of the looked-at entity: the entity, the looking player and the server data.
public record EntityAccessor(Entity getEntity, Player getPlayer, CompoundTag getServerData, boolean isServerConnected) {
}
