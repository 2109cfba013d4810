package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/**
 * Plain stand-in for the game's client API (not the real game): the one client, played by a
 * player who joined the stand-in server. The host binds it, ticks it and draws its frames as text.
 */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    /** The player this client plays, null when not in a world. */
    public ServerPlayer player;
    /** What the player aims at; the host sets a BlockHitResult when the player clicks a block. */
    public HitResult hitResult;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Host-side: the client plays this joined player. */
    public void bind(ServerPlayer player) {
        this.player = player;
    }

    /** Host-side: leaves the world, firing DISCONNECT, and closes the screen. */
    public void unbind() {
        if (player != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        player = null;
        hitResult = null;
        gui.setScreen(null);
    }

    /** Host-side: handles the packets the server sent, then ends the tick. */
    public void tick() {
        if (player != null) {
            PayloadTypeRegistry.Raw raw;
            while ((raw = player.connection.toClient.poll()) != null) ClientPlayNetworking.receive(raw);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Host-side: draws one frame (the open screen, then the HUD, then the world) and returns it as
     * text, one line per text, widget or outline box.
     */
    public String renderFrame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            g.lines.add("screen " + screen.getTitle().getString());
            screen.extractRenderState(g, 0, 0, 0);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(g);
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext(g.lines));
        return String.join("\n", g.lines);
    }

    /** Host-side: clicks a widget of the open screen by label ({@code LABEL#N}); false if there is none. */
    public boolean press(String label) {
        return gui.screen() != null && gui.screen().press(label);
    }

    /** Host-side: types into the open screen's focused text box. */
    public void type(String text) {
        if (gui.screen() != null) gui.screen().type(text);
    }

    /** Host-side: one press of the registered key mapping with that translation key. */
    public void pressKey(String translationKey) {
        KeyMapping key = KeyBindingHelper.KEYS.get(translationKey);
        if (key == null) throw new IllegalArgumentException("No key mapping " + translationKey);
        key.press();
    }
}
