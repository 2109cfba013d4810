/*
 * Writes a config file into the run directory before the host starts, then checks that each
 * setting in it changes behaviour: the power block type, move duration, sounds, collision,
 * immovable blocks, the door limit and disabled door types. It also reads the file back to check
 * that keys left out were added with their defaults.
 */
package me.talnomex.bigdoors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** J24: settings read from config/bigdoors/config.json at start. */
class SettingsTest extends HostTest {

    /**
     * Writes the seven keys under test; every other key is left out so the rewrite of missing
     * defaults can be seen.
     */
    @Override
    void prepare(Path runDir) throws Exception {
        Files.createDirectories(runDir.resolve("config/bigdoors"));
        Files.writeString(runDir.resolve("config/bigdoors/config.json"), "{\"powerBlockType\": \"minecraft:iron_block\","
                + " \"maxDoorsPerPlayer\": 1, \"secondsDoor\": 1.0, \"playSounds\": false, \"collisionEnabled\": false,"
                + " \"disabledTypes\": [\"portcullis\"], \"immovableBlocks\": [\"minecraft:stone\"]}");
    }

    @Test
    void settingsTakeEffect() throws Exception {
        run("join Alice");
        buildDoor(10, "Gate");
        // Alice stands inside the door's swing at z 0.5, where a colliding door would push her
        // along.
        host.player().setPos(8.5, 64, 0.5);
        // An iron power block opens the door; it takes 1 s, silently, leaves the stone and
        // does not push Alice out of its way.
        String out = run("set 10 66 2 minecraft:stone", "set 10 63 0 minecraft:iron_block", "tick 8",
                "set 11 63 0 minecraft:redstone_block", "tick 35");
        // With secondsDoor at 1.0 the move is over within the 35 ticks, so no animation remains.
        assertTrue(door("Gate").isOpen());
        assertEquals(0, BigDoorsMod.animations().activeCount());
        assertFalse(out.contains("sound"), out);
        var level = host.server().overworld();
        // The stone at (10,66,2) is immovable and stays put; its open spot (8,66,0) is left as air
        // because nothing was carried there.
        assertEquals("minecraft:stone", level.getBlockState(new BlockPos(10, 66, 2)).toString());
        assertTrue(level.getBlockState(new BlockPos(8, 66, 0)).isAir());
        // Her Z is still 0.5, so the door passed through her without pushing.
        assertEquals(0.5, host.player().getZ());
        // Gate already uses her single allowed door.
        assertTrue(run("/newdoor Two").contains("[Alice] You have reached your door limit."));
        assertTrue(run("/newportcullis P").contains("[Alice] This type of door is disabled on this server."));
        // Keys absent from the file are written back with their defaults.
        String file = Files.readString(dir.resolve("config/bigdoors/config.json"));
        // 16384 is the default block limit, which ToolRulesTest also restores after lowering it.
        assertTrue(file.contains("\"maxDoorBlocks\": 16384") && file.contains("\"maxDoorsPerPlayer\": 1"), file);
    }
}
