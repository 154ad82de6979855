/*
 * Checks the rules Settings keeps and the errors it reports: the controller each type and format
 * gets, values surviving save and reload, missing, malformed or wrongly typed files, duplicate
 * ids, and unknown names or ids. Tests build Settings directly, mostly through everyType, and read
 * logs via TestGame.log, which captures standard error for one action.
 */
package com.github.evmetro.settingsmanager.client;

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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.isxander.yacl3.gui.YACLScreen;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the mod rests on: building the screen, the file, and the
 * mistakes the library checks for.
 */
class SettingsRulesTest {
    enum Mode { FAST, SAFE }

    @BeforeEach
    void freshGameDirectory() throws IOException {
        TestGame.reset();
    }

    /** One setting of every stored type, ungrouped and in a group. */
    private static Settings everyType(String modId) {
        // Seven settings: flag on the page directly, label in group "none", the rest in "Group";
        // each test passes its own id, so each gets its own file.
        return new Settings().setup("Every Type", modId)
                .add("flag", "Page", "", true, "Flag", null)
                .add("ratio", "Page", "Group", 0.5f, "Ratio", null, 0f, 1f, 0.1f)
                .addSlider("count", "Page", "Group", 3, "Count", null, 0, 10, 1)
                .add("label", "Page", "none", "text", "Label", null)
                .add("mode", "Page", "Group", Mode.FAST, "Mode", null, Mode.class, Settings.EnumDisplayType.CYCLE)
                .add("pick", "Page", "Group", Mode.FAST, "Pick", null, Mode.class, Settings.EnumDisplayType.DROPDOWN)
                .addColor("tint", "Page", "Group", 0x80FF0000, "Tint", null);
    }

    @Test
    void getConfigPicksTheControllerEachFormatAsksFor() {
        // A float added with min, max and step becomes a field, while addSlider makes a slider
        // with that step.
        Settings settings = new Settings().setup("Formats", "formats")
                .add("tick", "Page", "", true, "Tick", null, Settings.BooleanFormat.TICKBOX)
                .add("yes", "Page", "", true, "Yes", null, Settings.BooleanFormat.YESNO, true)
                .add("truth", "Page", "", true, "Truth", null, Settings.BooleanFormat.TRUEFALSE)
                .add("speed", "Page", "", 1.5f, "Speed", null, 0f, 5f, 0.5f)
                .addSlider("volume", "Page", "", 0.5f, "Volume", null, 0f, 1f, 0.1f);

        // Comparing the whole map also proves no extra options appear.
        assertEquals(Map.of("Tick", "tick box", "Yes", "boolean yes/no, coloured", "Truth", "boolean true/false, coloured",
                "Speed", "float field 0.0..5.0", "Volume", "float slider 0.0..1.0 step 0.1"), controllers(screen(settings)));
    }

    @Test
    void everyTypeSavedComesBackOnLoadAndAMissingOrMalformedFileKeepsDefaults() throws IOException {
        Settings first = everyType("roundtrip");
        // With no file yet, loading logs nothing and defaults stay.
        assertEquals("", log(first::loadFromFile));
        TestGame.write("roundtrip", "{\"settings\":{\"count\":9.0,");
        // The truncated JSON fails to parse, is logged, and count keeps its default of 3.
        assertTrue(log(first::loadFromFile).contains("Failed to load config!"));
        assertEquals(first.resetSettings().get("count"), first.get("count", 0));
        // set returns the Settings, so the changes chain into one saveToFile.
        first.set("flag", false, null, null).set("ratio", 0.75f, null, null).set("count", 9, null, null)
                .set("label", "new", null, null).set("mode", Mode.SAFE, null, null).set("tint", 0x80123456, null, null)
                .saveToFile();
        // Enums are stored by constant name, colours as their packed int.
        assertEquals("SAFE", saved("roundtrip").get("mode").getAsString());
        assertEquals(0x80123456, saved("roundtrip").get("tint").getAsInt());

        // A new Settings with the same id reads the file back, as on the next start.
        Settings loaded = everyType("roundtrip").loadFromFile();
        assertEquals(false, loaded.get("flag", true));
        assertEquals(0.75f, loaded.get("ratio", 0f));
        assertEquals(9, loaded.get("count", 0));
        assertEquals("new", loaded.get("label", ""));
        assertEquals(Mode.SAFE, loaded.get("mode", Mode.class));
        YACLScreen screen = screen(loaded);
        // Option reads the getter when built, so loaded values reach the screen; the tint int
        // returns as a Color with its alpha.
        assertEquals(9, option(screen, "Count").pendingValue());
        assertEquals(0.75f, option(screen, "Ratio").pendingValue());
        assertEquals(new Color(0x80123456, true), option(screen, "Tint").pendingValue());
    }

    @Test
    void storedValuesOfTheWrongTypeRevertWhenTheScreenIsBuilt() throws IOException {
        // count holds text, flag a number, mode a constant Mode lacks; pick is valid, and ratio is
        // 2.0, above its 0..1 range.
        TestGame.write("wrongtype", "{\"settings\":{\"count\":\"many\",\"flag\":1.0,\"mode\":\"NOPE\",\"pick\":\"SAFE\",\"ratio\":2.0}}");
        Settings settings = everyType("wrongtype").loadFromFile();

        // Checks run while the screen is built; each mismatch is logged and reset to its default.
        String logged = log(() -> screen(settings));

        assertTrue(logged.contains("Setting: count has the wrong type"), logged);
        assertTrue(logged.contains("Setting: flag has the wrong type"), logged);
        assertTrue(logged.contains("Setting: mode has the wrong type"), logged);
        assertEquals(3, settings.get("count", 0));
        assertEquals(true, settings.get("flag", false));
        assertEquals(Mode.FAST, settings.get("mode", Mode.class));
        // pick's valid constant stays, and ratio keeps 2.0 outside its range, so this step reverts
        // wrong types, not out-of-range numbers.
        assertEquals(Mode.SAFE, settings.get("pick", Mode.class));
        assertEquals(2f, settings.get("ratio", 0f));
    }

    @Test
    void aSecondRegistrationOfAnIdIsRefusedAndTheFirstKept() {
        Settings settings = new Settings().setup("Twice", "twice").add("id", "Page", "A", "first", "First", null);

        // A second add with the same id, even on another page and type, is logged and dropped; the
        // page Other never appears.
        String logged = log(() -> settings.add("id", "Other", "B", 5, "Second", null, 0, 10, 1));

        assertTrue(logged.contains("Attempted to register two settings with the same id! ID: id"), logged);
        assertEquals("first", settings.get("id", ""));
        assertEquals(List.of("Page"), categoryNames(screen(settings)));
    }

    @Test
    void orderingAnUnknownPageGroupOrOptionChangesNothing() {
        Settings settings = new Settings().setup("Order", "order")
                .add("a1", "Page", "A", true, "a1", null).add("a2", "Page", "A", true, "a2", null)
                .add("b1", "Page", "B", true, "b1", null);

        // Five bad calls: unknown page, unknown group in the list, unknown page for options,
        // unknown group, unknown option.
        String logged = log(() -> settings.orderGroups("Nope", new String[] {"B"})
                .orderGroups("Page", new String[] {"B", "Nope"})
                .orderOptions("Nope", "A", new String[] {"a2"})
                .orderOptions("Page", "Nope", new String[] {"a2"})
                .orderOptions("Page", "A", new String[] {"a2", "nope"}));

        // Limit -1 keeps trailing empty parts, so length minus one counts every occurrence, even
        // at the very end; 5 means each call logged once.
        assertEquals(5, logged.split("Error while ordering", -1).length - 1, logged);
        // The second call put B first yet B did not move, so one unknown name cancels the whole
        // order.
        assertEquals(List.of("A", "B"), groupNames(category(screen(settings), "Page")));
        assertEquals(List.of("a1", "a2"), optionNames(category(screen(settings), "Page").groups().get(1)));
    }

    @Test
    void unknownIdsAndWrongTypesAreLoggedAndGiveNothing() {
        Settings settings = everyType("unknown");

        String logged = log(() -> {
            settings.hide("nope").show("nope").delete("nope").showGroup("Nope", "Page");
            assertNull(settings.get("nope", true));
            // label is a string, so asking for an int, float or enum gives null.
            assertNull(settings.get("label", 1));
            assertNull(settings.get("label", 1f));
            assertNull(settings.get("count", ""));
            assertNull(settings.get("label", Mode.class));
        });

        for (String error : new String[] {"Error hiding option", "Error showing option", "Error deleting option", "Error showing group",
                "Error getting boolean value: nope", "Error getting int value: label", "Error getting float value: label",
                "Error getting string value: count", "Error getting enum value: label"}) {
            assertTrue(logged.contains(error), error + " in " + logged);
        }
        // Still seven options: the delete and hide of unknown ids removed none of everyType's.
        assertEquals(7, controllers(screen(settings)).size());
    }

    @Test
    void autosaveWritesTheFileThenCallsTheHandlerWithIdAndValue() {
        // auto ends with true and autosaves; manual has no such flag and waits for Save.
        Settings settings = new Settings().setup("Autosave", "autosave")
                .add("auto", "Page", "", 1, "Auto", null, 0, 10, 1, true)
                .add("manual", "Page", "", "a", "Manual", null);
        List<String> calls = new ArrayList<>();
        settings.registerAutoSaveEvent((id, value) -> {
            try {
                // Reading the file inside the handler shows it is written before the handler runs.
                calls.add(id + "=" + value + ", in file: " + saved("autosave").get(id));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // With no screen open, refreshGui opens none, as the last check shows.
            settings.refreshGui();
        });
        YACLScreen screen = screen(settings);

        // Manual only goes pending, so neither the handler nor Settings sees it.
        option(screen, "Manual").requestSet("b");
        option(screen, "Auto").requestSet(7);

        assertEquals(List.of("auto=7, in file: 7"), calls);
        assertEquals("a", settings.get("manual", ""));
        assertNull(Minecraft.getInstance().screen);
    }
}
