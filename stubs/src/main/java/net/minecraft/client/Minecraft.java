package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the Minecraft client: only the screen that is open.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * The open screen, or null while none is.
     */
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
