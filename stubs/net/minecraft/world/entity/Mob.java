// Stand-in for the host.
package net.minecraft.world.entity;

public record Mob(EntityType<?> m_6095_, double m_20185_, double m_20186_, double m_20189_) implements Entity {
}
