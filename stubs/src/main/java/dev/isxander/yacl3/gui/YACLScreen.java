package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import net.minecraft.client.gui.screens.Screen;

/**
 * Working replacement for YetAnotherConfigLib's config screen, with no drawing: it holds the
 * config and the screen to go back to.
 */
public class YACLScreen extends Screen {
    public final YetAnotherConfigLib config;
    public final Screen parent;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    /**
     * The Save button: applies every changed option, then runs the config's save function.
     */
    public void save() {
        for (ConfigCategory category : config.categories()) {
            for (OptionGroup group : category.groups()) {
                group.options().forEach(Option::applyValue);
            }
        }
        config.saveFunction().run();
    }
}
