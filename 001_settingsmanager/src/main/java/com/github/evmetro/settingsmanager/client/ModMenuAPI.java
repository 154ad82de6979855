/*
 * Supplies Mod Menu with a config screen factory that builds the screen from
 * SettingsmanagerClient's static settings for the given parent.
 */
package com.github.evmetro.settingsmanager.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuAPI implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parentScreen -> SettingsmanagerClient.settings.getConfig(parentScreen);
    }
}
