// Stand-in for the host.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPES = new Registry<>();

    public static class Registry<V> {
        private final Map<ResourceLocation, V> values = new HashMap<>();

        /**
         * Overwrites freely, unlike Forge, which refuses registration once the registry is frozen.
         */
        public void register(ResourceLocation key, V value) {
            values.put(key, value);
        }

        public V getValue(ResourceLocation key) {
            return values.get(key);
        }

        public ResourceLocation getKey(V value) {
            return values.keySet().stream().filter(key -> values.get(key) == value).findFirst().orElse(null);
        }
    }
}
