// Stand-in for the host.
package net.minecraft.resources;

public record ResourceKey(ResourceLocation m_135782_) {
}
