/*
 * Gives each test its own server, a level whose random draws pop the rolls the test queued, and
 * one chunk at 0, 0. A test places spawners, then loadChunk queues rolls and posts the load event,
 * then tick advances the server; id reads an entity id back. The static @BeforeAll runs before
 * each subclass's tests, so the mod's handlers are on the bus before any event.
 */
package com.dordalio.imgersconfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.BeforeAll;

// The mod loads once a JVM; each test has a server, a level rolling only the queued rolls, and a chunk.
abstract class HostFixture {
    static List<Object> mods;
    final Deque<Float> rolls = new ArrayDeque<>();
    final MinecraftServer server = new MinecraftServer();
    /**
     * pop takes the earliest queued roll and throws NoSuchElementException once none is left.
     */
    final ServerLevel level = new ServerLevel(server, rolls::pop);
    final LevelChunk chunk = new LevelChunk(new ChunkPos(0, 0));

    @BeforeAll
    static void loadMods() throws Exception {
        mods = ModLoader.load();
    }

    SpawnerBlockEntity spawner(int x, String id) {
        return spawner(x, new CompoundTag().put("entity", new CompoundTag().put("id", id)));
    }

    SpawnerBlockEntity spawner(int x, CompoundTag spawnData) {
        var spawner = new SpawnerBlockEntity(new BlockPos(x, 64, 0), spawnData);
        chunk.m_62954_().put(spawner.m_58899_(), spawner);
        return spawner;
    }

    static String id(SpawnerBlockEntity spawner) {
        return spawner.m_187482_().m_128469_("SpawnData").m_128469_("entity").m_128461_("id");
    }

    void loadChunk(Float... rolled) {
        rolls.addAll(List.of(rolled));
        level.load(chunk);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }
}
