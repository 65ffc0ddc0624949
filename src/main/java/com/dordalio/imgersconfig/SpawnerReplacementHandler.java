/*
 * Rewrites certain mob spawners in newly loaded server chunks and then limits how often the new
 * creatures spawn. A chunk load only queues a countdown entry, and the end phase of each server
 * tick counts it down before processChunk scans the chunk's spawners. Elder guardian spawners may
 * become ice dragon or sea serpent spawners, and spider spawners may become troll spawners. Each
 * spawner is marked in its persistent data so that it is rolled only once. Later spawn events let
 * spawner-made dragons and serpents pass the position check, and they count spawns on the nearest
 * matching spawner, which is destroyed at the limit.
 */
package com.dordalio.imgersconfig;

import com.mojang.logging.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = ImgersConfig.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnerReplacementHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The two chances form cumulative bands on a single roll: below 0.05 gives a dragon, and from
     * 0.05 up to 0.20 gives a serpent.
     */
    private static final float ICE_DRAGON_CHANCE = 0.05F;
    private static final float SEA_SERPENT_CHANCE = 0.15F;
    /**
     * Number of server ticks an entry waits between being queued and its chunk being scanned.
     */
    private static final int WAIT_TICKS = 40;
    private static final int MAX_DRAGON_SPAWNS = 3;
    private static final int MAX_SEA_SERPENT_SPAWNS = 3;
    /**
     * These three keys live in each spawner's persistent data, so spawn counts and the rolled mark
     * are kept per spawner.
     */
    private static final String DRAGON_SPAWNS_KEY = "imgersconfig_dragon_spawns";
    private static final String SEA_SERPENT_SPAWNS_KEY = "imgersconfig_sea_serpent_spawns";
    private static final String ROLLED_KEY = "imgersconfig_rolled";
    private static final ResourceLocation ELDER_GUARDIAN_ID = new ResourceLocation("minecraft", "elder_guardian");
    private static final ResourceLocation ICE_DRAGON_ID = new ResourceLocation("iceandfire", "ice_dragon");
    private static final ResourceLocation SEA_SERPENT_ID = new ResourceLocation("iceandfire", "sea_serpent");
    private static final ResourceLocation TROLL_ID = new ResourceLocation("iceandfire", "troll");

    // Cache to store chunks to be processed after a delay
    private static final Queue<PendingChunk> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();

    /**
     * Records are immutable, so each tick replaces an entry with a new one carrying ticksRemaining
     * minus one.
     */
    private record PendingChunk(ServerLevel level, int chunkX, int chunkZ, int ticksRemaining) {}

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Every load queues the chunk again; rolled spawners are marked and skipped.
        if (event.getLevel() instanceof ServerLevel level) {
            ChunkPos pos = event.getChunk().m_7697_();
            // A chunk is queued each time it loads, with a full countdown, even if it is already
            // in the queue.
            PENDING_CHUNKS.add(new PendingChunk(level, pos.f_45578_, pos.f_45579_, WAIT_TICKS));
            LOGGER.info("Dordalio's Config: Queued chunk [{}, {}] in {}.", pos.f_45578_, pos.f_45579_, level.m_46472_().m_135782_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        var server = event.getServer();
        // The loop takes a snapshot of the queue size, so entries re-added during this pass wait
        // for the next tick instead of looping forever.
        int count = PENDING_CHUNKS.size();
        for (int i = 0; i < count; i++) {
            PendingChunk pending = PENDING_CHUNKS.poll();
            if (pending == null) {
                break;
            }
            ServerLevel level = pending.level();
            // Entries whose level belongs to another server are polled and dropped without being
            // re-added.
            if (level.m_7654_() == server) {
                // Example: an entry queued with 40 is re-added 39 times (40, 39 … 2) and is
                // processed at the 40th end phase, when it holds 1.
                if (pending.ticksRemaining() > 1) {
                    PENDING_CHUNKS.add(new PendingChunk(level, pending.chunkX(), pending.chunkZ(), pending.ticksRemaining() - 1));
                } else if (level.m_7232_(pending.chunkX(), pending.chunkZ())) {
                    LevelChunk chunk = level.m_6325_(pending.chunkX(), pending.chunkZ());
                    processChunk(level, chunk);
                }
            }
        }
    }

    private static void processChunk(ServerLevel level, LevelChunk chunk) {
        EntityType<?> iceDragon = ForgeRegistries.ENTITY_TYPES.getValue(ICE_DRAGON_ID);
        EntityType<?> seaSerpent = ForgeRegistries.ENTITY_TYPES.getValue(SEA_SERPENT_ID);
        EntityType<?> troll = ForgeRegistries.ENTITY_TYPES.getValue(TROLL_ID);
        // Returning here leaves every spawner unmarked, so a later load of the chunk can still
        // roll them.
        if (iceDragon == null || seaSerpent == null || troll == null) {
            LOGGER.error("Dordalio's Config: Could not find Ice Dragon, Sea Serpent, or Troll entity type. Check Ice and Fire.");
            return;
        }
        RandomSource random = level.m_213780_();

        int spawnersFound = 0;
        int elderGuardiansFound = 0;
        int dragonsReplaced = 0;
        int serpentsReplaced = 0;
        int spidersFound = 0;
        int trollsReplaced = 0;

        // Iterate through all block entities in the chunk
        for (BlockEntity blockEntity : chunk.m_62954_().values()) {
            // The elderGuardiansFound and spidersFound counts include only spawners not yet
            // rolled, because marked spawners are skipped.
            if (blockEntity instanceof SpawnerBlockEntity spawner) {
                spawnersFound++;
                boolean isElderGuardian = isElderGuardianSpawner(spawner);
                boolean isSpider = isSpiderSpawner(spawner);
                // Matching spawners are marked before the roll. A spawner that keeps its original
                // mob is therefore also never rolled again.
                if ((isElderGuardian || isSpider) && spawner.getPersistentData().m_128451_(ROLLED_KEY) == 0) {
                    spawner.getPersistentData().m_128405_(ROLLED_KEY, 1);
                    spawner.m_6596_();
                    float roll = random.m_188501_();
                    if (isSpider) {
                        spidersFound++;
                        // The spider case uses a fixed 70% chance. For example, a roll of 0.65
                        // gives a troll, and 0.75 leaves the spider.
                        if (roll < 0.7F) {
                            spawner.m_252803_(troll, random);
                            trollsReplaced++;
                            BlockPos pos = spawner.m_58899_();
                            spawner.m_6596_();
                            level.m_7260_(pos, spawner.m_58900_(), spawner.m_58900_(), 3);
                            LOGGER.info("Dordalio's Config: Replaced Spider spawner at {} with Troll.", pos);
                        }
                    } else {
                        elderGuardiansFound++;
                        if (roll < ICE_DRAGON_CHANCE) {
                            spawner.m_252803_(iceDragon, random);
                            dragonsReplaced++;
                        } else if (roll < ICE_DRAGON_CHANCE + SEA_SERPENT_CHANCE) {
                            spawner.m_252803_(seaSerpent, random);
                            serpentsReplaced++;
                        } else {
                            // The rolled mark was already set, so this guardian spawner stays as
                            // it is from now on.
                            continue; // Keep Elder Guardian
                        }
                        BlockPos pos = spawner.m_58899_();
                        spawner.m_6596_();
                        level.m_7260_(pos, spawner.m_58900_(), spawner.m_58900_(), 3);
                        // The log message works out which replacement was chosen by testing the
                        // roll against the dragon chance again.
                        LOGGER.info("Dordalio's Config: Replaced Elder Guardian spawner at {} with {}.", pos, roll < ICE_DRAGON_CHANCE ? ICE_DRAGON_ID : SEA_SERPENT_ID);
                    }
                }
            }
        }
        // A summary is logged for every scanned chunk, even one with no spawners.
        LOGGER.info("Dordalio's Config: Checked chunk [{}, {}] in {}. Spawners: {}, Elder Guardians: {}, Ice Dragons: {}, Sea Serpents: {}, Spiders: {}, Trolls: {}.", chunk.m_7697_().f_45578_, chunk.m_7697_().f_45579_, level.m_46472_().m_135782_(), spawnersFound, elderGuardiansFound, dragonsReplaced, serpentsReplaced, spidersFound, trollsReplaced);
    }

    /**
     * Reads the spawner's stored spawn data (tag types 10 = compound and 8 = string). It prefers
     * SpawnData.entity.id and falls back to SpawnData.id when the nested compound or its id is
     * absent.
     */
    private static boolean isSpiderSpawner(SpawnerBlockEntity spawner) {
        CompoundTag data = spawner.m_187482_();
        if (!data.m_128425_("SpawnData", 10)) {
            return false;
        }
        CompoundTag spawnData = data.m_128469_("SpawnData");
        if (spawnData.m_128425_("entity", 10)) {
            CompoundTag entityData = spawnData.m_128469_("entity");
            if (entityData.m_128425_("id", 8)) {
                return "minecraft:spider".equals(entityData.m_128461_("id"));
            }
        }
        if (spawnData.m_128425_("id", 8)) {
            return "minecraft:spider".equals(spawnData.m_128461_("id"));
        }
        return false;
    }

    /**
     * Same lookup order as isSpiderSpawner, comparing against the elder guardian id as text.
     */
    private static boolean isElderGuardianSpawner(SpawnerBlockEntity spawner) {
        CompoundTag data = spawner.m_187482_();
        if (!data.m_128425_("SpawnData", 10)) {
            return false;
        }
        CompoundTag spawnData = data.m_128469_("SpawnData");
        if (spawnData.m_128425_("entity", 10)) {
            CompoundTag entityData = spawnData.m_128469_("entity");
            if (entityData.m_128425_("id", 8)) {
                return ELDER_GUARDIAN_ID.toString().equals(entityData.m_128461_("id"));
            }
        }
        if (spawnData.m_128425_("id", 8)) {
            return ELDER_GUARDIAN_ID.toString().equals(spawnData.m_128461_("id"));
        }
        return false;
    }

    @SubscribeEvent
    public static void onSpawnerPositionCheck(MobSpawnEvent.PositionCheck event) {
        Entity entity = event.getEntity();
        // Only mobs spawned by a spawner are considered, and other entity types keep the default
        // result.
        if (!(entity instanceof Mob) || event.getSpawnType() != MobSpawnType.SPAWNER) {
            return;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (ICE_DRAGON_ID.equals(entityId) || SEA_SERPENT_ID.equals(entityId)) {
            // Ensure spawner-created dragons/serpents bypass restrictive placement checks.
            event.setResult(Event.Result.ALLOW);
            LOGGER.debug("Dordalio's Config: Allowed position check for {}.", entityId);
        }
    }

    @SubscribeEvent
    public static void onLimitedCreatureFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Each FinalizeSpawn from a spawner counts as one spawn toward the limit.
        if (event.getSpawnType() != MobSpawnType.SPAWNER) {
            return;
        }

        Entity entity = event.getEntity();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        boolean isDragon = ICE_DRAGON_ID.equals(entityId);
        boolean isSeaSerpent = SEA_SERPENT_ID.equals(entityId);
        if (!isDragon && !isSeaSerpent) {
            return;
        }

        // Spawner lookup and block removal need a ServerLevel, so other level types are neither
        // counted nor limited.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        String countKey = isDragon ? DRAGON_SPAWNS_KEY : SEA_SERPENT_SPAWNS_KEY;
        int maxSpawns = isDragon ? MAX_DRAGON_SPAWNS : MAX_SEA_SERPENT_SPAWNS;
        BlockPos creaturePos = entity.m_20183_();
        SpawnerBlockEntity closestSpawner = null;
        double closestDistance = Double.MAX_VALUE;

        // Scans a 33×33×33 cube (35,937 positions) centred on the creature. Positions that fail
        // the level check are skipped.
        for (BlockPos pos : BlockPos.m_121940_(creaturePos.m_7918_(-16, -16, -16), creaturePos.m_7918_(16, 16, 16))) {
            if (!level.m_46805_(pos)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            // Only spawners whose stored id matches this creature are considered. Because the
            // comparison is strictly "less than", the first spawner found wins when two are
            // equally close.
            if (blockEntity instanceof SpawnerBlockEntity spawner && isSpawnerFor(spawner, entityId)) {
                double distance = pos.m_203198_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestSpawner = spawner;
                }
            }
        }

        // With no matching spawner in range, the spawn still goes ahead but is not counted against
        // any spawner.
        if (closestSpawner == null) {
            LOGGER.warn("Dordalio's Config: Could not locate a {} spawner near {}. Spawn limit was not counted.", entityId, creaturePos);
            return;
        }

        CompoundTag persistentData = closestSpawner.getPersistentData();
        // The count grows by one per event. With a limit of 3, the third event stores 3 and
        // triggers removal.
        int spawnCount = persistentData.m_128451_(countKey) + 1;
        persistentData.m_128405_(countKey, spawnCount);
        closestSpawner.m_6596_();
        LOGGER.info("Dordalio's Config: {} spawner at {} has spawn count {}/{}.", entityId, closestSpawner.m_58899_(), spawnCount, maxSpawns);

        // The comparison uses >= rather than ==, so a count already past the limit also leads to
        // removal.
        if (spawnCount >= maxSpawns) {
            BlockPos spawnerPos = closestSpawner.m_58899_();
            level.m_46961_(spawnerPos, false);
            LOGGER.info("Dordalio's Config: Destroyed {} spawner at {} after {} spawn events.", entityId, spawnerPos, maxSpawns);
        }
    }

    /**
     * Generic form of the two id checks above: it follows the same SpawnData lookup order and
     * compares against the given id as text.
     */
    private static boolean isSpawnerFor(SpawnerBlockEntity spawner, ResourceLocation entityId) {
        CompoundTag data = spawner.m_187482_();
        if (!data.m_128425_("SpawnData", 10)) {
            return false;
        }
        CompoundTag spawnData = data.m_128469_("SpawnData");
        if (spawnData.m_128425_("entity", 10)) {
            CompoundTag entityData = spawnData.m_128469_("entity");
            if (entityData.m_128425_("id", 8)) {
                return entityId.toString().equals(entityData.m_128461_("id"));
            }
        }
        if (spawnData.m_128425_("id", 8)) {
            return entityId.toString().equals(spawnData.m_128461_("id"));
        }
        return false;
    }

}
