package com.github.evmetro.settingsmanager.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Builds a standalone YACL screen with a fixed title. Saving from it writes the passed settings to
 * their config file through saveToFile.
 */
public class CustomConfigScreen {
    /**
     * The value of "Boolean Option", written by the screen's Save.
     */
    public static boolean booleanValue = true;

    public static ConfigScreenFactory<?> create(class_437 parent, Settings settings) {
        // Creates a boolean option
        Option<Boolean> booleanOption = Option.<Boolean>createBuilder()
            .name(class_2561.method_43470("Boolean Option"))
            .description(OptionDescription.of(class_2561.method_43470("This text will appear as a tooltip when you hover over the option.")))
            .binding(true, () -> booleanValue, newValue -> booleanValue = newValue)
            .controller(BooleanControllerBuilder::create)
            .build();
        // To add more options, you can simply copy the code above and modify the name, description and the controller type.

        // Finally, we return the config screen
        YetAnotherConfigLib config = YetAnotherConfigLib.createBuilder()
                .title(class_2561.method_43470("Your Mod Settings"))
                .category(ConfigCategory.createBuilder().name(class_2561.method_43470("General")).option(booleanOption).build())
                .save(settings::saveToFile)
                .build();
        return screen -> config.generateScreen(parent);
    }
}
