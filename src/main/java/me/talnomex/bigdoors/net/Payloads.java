/*
 * Defines the custom packets exchanged between client and server and the codecs that write and
 * read them. Two packets go from client to server: a bare request for the door list, and a door
 * action carrying a door id, an action code from the ACT_ constants, an int argument and a text
 * field. Three go back: the door list, outline boxes to draw, and the tool session state. Each
 * codec's reader consumes fields in exactly the order and width (long, VarInt, int, length-capped
 * UTF) its writer produced them, and register hands every type and codec to the Compat layer.
 */
package me.talnomex.bigdoors.net;

import java.util.ArrayList;
import java.util.List;

import me.talnomex.bigdoors.compat.Compat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Network records shared by the client GUI and server handlers. */
public final class Payloads {
    /**
     * Action codes sent in DoorAction.action; these numbers are the wire format, so renumbering
     * one changes what each side means by a packet.
     */
    public static final int ACT_TOGGLE = 0;
    public static final int ACT_LOCK = 1;
    public static final int ACT_DELETE = 2;
    public static final int ACT_AUTOCLOSE = 3;
    public static final int ACT_BLOCKS_TO_MOVE = 4;
    public static final int ACT_CYCLE_DIR = 5;
    public static final int ACT_NOTIFY = 6;
    /** text = "name[US]opendir[US]autoclose_seconds[US]blocks_to_move". */
    public static final int ACT_CREATE = 7;
    public static final int ACT_RELOCATE_PB = 8;
    public static final int ACT_INFO = 9;
    /** Undo the last tool session. */
    public static final int ACT_UNDO = 10;
    /** Cancel an in-progress tool session. */
    public static final int ACT_CANCEL = 11;
    /** Set the explicit open rotation direction; arg = RotateDirection id. */
    public static final int ACT_SET_DIR = 12;
    /** Field separator for ACT_CREATE text (name + optional settings). */
    public static final char SEP = '\u001F';

    private Payloads() {}

    /**
     * Delegates to Compat so every payload type id is built the same way from its path.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return Compat.payloadType(path);
    }

    public record RequestList() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RequestList> TYPE = payloadType("request_list");
        /**
         * Carries no fields, so the codec writes no bytes and every decode yields the same shared
         * instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestList> CODEC = StreamCodec.unit(new RequestList());
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record DoorAction(long doorId, int action, int arg, String text) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DoorAction> TYPE = payloadType("door_action");
        /**
         * A null text is sent as an empty string, so the receiver never sees null; text longer
         * than 160 characters fails to encode and read.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DoorAction> CODEC = StreamCodec.ofMember(
                (v, buf) -> { buf.writeLong(v.doorId); buf.writeVarInt(v.action); buf.writeInt(v.arg); buf.writeUtf(v.text == null ? "" : v.text, 160); },
                buf -> new DoorAction(buf.readLong(), buf.readVarInt(), buf.readInt(), buf.readUtf(160)));
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Not a packet by itself; it travels only inside DoorList, with type, openDir and permission
     * as VarInts and the two counts as fixed ints.
     */
    public record DoorInfo(long id, String name, int type, boolean open, boolean locked,
                           int autoClose, int blocksToMove, int openDir, int permission, boolean notifyEnabled) {}

    /** openScreen=true opens the doors GUI; focusDoorId names the door to focus. */
    public record DoorList(boolean openScreen, long focusDoorId, List<DoorInfo> doors) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DoorList> TYPE = payloadType("door_list");
        /**
         * Writes the flag and focus id, then a VarInt count followed by each door's ten fields;
         * the reader mirrors this field by field, and names over 64 characters fail.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, DoorList> CODEC = StreamCodec.ofMember(
                (v, buf) -> {
                    buf.writeBoolean(v.openScreen);
                    buf.writeLong(v.focusDoorId);
                    buf.writeVarInt(v.doors.size());
                    for (DoorInfo d : v.doors) {
                        buf.writeLong(d.id); buf.writeUtf(d.name, 64); buf.writeVarInt(d.type);
                        buf.writeBoolean(d.open); buf.writeBoolean(d.locked); buf.writeInt(d.autoClose);
                        buf.writeInt(d.blocksToMove); buf.writeVarInt(d.openDir); buf.writeVarInt(d.permission); buf.writeBoolean(d.notifyEnabled);
                    }
                },
                buf -> {
                    boolean open = buf.readBoolean();
                    long focus = buf.readLong();
                    int n = buf.readVarInt();
                    // The list is presized from the count read off the wire.
                    List<DoorInfo> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        list.add(new DoorInfo(buf.readLong(), buf.readUtf(64), buf.readVarInt(),
                                buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean()));
                    }
                    return new DoorList(open, focus, list);
                });
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Corner coordinates plus a colour packed in an int; each box costs seven fixed four-byte ints
     * on the wire.
     */
    public record Box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, int rgb) {}

    /** Coloured outline boxes for the client to display. */
    public record Highlight(List<Box> boxes) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Highlight> TYPE = payloadType("highlight");
        /**
         * A VarInt count then seven ints per box, read back in the same order into the Box
         * constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Highlight> CODEC = StreamCodec.ofMember(
                (v, buf) -> {
                    buf.writeVarInt(v.boxes.size());
                    for (Box b : v.boxes) {
                        buf.writeInt(b.minX); buf.writeInt(b.minY); buf.writeInt(b.minZ);
                        buf.writeInt(b.maxX); buf.writeInt(b.maxY); buf.writeInt(b.maxZ); buf.writeInt(b.rgb);
                    }
                },
                buf -> {
                    int n = buf.readVarInt();
                    List<Box> list = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        list.add(new Box(buf.readInt(), buf.readInt(), buf.readInt(),
                                buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));
                    }
                    return new Highlight(list);
                });
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Tool session state for the client; inactive() is the empty state with doorType -1. */
    public record SessionState(boolean active, int doorType, String name, String step,
                               boolean hasP1, int x, int y, int z) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SessionState> TYPE = payloadType("session_state");
        /**
         * A null name is sent as empty; name is capped at 64 characters and step at 32.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SessionState> CODEC = StreamCodec.ofMember(
                (v, buf) -> {
                    buf.writeBoolean(v.active); buf.writeVarInt(v.doorType); buf.writeUtf(v.name == null ? "" : v.name, 64);
                    buf.writeUtf(v.step, 32); buf.writeBoolean(v.hasP1); buf.writeInt(v.x); buf.writeInt(v.y); buf.writeInt(v.z);
                },
                buf -> new SessionState(buf.readBoolean(), buf.readVarInt(), buf.readUtf(64), buf.readUtf(32),
                        buf.readBoolean(), buf.readInt(), buf.readInt(), buf.readInt()));
        public static SessionState inactive() { return new SessionState(false, -1, "", "", false, 0, 0, 0); }
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Registers both client-to-server payloads and all three server-to-client payloads with their
     * codecs.
     */
    public static void register() {
        Compat.registerC2S(RequestList.TYPE, RequestList.CODEC);
        Compat.registerC2S(DoorAction.TYPE, DoorAction.CODEC);
        Compat.registerS2C(DoorList.TYPE, DoorList.CODEC);
        Compat.registerS2C(Highlight.TYPE, Highlight.CODEC);
        Compat.registerS2C(SessionState.TYPE, SessionState.CODEC);
    }
}
