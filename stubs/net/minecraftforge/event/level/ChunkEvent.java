// Stand-in for the host.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {

    public static class Load extends ChunkEvent {
        private final LevelAccessor level;
        private final LevelChunk chunk;

        public Load(LevelAccessor level, LevelChunk chunk) {
            this.level = level;
            this.chunk = chunk;
        }

        public LevelAccessor getLevel() {
            return level;
        }

        public LevelChunk getChunk() {
            return chunk;
        }
    }
}
