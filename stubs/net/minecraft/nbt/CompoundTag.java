// Stand-in for the host.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Returns this for chaining; the game's put returns the tag it replaced.
     */
    public CompoundTag put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public boolean m_128425_(String key, int type) {
        return type == 10 ? values.get(key) instanceof CompoundTag : type == 8 && values.get(key) instanceof String;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }
}
