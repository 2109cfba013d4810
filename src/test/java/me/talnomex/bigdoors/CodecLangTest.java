/*
 * Checks that network payloads survive a round trip through their stream codecs, that language
 * lookup falls back correctly, that legacy formatting codes become styled text, and that door type
 * and rotation direction names parse. Each payload is written and read back through trip. Each
 * length limit is expected to fail at encode time with IllegalArgumentException. The language test
 * switches language with Lang.load followed by Lang.setLocale(null). It uses reflection on the
 * private BUNDLES map to delete one Spanish entry, so that the English fallback becomes visible.
 */
package me.talnomex.bigdoors;

import static me.talnomex.bigdoors.door.RotateDirection.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.talnomex.bigdoors.door.DoorType;
import me.talnomex.bigdoors.door.RotateDirection;
import me.talnomex.bigdoors.lang.Lang;
import me.talnomex.bigdoors.net.Payloads.*;
import me.talnomex.bigdoors.util.Text;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/** J15-J19 payloads, J21 languages and text, J2/J8 type and direction names. */
class CodecLangTest {
    /**
     * Encodes into one buffer and decodes from a second buffer built only from the written bytes,
     * so equality holds only if decode reads exactly what encode wrote, in the same order.
     */
    static <T> T trip(StreamCodec<RegistryFriendlyByteBuf, T> c, T v) {
        RegistryFriendlyByteBuf w = new RegistryFriendlyByteBuf();
        c.encode(w, v);
        return c.decode(new RegistryFriendlyByteBuf(w.toByteArray()));
    }

    @Test
    void payloads() {
        DoorList l = new DoorList(true, 1L << 40, List.of(new DoorInfo(7, "Puerta ñ", 3, true, false, -1, 5, 6, 2, true),
                new DoorInfo(-2, "x".repeat(64), 0, false, true, 300, -4, 0, 0, false)));
        assertEquals(l, trip(DoorList.CODEC, l));
        SessionState s = new SessionState(true, 1, "Gate", "hinge", true, -30, 64, 1 << 20);
        assertEquals(s, trip(SessionState.CODEC, s));
        // A null text goes out and comes back as "", so the expected record carries "" rather than
        // null.
        assertEquals(new DoorAction(9, 7, -1, ""), trip(DoorAction.CODEC, new DoorAction(9, 7, -1, null)));
        RegistryFriendlyByteBuf b = new RegistryFriendlyByteBuf();
        // Each of these values is one past what the codec accepts: 161 characters of action text,
        // a 65-character door name, and a 33-character hinge string. The refusal comes during
        // encode, before any bytes could be sent.
        assertThrows(IllegalArgumentException.class, () -> DoorAction.CODEC.encode(b, new DoorAction(1, 0, 0, "a".repeat(161))));
        assertThrows(IllegalArgumentException.class, () -> DoorList.CODEC.encode(b,
                new DoorList(false, 0, List.of(new DoorInfo(1, "n".repeat(65), 0, false, false, 0, 0, 0, 0, false)))));
        assertThrows(IllegalArgumentException.class, () -> SessionState.CODEC.encode(b,
                new SessionState(true, 0, "", "s".repeat(33), false, 0, 0, 0)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void lang() throws Exception {
        // The language part is matched without regard to case, so "es_MX" and "EN_gb" map to
        // Spanish and English. The unsupported "fr_fr" returns the given fallback "f" unchanged.
        assertEquals(Lang.ES, Lang.fromMinecraftLocale("es_MX", "f"));
        assertEquals(Lang.EN, Lang.fromMinecraftLocale("EN_gb", "f"));
        assertEquals("f", Lang.fromMinecraftLocale("fr_fr", "f"));
        // Every language switch here is a load followed by setLocale(null); the lookup after each
        // one shows which bundle is in use.
        Lang.load("es_mx");
        Lang.setLocale(null);
        assertEquals("Puerta", Lang.raw("GENERAL.DOORTYPE.Door"));
        // A key missing in Spanish comes from English, an unknown one is the key itself.
        Field f = Lang.class.getDeclaredField("BUNDLES");
        f.setAccessible(true);
        ((Map<String, Map<String, String>>) f.get(null)).get(Lang.ES).remove("GENERAL.Open");
        assertEquals("open", Lang.raw("GENERAL.Open"));
        assertEquals("No.Such.Key", Lang.raw("No.Such.Key"));
        // Arguments in index order; an argument's own "{1}" is filled too, missing ones stay.
        assertEquals("§e#x §fx §7- {2}, {3}", Lang.raw("COMMAND.List.Entry", "{1}", "x"));
        Lang.load("fr_fr");
        Lang.setLocale(null);
        // After loading the unsupported "fr_fr", the English name "Door" is what comes back.
        assertEquals("Door", Lang.raw("GENERAL.DOORTYPE.Door"));
    }

    @Test
    void legacyText() {
        // Trace: §a makes "Hi " green; §l adds bold to "Bold" and keeps green; §c switches to red
        // and drops bold; §z is not a known code, so "§zX" stays as text; §r clears the colour for
        // " end".
        Component c = Text.legacy("§aHi §lBold§cRed§zX§r end");
        assertEquals("Hi BoldRed§zX end", c.getString());
        List<Component> s = c.getSiblings();
        assertEquals(List.of(ChatFormatting.GREEN, ChatFormatting.GREEN, ChatFormatting.RED),
                s.subList(0, 3).stream().map(x -> x.getStyle().getColor()).toList());
        assertEquals(List.of(false, true, false, false), s.stream().map(x -> x.getStyle().isBold()).toList());
        assertNull(s.get(3).getStyle().getColor());
        Component p = Text.legacy("plain");
        // Text with no codes gives a single component with no siblings.
        assertTrue(p.getString().equals("plain") && p.getSiblings().isEmpty());
    }

    @Test
    void typesAndDirections() {
        // A short alias or a full name is accepted in any case, with at most one leading dash;
        // "--db" and an unknown name give null.
        assertEquals(List.of(DoorType.DOOR, DoorType.DRAWBRIDGE, DoorType.PORTCULLIS, DoorType.SLIDING_DOOR),
                List.of(DoorType.parse("BD"), DoorType.parse("-db"), DoorType.parse("pc"), DoorType.parse("-Sliding")));
        assertEquals(Arrays.asList(null, null), Arrays.asList(DoorType.parse("--db"), DoorType.parse("gate")));
        // An id outside the known range, such as 9, falls back to DOOR.
        assertEquals(List.of(DoorType.PORTCULLIS, DoorType.DOOR), List.of(DoorType.byId(2), DoorType.byId(9)));
        assertEquals(List.of(COUNTERCLOCKWISE, CLOCKWISE, NONE, NORTH, WEST), List.of(parse("CCW"),
                parse("clock"), parse("any"), parse("n"), parse("w")));
        assertNull(parse("-n"));
        // Index 8 is DOWN, while 9 and -1 both fall back to NONE.
        assertEquals(List.of(DOWN, NONE, NONE), List.of(byId(8), byId(9), byId(-1)));
        // Since opposite is mapped over values(), this list implies the declaration order NONE,
        // NORTH, EAST, SOUTH, WEST, CLOCKWISE, COUNTERCLOCKWISE, UP, DOWN. NONE is its own
        // opposite.
        assertEquals(List.of(NONE, SOUTH, WEST, NORTH, EAST, COUNTERCLOCKWISE, CLOCKWISE, DOWN, UP),
                Arrays.stream(values()).map(RotateDirection::opposite).toList());
        // A positive sign maps to COUNTERCLOCKWISE and a negative one to CLOCKWISE. rotationSign
        // reverses this and gives 0 for a non-rotating direction such as UP.
        assertEquals(List.of(COUNTERCLOCKWISE, CLOCKWISE, NONE), List.of(ofSign(5), ofSign(-3), ofSign(0)));
        assertEquals(List.of(1, -1, 0), List.of(COUNTERCLOCKWISE.rotationSign(), CLOCKWISE.rotationSign(), UP.rotationSign()));
        // Each type's valid list starts with NONE, followed only by the directions that type can
        // move in.
        assertEquals(List.of(NONE, UP, DOWN), validFor(DoorType.PORTCULLIS));
        assertEquals(List.of(NONE, NORTH, EAST, SOUTH, WEST), validFor(DoorType.SLIDING_DOOR));
        assertTrue(validFor(DoorType.DOOR).contains(CLOCKWISE));
    }
}
