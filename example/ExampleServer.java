// Plays Forge, Ice and Fire and a server for the README (--seed N seeds its random).
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Command-line demo of the mod's spawner handling: one spawner per id argument, a chunk load and
 * 40 ticks, then spawn events at the dragon and serpent spawners.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        // Must come first: it builds the mod and registers its FORGE-bus handlers, so the load and
        // tick events below reach them.
        ModLoader.load();
        // Without these types the chunk is left alone, as WithoutIceAndFireTest expects.
        for (String path : List.of("ice_dragon", "sea_serpent", "troll")) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("iceandfire", path), new EntityType<>());
        }
        var ids = new ArrayList<>(List.of(args));
        int seedAt = ids.indexOf("--seed");
        // Seed 0 when --seed is absent; args --seed 7 minecraft:spider give seed 7, then removeIf
        // drops --seed and 7, leaving only ids that contain a colon.
        long seed = seedAt < 0 ? 0 : Long.parseLong(ids.get(seedAt + 1));
        ids.removeIf(arg -> !arg.contains(":"));

        var server = new MinecraftServer();
        // Each roll the handler draws comes from this Random, so one seed replays the same swaps.
        var level = new ServerLevel(server, new Random(seed)::nextFloat);
        var chunk = new LevelChunk(new ChunkPos(0, 0));
        for (int i = 0; i < ids.size(); i++) {
            // Eight per row, two blocks apart: the ninth id (i = 8) lands at x 0, z 2.
            var pos = new BlockPos(i % 8 * 2, 64, i / 8 * 2);
            chunk.m_62954_().put(pos, new SpawnerBlockEntity(pos, new CompoundTag().put("entity", new CompoundTag().put("id", ids.get(i)))));
        }
        print("Before", chunk);
        level.load(chunk);
        for (int tick = 0; tick < 40; tick++) {
            server.tick();
        }
        print("After 40 server ticks", chunk);

        // A copy, since destroying a spawner removes it from this same map mid-loop.
        for (BlockEntity spawner : List.copyOf(chunk.m_62954_().values())) {
            String id = entityId(spawner);
            if (id.equals("iceandfire:ice_dragon") || id.equals("iceandfire:sea_serpent")) {
                var pos = spawner.m_58899_();
                // One block east of the spawner at block centre: a spawner at 2, 64, 0 puts the
                // mob at 3.5, 64, 0.5.
                var mob = new Mob(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("iceandfire", id.split(":")[1])), pos.x() + 1.5, pos.y(), pos.z() + 0.5);
                var check = new MobSpawnEvent.PositionCheck(mob, level, MobSpawnType.SPAWNER);
                MinecraftForge.EVENT_BUS.post(check);
                System.out.println("Position check for " + id + " beside " + pos + ": " + check.getResult());
                // Ends only once something removes the block entity at pos; the tests show a sea
                // serpent spawner goes on its third counted spawn.
                while (level.m_7702_(pos) != null) {
                    MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level, MobSpawnType.SPAWNER));
                }
            }
        }
        print("Left", chunk);
    }

    private static String entityId(BlockEntity spawner) {
        return ((SpawnerBlockEntity) spawner).m_187482_().m_128469_("SpawnData").m_128469_("entity").m_128461_("id");
    }

    private static void print(String heading, LevelChunk chunk) {
        System.out.println(heading + ":");
        chunk.m_62954_().values().forEach(spawner -> System.out.println("  " + spawner.m_58899_() + " " + entityId(spawner)));
    }
}
