// Stand-in for the host.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public record LevelChunk(ChunkPos m_7697_, Map<BlockPos, BlockEntity> m_62954_) {

    public LevelChunk(ChunkPos pos) {
        this(pos, new LinkedHashMap<>());
    }
}
