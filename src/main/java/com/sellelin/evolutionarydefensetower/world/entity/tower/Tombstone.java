/*
 * A barracks tower whose soldiers depend on its barracks level: level 2 gives skeleton guards,
 * level 3 gives skeleton giants, and any other level gives skeleton soldiers. getSoldierType and
 * spawnSoldier use the same mapping. TombstoneSpawnGoal is added at priority 0 on top of the base
 * barracks goals, and the short spawn lock keeps the tower locked for 30 ticks.
 */
package com.sellelin.evolutionarydefensetower.world.entity.tower;

import com.sellelin.evolutionarydefensetower.register.EDTAttributes;
import com.sellelin.evolutionarydefensetower.register.EDTEntity;
import com.sellelin.evolutionarydefensetower.register.EDTItem;
import com.sellelin.evolutionarydefensetower.world.entity.ai.barracks.TombstoneSpawnGoal;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.AbstractSoldier;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGiant;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonGuard;
import com.sellelin.evolutionarydefensetower.world.entity.soldier.tombstone.SkeletonSoldier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Tombstone extends BarracksTower
{
    public Tombstone(EntityType<? extends Mob> entityType, Level level)
    {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        // Tower attributes are built first; BARRACKS_WAVE_SIZE is then added to the returned
        // builder with the value 2.0.
        return new TowerAttributesBuilder()
                .maxHealth(40.0)
                .armor(8.0)
                .armorToughness(3.0)
                .attackCooldown(44)
                .followRange(24.0)
                .build()
                .m_22268_(EDTAttributes.BARRACKS_WAVE_SIZE.get(), 2.0);
    }

    @Override
    public ItemStack getBuilder()
    {
        return new ItemStack(EDTItem.TOMBSTONE_BUILDER.get());
    }

    @Override
    protected int getSpawnLockTicks()
    {
        return 30;
    }

    @Override
    protected void m_8099_()
    {
        // The base barracks goals are registered first, then the spawn goal at priority 0.
        super.m_8099_();
        this.f_21345_.m_25352_(0, new TombstoneSpawnGoal(this));
    }

    @Override
    public EntityType<? extends LivingEntity> getSoldierType()
    {
        // Any level other than 2 or 3, including 1, falls through to the basic skeleton soldier.
        return switch (this.getBarracksLevel()) {
            case 2  -> EDTEntity.SKELETON_GUARD.get();
            case 3  -> EDTEntity.SKELETON_GIANT.get();
            default -> EDTEntity.SKELETON_SOLDIER.get();
        };
    }

    @Override
    public LivingEntity spawnSoldier(ServerLevel level)
    {
        // Must stay in step with getSoldierType. The soldier is only constructed for the given
        // level; this method neither positions it nor adds it to the level.
        AbstractSoldier soldier = switch (this.getBarracksLevel()) {
            case 2  -> new SkeletonGuard(EDTEntity.SKELETON_GUARD.get(), level);
            case 3  -> new SkeletonGiant(EDTEntity.SKELETON_GIANT.get(), level);
            default -> new SkeletonSoldier(EDTEntity.SKELETON_SOLDIER.get(), level);
        };
        return soldier;
    }

}
