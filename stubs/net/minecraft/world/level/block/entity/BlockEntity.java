// Stand-in for the host.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockEntity {
    BlockPos m_58899_();

    CompoundTag getPersistentData();

    /**
     * Empty; the game marks the chunk unsaved.
     */
    default void m_6596_() {
    }

    default BlockState m_58900_() {
        return new BlockState();
    }
}
