// Stand-in for the host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public record SpawnerBlockEntity(BlockPos m_58899_, CompoundTag m_187482_, CompoundTag getPersistentData) implements BlockEntity {

    public SpawnerBlockEntity(BlockPos pos, CompoundTag spawnData) {
        this(pos, new CompoundTag().put("SpawnData", spawnData), new CompoundTag());
    }

    /**
     * Replaces all of SpawnData, ignoring random; the game only rewrites the id.
     */
    public void m_252803_(EntityType<?> type, RandomSource random) {
        String id = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
        m_187482_.put("SpawnData", new CompoundTag().put("entity", new CompoundTag().put("id", id)));
    }
}
