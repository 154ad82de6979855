package com.github.evmetro.settingsmanager.client;

import net.fabricmc.api.ClientModInitializer;

public class ExampleClient implements ClientModInitializer {
    public static Settings settings;

    @Override
    public void onInitializeClient() {
        settings = new Settings()
                .setup("Example Mod", "examplemod"); // Creates and sets up the config settings, required for the rest of the library.
        // The option goes on page "Visual Settings", group "Overlay", and shows ON/OFF labels.
        // "doGuiOverlay" is the key later passed to get.
        settings.add("doGuiOverlay", "Visual Settings", "Overlay",  true, "Render Gui Overlay", "This text will appear as a tooltip when you click on the option.", Settings.BooleanFormat.ONOFF);
        settings.loadFromFile();
    }
}
