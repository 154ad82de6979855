package com.github.evmetro.settingsmanager.client;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point. Its static settings is what ModMenuAPI reads when opening the config screen.
 */
public class SettingsmanagerClient implements ClientModInitializer {
    public final Logger console = LoggerFactory.getLogger("SettingsManager");
    public static Settings settings;

    @Override
    public void onInitializeClient() {
        console.info("SettingsManager is now loaded!");
        settings = new Settings()
                .setup("Example Mod", "examplemod"); // Creates and sets up the config settings, required for the rest of the library.

        settings.loadFromFile();

        // Example setting
        settings.addColor(
                "guiBackgroundColor",
                "Visual Settings",
                "Overlay",
                0xff808080,
                "Gui Background Color",
                "This text will appear as a tooltip when you click on the option."
        );
        // This option lives on a different page from the colour, so the screen shows two
        // categories.
        settings.add(
                "doGuiOverlay",
                "Page Name 1",
                "Overlay",
                true,
                "Render Gui Overlay",
                "This text will appear as a tooltip when you click on the option.",
                Settings.BooleanFormat.ONOFF
        ); // Adds a boolean just like this with the add method.
    }
}
