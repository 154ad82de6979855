package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the host programs: does Fabric Loader's, Mod Menu's and Minecraft's part in
 * starting a mod, and no more. The working directory is the game directory.
 * <ol>
 * <li>makes config/ and reads the mod's fabric.mod.json from the classpath; creates and calls
 * its main, then its client entrypoints, in the listed order;</li>
 * <li>asks each modmenu entrypoint for its factory and opens the screen it makes, with the open
 * screen (Mod Menu's list) as parent;</li>
 * <li>prints the open screen as text, then reads lines until input ends: {@code <option
 * name>=<value>} changes that option as a player would, {@code save} presses Save; after each line
 * the open screen, which an autosave may have rebuilt, is printed again.</li>
 * </ol>
 */
public final class HostLauncher {
    private HostLauncher() {
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    public static void run(BufferedReader input, PrintStream out) throws Exception {
        Files.createDirectories(Path.of("config"));
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(
                HostLauncher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), "no fabric.mod.json on the classpath"),
                StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (Object entrypoint : create(entrypoints, "main")) ((ModInitializer) entrypoint).onInitialize();
        for (Object entrypoint : create(entrypoints, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new Screen(Component.literal("Mods")));
        for (Object entrypoint : create(entrypoints, "modmenu")) {
            minecraft.setScreen(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(minecraft.screen));
        }
        print(minecraft.screen, out);

        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!(minecraft.screen instanceof YACLScreen screen)) {
                out.println("No config screen is open.");
            } else if (line.trim().equals("save")) {
                screen.save();
            } else {
                int equals = line.indexOf('=');
                String name = (equals < 0 ? line : line.substring(0, equals)).trim();
                Option<?> option = equals < 0 ? null : find(screen, name);
                if (option == null) {
                    out.println("No option named \"" + name + "\"; type <option name>=<value> or save.");
                } else {
                    try {
                        change(option, line.substring(equals + 1));
                    } catch (IllegalArgumentException e) {
                        out.println("Not a value for " + name + ": " + e.getMessage());
                    }
                }
            }
            print(minecraft.screen, out);
        }
    }

    private static List<Object> create(JsonObject entrypoints, String type) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(type)) {
            for (JsonElement className : entrypoints.getAsJsonArray(type)) {
                created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return created;
    }

    private static Option<?> find(YACLScreen screen, String name) {
        for (ConfigCategory category : screen.config.categories()) {
            for (OptionGroup group : category.groups()) {
                for (Option<?> option : group.options()) {
                    if (option.name().getString().equals(name)) return option;
                }
            }
        }
        return null;
    }

    private static <T> void change(Option<T> option, String text) {
        option.requestSet(option.controller().parse(text));
    }

    private static void print(Screen screen, PrintStream out) {
        out.println("== " + screen.getTitle().getString() + " ==");
        if (!(screen instanceof YACLScreen yacl)) return;
        for (ConfigCategory category : yacl.config.categories()) {
            out.println("[" + category.name().getString() + "]");
            for (OptionGroup group : category.groups()) {
                String indent = "  ";
                if (group.name() != null) {
                    out.println("  " + group.name().getString() + (group.collapsed() ? " (collapsed)" : " (expanded)"));
                    indent = "    ";
                }
                for (Option<?> option : group.options()) out.println(indent + show(option));
            }
        }
        out.flush();
    }

    private static <T> String show(Option<T> option) {
        return option.name().getString() + " = " + option.controller().format(option.pendingValue())
                + "  (" + option.controller().describe() + ")";
    }
}
