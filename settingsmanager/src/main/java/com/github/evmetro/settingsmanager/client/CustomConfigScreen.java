/*
 * Builds a settings screen with one on/off option in a General category, bound to the static
 * booleanValue, and returns it as a factory; saving calls the given settings' saveToFile.
 */
package com.github.evmetro.settingsmanager.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Builds this mod's YetAnotherConfigLib settings screen around the given parent.
 */
public class CustomConfigScreen {
    /**
     * The value of "Boolean Option", written by the screen's Save.
     */
    public static boolean booleanValue = true;

    public static ConfigScreenFactory<?> create(Screen parent, Settings settings) {

        // The binding's default is true; its getter reads booleanValue and its setter writes the
        // new value back to it.
        Option<Boolean> booleanOption = Option.<Boolean>createBuilder()
                .name(Component.literal("Boolean Option"))
                .description(OptionDescription.of(Component.literal("This text will appear as a tooltip when you hover over the option.")))
                .binding(true, () -> booleanValue, newValue -> booleanValue = newValue)
                .controller(BooleanControllerBuilder::create)
                .build();

        // Built once per create call, so every screen from the returned factory shares this config
        // and its option.
        YetAnotherConfigLib config = YetAnotherConfigLib.createBuilder()
                .title(Component.literal("Your Mod Settings"))
                .category(ConfigCategory.createBuilder().name(Component.literal("General")).option(booleanOption).build())
                .save(settings::saveToFile)
                .build();
        // Screens are generated for the parent given to create, not for the factory's own
        // argument.
        return screen -> config.generateScreen(parent);
    }
}
