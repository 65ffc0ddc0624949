// Stand-in for the host.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public interface Entity {
    EntityType<?> m_6095_();

    double m_20185_();

    double m_20186_();

    double m_20189_();

    /**
     * Computed each call; Minecraft caches it.
     */
    default BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(m_20185_()), (int) Math.floor(m_20186_()), (int) Math.floor(m_20189_()));
    }
}
