/*
 * Drives the mod through its real entry points and checks what a player or another mod would see:
 * the client entrypoints, the Mod Menu factory, the host launcher, and Settings built directly.
 * Each test starts from an emptied config folder with no screen open. Results are read back
 * through TestGame, which builds the screen with Settings.getConfig, finds categories, groups and
 * options by name, parses config/<modId>.json and captures standard error. The static settings
 * fields of both clients and the game's current screen outlive a single test, so tests that rely
 * on them set them up first.
 */
package com.github.evmetro.settingsmanager.client;

import static com.github.evmetro.settingsmanager.client.TestGame.PARENT;
import static com.github.evmetro.settingsmanager.client.TestGame.category;
import static com.github.evmetro.settingsmanager.client.TestGame.categoryNames;
import static com.github.evmetro.settingsmanager.client.TestGame.controllers;
import static com.github.evmetro.settingsmanager.client.TestGame.groupNames;
import static com.github.evmetro.settingsmanager.client.TestGame.log;
import static com.github.evmetro.settingsmanager.client.TestGame.option;
import static com.github.evmetro.settingsmanager.client.TestGame.optionNames;
import static com.github.evmetro.settingsmanager.client.TestGame.saved;
import static com.github.evmetro.settingsmanager.client.TestGame.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.evmetro.settingsmanager.client.SettingsmanagerClient.ExampleEnum;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.gui.YACLScreen;

import host.HostLauncher;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test for each thing the mod does, run through the mod's own code.
 */
class JobsTest {
    /**
     * Page names the example configuration registers; one test compares them as a sorted set,
     * another only counts them.
     */
    private static final List<String> PAGES = List.of("Color Test", "Boolean Test", "String Test", "Number Test", "Enum Test",
            "Formatting Test", "Dynamic Test");

    /**
     * Tests share one config folder and the game's current screen, so no file or open screen
     * carries over from an earlier test.
     */
    @BeforeEach
    void freshGameDirectory() throws IOException {
        TestGame.reset();
    }

    /**
     * Opens the screen as Mod Menu would, through the factory with PARENT to return to; the cast
     * throws ClassCastException if the factory builds anything but a YACLScreen.
     */
    private static YACLScreen openFromModMenu() {
        return (YACLScreen) new ModMenuAPI().getModConfigScreenFactory().create(PARENT);
    }

    @Test
    void hostLoadsTheModFromItsFabricModJson() throws Exception {
        // reset left config empty, so the delete succeeds, and the last assertion then shows the
        // host creates the folder itself.
        Files.delete(Path.of("config"));
        // Cleared so the checks below pass only if the launcher ran both client entrypoints again,
        // not on objects a previous test left.
        SettingsmanagerClient.settings = null;
        ExampleClient.settings = null;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        String logged = log(() -> {
            try {
                // An empty reader gives the host no input; the autoflushing stream puts everything
                // printed into the buffer before it is read.
                HostLauncher.run(new BufferedReader(new StringReader("")), new PrintStream(printed, true));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so a launcher failure is rethrown as
                // an assertion failure.
                throw new AssertionError(e);
            }
        });

        assertTrue(logged.contains("SettingsManager is now loaded!"), logged);
        assertEquals("SettingsManagerLib", SettingsmanagerClient.settings.modName);
        assertEquals("Example Mod", ExampleClient.settings.modName);
        assertTrue(printed.toString().startsWith("== SettingsManagerLib Settings =="), printed.toString());
        assertTrue(Files.isDirectory(Path.of("config")));
    }

    @Test
    void exampleConfigurationSetsUpEveryPageInOrder() throws IOException {
        // The file holds one id the example never registers and one it does, so the checks below
        // show unknown ids dropped on load and known ones kept.
        TestGame.write("SettingsManagerLib", "{\"settings\":{\"stale\":1.0,\"example3\":\"kept\"}}");
        new SettingsmanagerClient().onInitializeClient();
        Settings settings = SettingsmanagerClient.settings;

        // The second argument of get selects the value type, not a fallback, so an unknown id
        // gives null rather than 0.
        assertNull(settings.get("stale", 0));
        assertEquals("kept", settings.get("example3", ""));
        YACLScreen screen = screen(settings);
        // Both sides are sorted, so this checks which pages exist, not their order.
        assertEquals(PAGES.stream().sorted().toList(), categoryNames(screen).stream().sorted().toList());
        ConfigCategory formatting = category(screen, "Formatting Test");
        // Group 0 is the unnamed group holding options put straight on the category, so these are
        // the page's ungrouped options.
        assertEquals(List.of("No group", "No group 1", "No group 2", "No group 3", "No group 4", "No group 5 - AutoSaves"),
                optionNames(formatting.groups().get(0)));
        // groupNames skips that unnamed first group.
        assertEquals(List.of("Test Group 1", "Test Group 2", "Test Group 3", "Test Group 4"), groupNames(formatting));
        // Index 4 is the fourth named group since index 0 is unnamed; Num 3, 2, 1 coming first
        // shows an option order applied to it.
        assertEquals(List.of("Group 4 Num 3", "Group 4 Num 2", "Group 4 Num 1", "Group 4 Num 4", "Group 4 Num 5", "Group 4 Num 6"),
                optionNames(formatting.groups().get(4)));
        // With no stored value the page has five groups; later tests show the count follows
        // numOptions (2 after autosave, 3 when restored).
        assertEquals(List.of("Dynamic Group 1", "Dynamic Group 2", "Dynamic Group 3", "Dynamic Group 4", "Dynamic Group 5"),
                groupNames(category(screen, "Dynamic Test")));
    }

    @Test
    void modMenuOpensTheConfigScreen() {
        new SettingsmanagerClient().onInitializeClient();
        YACLScreen screen = openFromModMenu();

        assertEquals("SettingsManagerLib Settings", screen.getTitle().getString());
        // Keeping PARENT means closing the screen returns to the list that opened it.
        assertSame(PARENT, screen.parent);
        assertEquals(PAGES.size(), screen.config.categories().size());
        // Maps each option name to its controller's describe() text, so each check sees which kind
        // of control a setting got.
        Map<String, String> controllers = controllers(screen);
        assertEquals("colour with alpha", controllers.get("Test Color Name"));
        assertEquals("boolean on/off, coloured", controllers.get("Test Boolean Name"));
        assertEquals("boolean true/false, coloured", controllers.get("Group 1 Num 1"));
        assertEquals("text", controllers.get("Test String Name"));
        assertEquals("integer slider 0..10 step 1", controllers.get("Test Slider Name"));
        assertEquals("integer field 0..100", controllers.get("Dynamic 1"));
        assertTrue(controllers.get("Test Dropdown Enum").startsWith("enum dropdown"));
        assertTrue(controllers.get("Test Cycle Enum").startsWith("enum cycle"));
        // Index 1 is the first named group, Dynamic Group 1, which must start collapsed.
        assertTrue(category(screen, "Dynamic Test").groups().get(1).collapsed());
    }

    @Test
    void saveWritesChangedValuesAfterTheSaveEvents() throws IOException {
        new SettingsmanagerClient().onInitializeClient();
        List<String> events = new ArrayList<>();
        // Records whether the file exists when the event runs; the expected false shows save
        // events fire before the write.
        SettingsmanagerClient.settings.registerSaveEvent(() -> events.add("first, file written: " + Files.exists(Path.of("config/SettingsManagerLib.json"))));
        SettingsmanagerClient.settings.registerSaveEvent(() -> events.add("second"));
        YACLScreen screen = openFromModMenu();

        // Option.requestSet only keeps a value pending unless its state manager is instant, so
        // none of these reach Settings yet, as the next check confirms.
        option(screen, "Test String Name").requestSet("hello");
        // hasAlpha true keeps the 0x80 alpha byte, so the same bits come back as the stored int.
        option(screen, "Test Color Name").requestSet(new Color(0x80112233, true));
        option(screen, "Dynamic 3").requestSet(42);
        assertEquals("Default String Value", SettingsmanagerClient.settings.get("example3", ""));
        // Save calls applyValue on every option, which writes through the setter only where the
        // pending value differs from the getter's.
        screen.save();

        assertEquals(List.of("first, file written: false", "second"), events);
        assertEquals("hello", saved("SettingsManagerLib").get("example3").getAsString());
        assertEquals(0x80112233, saved("SettingsManagerLib").get("colorTest1").getAsInt());
        assertEquals(42, saved("SettingsManagerLib").get("dynamic3").getAsInt());
    }

    @Test
    void autosaveWritesAtOnceAndRebuildsTheOpenScreen() throws IOException {
        new SettingsmanagerClient().onInitializeClient();
        // Made current so the autosave has an open screen to rebuild.
        Minecraft.getInstance().setScreen(openFromModMenu());
        YACLScreen before = (YACLScreen) Minecraft.getInstance().screen;

        // This option autosaves: requestSet writes through its setter at once, with no save call.
        option(before, "Number of Options").requestSet(2);

        assertEquals(2, saved("SettingsManagerLib").get("numOptions").getAsInt());
        YACLScreen after = (YACLScreen) Minecraft.getInstance().screen;
        // A new screen replaced the old one, still returning to PARENT and now showing two dynamic
        // groups.
        assertNotSame(before, after);
        assertSame(PARENT, after.parent);
        assertEquals(List.of("Dynamic Group 1", "Dynamic Group 2"), groupNames(category(after, "Dynamic Test")));
    }

    @Test
    void nextStartRestoresSavedValues() throws IOException {
        // Numbers arrive as doubles (7.0, 3.0); colorTest1 is 0x80112233 as a signed int,
        // 2148606515 − 2^32 = −2146360781; example3 holds a number though the setting stores a
        // string.
        TestGame.write("SettingsManagerLib", "{\"settings\":{\"example4\":7.0,\"exampleEnum\":\"EXAMPLE2\",\"colorTest1\":-2146360781,"
                + "\"numOptions\":3.0,\"example3\":5.0}}");
        new SettingsmanagerClient().onInitializeClient();
        Settings settings = SettingsmanagerClient.settings;

        // The stored 7.0 reads back as the int 7, the setting's registered type.
        assertEquals(7, settings.get("example4", 0));
        assertEquals(ExampleEnum.EXAMPLE2, settings.get("exampleEnum", ExampleEnum.class));
        // The example3 mismatch is logged while the screen is built.
        String logged = log(() -> screen(settings));
        assertTrue(logged.contains("Setting: example3 has the wrong type"), logged);
        YACLScreen screen = screen(settings);
        // After that build the string option shows its default instead of the stored 5.0.
        assertEquals("Default String Value", option(screen, "Test String Name").pendingValue());
        assertEquals(new Color(0x80112233, true), option(screen, "Test Color Name").pendingValue());
        assertEquals(ExampleEnum.EXAMPLE2, option(screen, "Test Dropdown Enum").pendingValue());
        assertEquals(3, groupNames(category(screen, "Dynamic Test")).size());
    }

    /**
     * Test-local, so the enum settings are shown working with an enum class other than the mod's
     * own.
     */
    enum Mode { FAST, SAFE }

    @Test
    void registerReadAndWriteValues() {
        // The add overload is picked by the default value's type; trailing numbers are min, max
        // and step, and enum settings also take their class and display type.
        Settings settings = new Settings().setup("Library Test", "librarytest")
                .add("flag", "Page", "Group", true, "Flag", null)
                .add("ratio", "Page", "Group", 0.5f, "Ratio", null, 0f, 1f, 0.1f, true)
                .addSlider("count", "Page", "", 3, "Count", null, 0, 10, 1)
                .add("label", "Page", "none", "text", "Label", "A label")
                .add("mode", "Page", "Group", Mode.FAST, "Mode", null, Mode.class, Settings.EnumDisplayType.CYCLE)
                .addColor("tint", "Page", "Group", 0x80FF0000, "Tint", null);

        settings.set("count", 4, null, null);
        // flag reads true although false is passed, since the second argument only selects the
        // type.
        assertEquals(true, settings.get("flag", false));
        assertEquals(0.5f, settings.get("ratio", 0f));
        assertEquals(4, settings.get("count", 0));
        assertEquals("text", settings.get("label", ""));
        assertEquals(Mode.FAST, settings.get("mode", Mode.class));
        assertEquals(0x80FF0000, settings.get("tint", 0));
        // resetSettings reports each id's default: count is 3 here although set made it 4.
        assertEquals(Map.of("flag", true, "ratio", 0.5f, "count", 3, "label", "text", "mode", Mode.FAST, "tint", 0x80FF0000),
                settings.resetSettings());
        // Replaces current values by id; the reads after it show 9 and SAFE took effect.
        settings.importSettings(new HashMap<>(Map.of("flag", false, "ratio", 0.25f, "count", 9, "label", "new", "mode", Mode.SAFE, "tint", 0)));
        assertEquals(Mode.SAFE, settings.get("mode", Mode.class));
        assertEquals(9, settings.get("count", 0));
    }

    @Test
    void screenFollowsOrderExpandAndHide() {
        Settings settings = new Settings().setup("Arrange", "arrange");
        for (String group : new String[] {"A", "B", "C"}) {
            for (int i = 1; i <= 3; i++) settings.add(group + i, "Page", group, true, group + i, null);
        }
        // orderGroups names only C then A, so unlisted B follows; B is expanded and then
        // collapsed, and the later call wins; A1 and all of C are hidden.
        settings.orderGroups("Page", new String[] {"C", "A"})
                .orderOptions("Page", "A", new String[] {"A3", "A1"})
                .expandGroups("Page", new String[] {"A", "B"})
                .collapseGroup("Page", "B")
                .hide("A1")
                .hideGroup("C", "Page");

        ConfigCategory page = category(screen(settings), "Page");
        assertEquals(List.of("A", "B"), groupNames(page));
        // Index 1 is A; its order A3, A1, A2 loses the hidden A1.
        assertEquals(List.of("A3", "A2"), optionNames(page.groups().get(1)));
        assertFalse(page.groups().get(1).collapsed());
        assertTrue(page.groups().get(2).collapsed());

        // Showing A1 and C brings them back in their ordered places; expanding C and collapsing A
        // flip those groups' states.
        page = category(screen(settings.show("A1").showGroup("C", "Page").expandGroup("Page", "C").collapseGroups("Page", new String[] {"A"})), "Page");
        assertEquals(List.of("C", "A", "B"), groupNames(page));
        assertEquals(List.of("A3", "A1", "A2"), optionNames(page.groups().get(2)));
        // Index 1 is now C, expanded, and index 2 is A, collapsed.
        assertFalse(page.groups().get(1).collapsed());
        assertTrue(page.groups().get(2).collapsed());
    }

    @Test
    void deleteRemovesSettingFromScreenAndFile() throws IOException {
        // saveToFile writes both settings first, so the file checks show delete rewrites the file.
        Settings settings = new Settings().setup("Delete", "deletetest")
                .add("keep", "Page", "", "a", "Keep", null)
                .add("drop", "Page", "", "b", "Drop", null)
                .saveToFile();

        settings.delete("drop");

        assertFalse(saved("deletetest").has("drop"));
        assertTrue(saved("deletetest").has("keep"));
        // An empty group name puts options in the unnamed group 0, where only Keep remains.
        assertEquals(List.of("Keep"), optionNames(category(screen(settings), "Page").groups().get(0)));
        assertTrue(log(() -> assertNull(settings.get("drop", ""))).contains("Error getting string value: drop"));
    }

    @Test
    void chromaCyclesOnceEveryChromaDuration() {
        // With no chromaDuration setting the hue cycles every 4 seconds; once one is added at
        // 1000, the cycle lasts 1000 seconds.
        Settings settings = new Settings().setup("Chroma", "chroma");
        assertChromaPhase(settings, 4);
        settings.add("chromaDuration", "Page", "", 1000f, "Chroma Duration", null, 1f, 2000f, 1f);
        assertChromaPhase(settings, 1000);
    }

    private static void assertChromaPhase(Settings settings, double seconds) {
        // Expected position in the cycle, 0 to 1, from System.nanoTime: at 6 s on a 4 s cycle, 6 %
        // 4 / 4 = 0.5.
        double phase = System.nanoTime() / 1e9 % seconds / seconds;
        int chroma = settings.getChroma();
        float[] hsb = Color.RGBtoHSB(chroma >> 16 & 0xFF, chroma >> 8 & 0xFF, chroma & 0xFF, null);
        // The unsigned shift keeps the top byte as 0xFF instead of sign-extending to -1, so this
        // checks full opacity.
        assertEquals(0xFF, chroma >>> 24);
        double apart = Math.abs(hsb[0] - phase);
        // Hue wraps, so hue 0.995 against phase 0.002 is 0.007 apart, not 0.993; the gap must stay
        // under 0.01.
        assertTrue(Math.min(apart, 1 - apart) < 0.01, "hue " + hsb[0] + " at phase " + phase);
    }

    @Test
    void customScreenSavesThroughThePassedSettings() {
        Settings settings = new Settings().setup("Custom", "customtest");
        // create takes the Settings and returns a factory, which is then called with PARENT.
        YACLScreen screen = (YACLScreen) CustomConfigScreen.create(PARENT, settings).create(PARENT);

        assertEquals("Your Mod Settings", screen.getTitle().getString());
        assertInstanceOf(BooleanControllerBuilder.class, option(screen, "Boolean Option").controller());
        // Flipping whatever the static field holds makes the change visible however earlier tests
        // left it.
        boolean changed = !CustomConfigScreen.booleanValue;
        option(screen, "Boolean Option").requestSet(changed);
        screen.save();

        assertEquals(changed, CustomConfigScreen.booleanValue);
        assertTrue(Files.exists(Path.of("config/customtest.json")));
    }

    @Test
    void exampleClientLoadsItsOwnFile() throws IOException {
        // The file turns the overlay off, so the option showing false proves the example client
        // read examplemod.json.
        TestGame.write("examplemod", "{\"settings\":{\"doGuiOverlay\":false}}");
        new ExampleClient().onInitializeClient();

        assertEquals("examplemod", ExampleClient.settings.modId);
        YACLScreen screen = screen(ExampleClient.settings);
        assertEquals("Example Mod Settings", screen.getTitle().getString());
        assertEquals(List.of("Overlay"), groupNames(category(screen, "Visual Settings")));
        assertEquals(false, option(screen, "Render Gui Overlay").pendingValue());
        assertEquals("boolean on/off, coloured", controllers(screen).get("Render Gui Overlay"));
    }
}
