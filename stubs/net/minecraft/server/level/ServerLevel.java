// Stand-in for the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel implements LevelAccessor {
    private final MinecraftServer server;
    private final RandomSource random;
    private final List<LevelChunk> chunks = new ArrayList<>();

    public ServerLevel(MinecraftServer server, RandomSource random) {
        this.server = server;
        this.random = random;
    }

    public void load(LevelChunk chunk) {
        chunks.add(chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunk));
    }

    public void unload(LevelChunk chunk) {
        chunks.remove(chunk);
    }

    /**
     * Always overworld here, unlike the game's per-level dimension key.
     */
    public ResourceKey m_46472_() {
        return new ResourceKey(new ResourceLocation("minecraft", "overworld"));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public boolean m_7232_(int chunkX, int chunkZ) {
        return m_6325_(chunkX, chunkZ) != null;
    }

    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.stream().filter(chunk -> chunk.m_7697_().f_45578_ == chunkX && chunk.m_7697_().f_45579_ == chunkZ).findFirst().orElse(null);
    }

    public RandomSource m_213780_() {
        return random;
    }

    /**
     * Empty here; the game sends the change to clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean m_46805_(BlockPos pos) {
        return m_7232_(pos.x() >> 4, pos.z() >> 4);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return m_46805_(pos) ? m_6325_(pos.x() >> 4, pos.z() >> 4).m_62954_().get(pos) : null;
    }

    /**
     * Only removes the block entity and ignores dropBlock; the game's version breaks the block
     * itself.
     */
    public void m_46961_(BlockPos pos, boolean dropBlock) {
        m_6325_(pos.x() >> 4, pos.z() >> 4).m_62954_().remove(pos);
    }
}
