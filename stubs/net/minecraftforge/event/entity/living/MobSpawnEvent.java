// Stand-in for the host.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final LevelAccessor level;
    private final MobSpawnType spawnType;

    protected MobSpawnEvent(Mob mob, LevelAccessor level, MobSpawnType spawnType) {
        this.mob = mob;
        this.level = level;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return mob;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public static class PositionCheck extends MobSpawnEvent {

        public PositionCheck(Mob mob, LevelAccessor level, MobSpawnType spawnType) {
            super(mob, level, spawnType);
        }
    }

    /**
     * Holds only mob, level and type; Forge's FinalizeSpawn also carries difficulty and spawn
     * data.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {

        public FinalizeSpawn(Mob mob, LevelAccessor level, MobSpawnType spawnType) {
            super(mob, level, spawnType);
        }
    }
}
