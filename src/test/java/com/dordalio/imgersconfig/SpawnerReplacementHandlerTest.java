/*
 * Exercises the mod's spawner handling only through bus events: chunk loads and server ticks for
 * the timed swap of spawner ids, PositionCheck for which mobs spawners may place, and
 * FinalizeSpawn for counting sea serpent spawns in a spawner's persistent data. The iceandfire
 * types are registered after the inherited loadMods, since JUnit runs a superclass's @BeforeAll
 * first, and each test bounds the handler's random draws by the rolls it queues.
 */
package com.dordalio.imgersconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent.FinalizeSpawn;
import net.minecraftforge.event.entity.living.MobSpawnEvent.PositionCheck;
import net.minecraftforge.eventbus.api.Event.Result;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpawnerReplacementHandlerTest extends HostFixture {

    @BeforeAll
    static void registerIceAndFire() {
        for (String path : List.of("ice_dragon", "sea_serpent", "troll")) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("iceandfire", path), new EntityType<>());
        }
    }

    /**
     * Mobs stand at y 64, z 0.5 and spawners at z 0, so x alone sets the distances compared below.
     */
    Mob mob(String path, double x) {
        return new Mob(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("iceandfire", path)), x, 64, 0.5);
    }

    Result check(String path, MobSpawnType type) {
        var event = new PositionCheck(mob(path, 0.5), level, type);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult();
    }

    void spawn(double x, MobSpawnType type) {
        MinecraftForge.EVENT_BUS.post(new FinalizeSpawn(mob("sea_serpent", x), level, type));
    }

    static int serpentCount(SpawnerBlockEntity spawner) {
        return spawner.getPersistentData().m_128451_("imgersconfig_sea_serpent_spawns");
    }

    @Test
    void forgeConstructsTheModNamedInModsToml() {
        assertEquals(List.of(ImgersConfig.class), mods.stream().map(Object::getClass).toList());
    }

    @Test
    void spiderSpawnerBecomesTrollSpawnerOnThe40thServerTickAfterLoad() {
        var spider = spawner(0, "minecraft:spider");
        // One roll for the one spider spawner; 0.5 makes it a troll spawner.
        loadChunk(0.5F);
        tick(39);
        assertEquals("minecraft:spider", id(spider));
        tick(1);
        assertEquals("iceandfire:troll", id(spider));
    }

    @Test
    void chunkNoLongerLoadedWhenItsCountdownEndsIsDropped() {
        var spider = spawner(0, "minecraft:spider");
        loadChunk(0.5F);
        level.unload(chunk);
        tick(40);
        // This fresh countdown has no rolls queued, so the test stops at 39 ticks; the spider left
        // shows the first countdown, which ended while unloaded, did nothing.
        loadChunk();
        tick(39);
        assertEquals("minecraft:spider", id(spider));
    }

    @Test
    void matchedSpawnersEachTakeOneRollAndFollowItsEdges() {
        var spawners = List.of(spawner(0, "minecraft:zombie"), spawner(1, "minecraft:spider"),
                spawner(2, "minecraft:elder_guardian"), spawner(3, "minecraft:elder_guardian"),
                spawner(4, "minecraft:elder_guardian"), spawner(5, "minecraft:spider"));
        // The zombie takes no roll; in placement order the rolls reach spider 1, guardians 2 to 4
        // and spider 5, giving troll, ice dragon, sea serpent, unchanged, unchanged.
        loadChunk(0.6F, 0.04F, 0.05F, 0.20F, 0.7F);
        tick(40);
        level.unload(chunk);
        // With the queue now empty any draw would throw, so none of these spawners may be rolled a
        // second time.
        loadChunk();
        tick(40);
        assertEquals(List.of("minecraft:zombie", "iceandfire:troll", "iceandfire:ice_dragon", "iceandfire:sea_serpent",
                "minecraft:elder_guardian", "minecraft:spider"), spawners.stream().map(HostFixture::id).toList());
        assertEquals(0, rolls.size());
    }

    @Test
    void olderLayoutWithIdInSpawnDataIsMatched() {
        var spider = spawner(0, new CompoundTag().put("id", "minecraft:spider"));
        var guardian = spawner(2, new CompoundTag().put("id", "minecraft:elder_guardian"));
        var serpent = spawner(4, new CompoundTag().put("id", "iceandfire:sea_serpent"));
        // No roll for the serpent spawner, yet its old-layout id still lets the spawn at 4.5 count
        // on it.
        loadChunk(0.5F, 0.01F);
        tick(40);
        assertEquals(List.of("iceandfire:troll", "iceandfire:ice_dragon"), List.of(id(spider), id(guardian)));
        spawn(4.5, MobSpawnType.SPAWNER);
        assertEquals(1, serpentCount(serpent));
    }

    @Test
    void positionCheckAllowsOnlyIceDragonsAndSeaSerpentsFromSpawners() {
        assertEquals(Result.ALLOW, check("ice_dragon", MobSpawnType.SPAWNER));
        assertEquals(Result.DEFAULT, check("troll", MobSpawnType.SPAWNER));
        assertEquals(Result.DEFAULT, check("ice_dragon", MobSpawnType.NATURAL));
    }

    @Test
    void thirdCountedSeaSerpentSpawnDestroysItsSpawner() {
        var serpent = spawner(0, "iceandfire:sea_serpent");
        loadChunk();
        for (int count = 1; count <= 3; count++) {
            assertEquals(serpent, level.m_7702_(serpent.m_58899_()));
            spawn(1.5, MobSpawnType.SPAWNER);
            assertEquals(count, serpentCount(serpent));
        }
        assertNull(level.m_7702_(serpent.m_58899_()));
    }

    @Test
    void spawnCountsOnNearestMatchingSpawnerInRangeFromSpawnersOnly() {
        var spawners = List.of(spawner(0, "iceandfire:ice_dragon"), spawner(3, "iceandfire:sea_serpent"), spawner(6, "iceandfire:sea_serpent"));
        loadChunk();
        // From x 0.5 the x 3 serpent spawner is nearest (squared distance 9.25 to its centre,
        // 36.25 for x 6); the nearer dragon spawner holds the wrong id.
        spawn(0.5, MobSpawnType.SPAWNER);
        spawn(0.5, MobSpawnType.NATURAL);
        // From x 23.5 the nearest serpent spawner, x 6, is 289.25 away squared, out of range.
        spawn(23.5, MobSpawnType.SPAWNER);
        assertEquals(List.of(0, 1, 0), spawners.stream().map(SpawnerReplacementHandlerTest::serpentCount).toList());
    }
}
