package com.github.evmetro.settingsmanager.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The tests' game directory (target/game, the working directory surefire gives them) and ways to
 * read the screens the mod builds.
 */
final class TestGame {
    static final Screen PARENT = new Screen(Component.literal("Mods"));

    private TestGame() {
    }

    /** Empties config/, as a fresh game directory has it, and closes any open screen. */
    static void reset() throws IOException {
        Files.createDirectories(Path.of("config"));
        for (File file : new File("config").listFiles()) Files.delete(file.toPath());
        Minecraft.getInstance().setScreen(null);
    }

    static void write(String modId, String json) throws IOException {
        Files.writeString(Path.of("config", modId + ".json"), json);
    }

    /** The "settings" object of config/modId.json. */
    static JsonObject saved(String modId) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("config", modId + ".json"))).getAsJsonObject().getAsJsonObject("settings");
    }

    /** What the action logs (the game's log goes to standard error). */
    static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }

    static YACLScreen screen(Settings settings) {
        return (YACLScreen) settings.getConfig(PARENT);
    }

    static ConfigCategory category(YACLScreen screen, String name) {
        return screen.config.categories().stream().filter(c -> c.name().getString().equals(name)).findFirst().orElseThrow();
    }

    static List<String> categoryNames(YACLScreen screen) {
        return screen.config.categories().stream().map(c -> c.name().getString()).toList();
    }

    /** The named groups of a category, in order; its own options stand in the first, unnamed one. */
    static List<String> groupNames(ConfigCategory category) {
        return category.groups().stream().skip(1).map(g -> g.name().getString()).toList();
    }

    static List<String> optionNames(OptionGroup group) {
        return group.options().stream().map(o -> o.name().getString()).toList();
    }

    @SuppressWarnings("unchecked")
    static Option<Object> option(YACLScreen screen, String name) {
        return (Option<Object>) screen.config.categories().stream().flatMap(c -> c.groups().stream())
                .flatMap(g -> g.options().stream()).filter(o -> o.name().getString().equals(name)).findFirst().orElseThrow();
    }

    /** Each option's name with its controller as the screen shows it. */
    static Map<String, String> controllers(YACLScreen screen) {
        Map<String, String> controllers = new LinkedHashMap<>();
        screen.config.categories().forEach(c -> c.groups().forEach(g -> g.options()
                .forEach(o -> controllers.put(o.name().getString(), o.controller().describe()))));
        return controllers;
    }
}
