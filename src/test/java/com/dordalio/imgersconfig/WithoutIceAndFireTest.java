/*
 * Without any iceandfire entity types registered, a chunk load and 40 ticks must leave both
 * spawners unchanged; no rolls are queued, so a draw would throw.
 */
package com.dordalio.imgersconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class WithoutIceAndFireTest extends HostFixture {

    @Test
    void chunkIsSkippedWithoutIceAndFiresEntityTypes() {
        var spawners = List.of(spawner(0, "minecraft:spider"), spawner(2, "minecraft:elder_guardian"));
        loadChunk();
        tick(40);
        assertEquals(List.of("minecraft:spider", "minecraft:elder_guardian"), spawners.stream().map(HostFixture::id).toList());
    }
}
