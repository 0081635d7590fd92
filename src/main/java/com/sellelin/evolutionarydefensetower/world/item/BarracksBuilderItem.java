/*
 * Tower builder item whose only extra step turns a newly placed barracks to face axially toward
 * the placing player. Other tower types pass through unchanged.
 */
package com.sellelin.evolutionarydefensetower.world.item;

import com.sellelin.evolutionarydefensetower.world.entity.tower.BarracksTower;
import com.sellelin.evolutionarydefensetower.world.entity.tower.BaseTower;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.RegistryObject;

public class BarracksBuilderItem extends TowerBuilderItem {

    public BarracksBuilderItem(RegistryObject<? extends EntityType<? extends BaseTower>> towerType) {
        super(towerType);
    }

    @Override
    protected void applyPlacementState(Player player, BaseTower tower, BlockPos clickedPos) {
        if (!(tower instanceof BarracksTower barracks)) return;
        // The 0.5 offsets measure from the clicked block's centre: a player at x 10.2 beside block
        // x 12 gives dx = 10.2 - 12.5 = -2.3.
        double dx = player.m_20185_() - (clickedPos.m_123341_() + 0.5);
        double dz = player.m_20189_() - (clickedPos.m_123343_() + 0.5);
        Direction facing = BarracksTower.toAxialDirection(dx, dz);
        // A null axis leaves the barracks' facing as it was.
        if (facing == null) return;
        barracks.setFacing(BarracksTower.directionToFacing(facing));
    }
}
