/*
 * Turns a tower entity back into its builder item. When the item is used on a BaseTower that has a
 * non-empty builder stack, the tower's data is written into that stack under "tower_data" and the
 * tower is removed. The builder stack then goes to the player, either in place of the held stack
 * or beside it.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class TowerCollectorItem extends Item {
	public TowerCollectorItem() {
		super(new Item.Properties());
	}
	
	@Override
	@MethodsReturnNonnullByDefault
	@ParametersAreNonnullByDefault
	public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
		if (player.m_9236_().m_5776_()) return InteractionResult.SUCCESS;
		// Targets that are not a BaseTower get PASS, so other handling can still run.
		if (!(target instanceof BaseTower tower)) return InteractionResult.PASS;
		ItemStack builderStack = tower.getBuilder();
		// A tower with no builder item can't be collected, so it stays in the world.
		if (builderStack.m_41619_()) return InteractionResult.PASS;
		// Store the tower's state on its builder item and remove it from the world
		tower.setDebutPlayed(true);
		CompoundTag towerData = new CompoundTag();
		tower.m_20240_(towerData);
		builderStack.m_41784_().m_128365_("tower_data", towerData);
		tower.m_146870_();
		// Hand the builder item back to the player
		if (player.m_7500_()) {
			if (stack.m_41619_()) {
				player.m_21008_(hand, builderStack);
			} else if (!player.m_36356_(builderStack)) {
				player.m_36176_(builderStack, false);
			}
		} else {
			// With one or no held item, the builder replaces the stack in the hand. With more, one
			// item is consumed and the builder goes through m_36356_, or to m_36176_ if that call
			// returns false.
			if (stack.m_41613_() <= 1) {
				player.m_21008_(hand, builderStack);
			} else {
				stack.m_41774_(1);
				if (!player.m_36356_(builderStack)) {
					player.m_36176_(builderStack, false);
				}
			}
		}
		return InteractionResult.SUCCESS;
	}
}
