/*
 * Fabric common entry point whose onInitialize performs no work.
 */
package com.github.evmetro.settingsmanager;

import net.fabricmc.api.ModInitializer;

public class Settingsmanager implements ModInitializer {
    @Override
    public void onInitialize() {

    }
}
