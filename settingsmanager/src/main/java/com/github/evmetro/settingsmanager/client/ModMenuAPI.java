/*
 * Gives Mod Menu a factory that builds the config screen from the client's static settings object.
 */
package com.github.evmetro.settingsmanager.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuAPI implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu supplies the current screen, which is passed to getConfig unchanged.
        return parentScreen -> SettingsmanagerClient.settings.getConfig(parentScreen);
    }
}
