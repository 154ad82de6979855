package com.github.evmetro.settingsmanager.client;

import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Example mod initializer which creates and demonstrates usage of the settings object
 *
 * This example will create a settings menu for "SettingsManagerLib" that does mostly nothing.
 */
public class SettingsmanagerClient implements ClientModInitializer {
    public final Logger console = LoggerFactory.getLogger("SettingsManager");
    /**
     * Static and assigned in onInitializeClient, so it is null until client initialization has
     * run.
     */
    public static Settings settings;

    /**
     * You can delete anything from this file and it should continue to work, nothing in this file is required to exist for the config to work.
     * Therefore this entire file is optional.
     *
     * This is just one of the many possible ways the Settings object can be used.
     *
     * This example demonstrates some of the different options of the Settings object, but is not comprehensive.
     */
    @Override
    public void onInitializeClient() {
        //Initializes the Settings object
        //This should be done before you attempt to do ANYTHING else with your settings.
        settings = new Settings().setup("SettingsManagerLib", "SettingsManagerLib");

        //Loads any previously saved configuration from file
        settings.loadFromFile();

        //Adds two colors to the "none" group
        //Colors are given in the format 0xAARRGGBB
        settings.addColor("colorTest1", "Color Test", "none", 0xFF808080, "Test Color Name","This text will appear as a tooltip when you click on the option.");
        // The top byte FF makes the color fully opaque.
        settings.addColor("colorTest2", "Color Test", "none", 0xFFFF0000, "Test Color Name 2","This text will appear as a tooltip when you click on the option.");

        //Adds a boolean option to the "none" group
        settings.add("doGuiOverlay", "Boolean Test", "none", true, "Test Boolean Name", "This text will appear as a tooltip when you click on the option.", Settings.BooleanFormat.ONOFF);

        //Adds a string option to the "none" group
        settings.add("example3", "String Test", "none", "Default String Value", "Test String Name","This text will appear as a tooltip when you click on the option.");

        //Adds an int option to the "none" group with a slider
        //The slider created will scale from 0 to 10 by 1's
        settings.addSlider("example4", "Number Test", "none", 5, "Test Slider Name","Description", 0, 10, 1);

        //Adds enum options, one shown as a dropdown and one as a cycle button
        settings.add("exampleEnum", "Enum Test", "none", ExampleEnum.EXAMPLE1, "Test Dropdown Enum", "Desc", ExampleEnum.class, Settings.EnumDisplayType.DROPDOWN, true);
        settings.add("exampleEnum2", "Enum Test", "none", ExampleEnum.VALUE1, "Test Cycle Enum", "Desc", ExampleEnum.class, Settings.EnumDisplayType.CYCLE, true);

        //Formatting Test
        //Adds 12 settings across 4 groups of the tab for testing the layout system
        String TESTTAB = "Formatting Test";
        settings.add("formattingTest1-1", TESTTAB, "Test Group 1", true, "Group 1 Num 1", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest1-2", TESTTAB, "Test Group 1", true, "Group 1 Num 2", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest2-1", TESTTAB, "Test Group 2", true, "Group 2 Num 1", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest2-2", TESTTAB, "Test Group 2", true, "Group 2 Num 2", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest3-1", TESTTAB, "Test Group 3", true, "Group 3 Num 1", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest3-2", TESTTAB, "Test Group 3", true, "Group 3 Num 2", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-1", TESTTAB, "Test Group 4", true, "Group 4 Num 1", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-2", TESTTAB, "Test Group 4", true, "Group 4 Num 2", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-3", TESTTAB, "Test Group 4", true, "Group 4 Num 3", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-4", TESTTAB, "Test Group 4", true, "Group 4 Num 4", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-5", TESTTAB, "Test Group 4", true, "Group 4 Num 5", "This text will appear as a tooltip when you click on the option.");
        settings.add("formattingTest4-6", TESTTAB, "Test Group 4", true, "Group 4 Num 6", "This text will appear as a tooltip when you click on the option.");
        settings.add("none", TESTTAB, "none", true, "No group", "This text will appear as a tooltip when you click on the option.", true);
        settings.add("none1", TESTTAB, "", true, "No group 1", "This text will appear as a tooltip when you click on the option.", true);
        settings.add("none2", TESTTAB, "", true, "No group 2", "This text will appear as a tooltip when you click on the option.");
        settings.add("none3", TESTTAB, "", true, "No group 3", "This text will appear as a tooltip when you click on the option.");
        settings.add("none4", TESTTAB, "", true, "No group 4", "This text will appear as a tooltip when you click on the option.");
        settings.add("none5", TESTTAB, "", true, "No group 5 - AutoSaves", "This text will appear as a tooltip when you click on the option.", true);

        //Slider controlling how many of the dynamic groups are shown
        settings.addSlider("numOptions", "Dynamic Test", "", 5, "Number of Options", "The number of options to display\n\n\n\u00a7c\u00a7lNOTE: This setting autosaves. Changing it will reset all unsaved settings.", 0, 10, 1, true);
        for (int i = 1; i <= 10; i++) {
            // Each group holds one slider from 0 to 100 by 1's, defaulting to its own index, so
            // Dynamic 7 starts at 7.
            settings.add("dynamic" + i, "Dynamic Test", "Dynamic Group " + i, i, "Dynamic " + i, "The number of options to display", 0, 100, 1);
        }

        //Orders the groups of the tab
        settings.orderGroups(TESTTAB, new String[] {"Test Group 1", "Test Group 2", "Test Group 3", "Test Group 4"});

        //Orders the options of the 4th group and of the ungrouped options of the tab
        settings.orderOptions(TESTTAB, "Test Group 4", new String[] {"formattingTest4-3", "formattingTest4-2", "formattingTest4-1", "formattingTest4-4", "formattingTest4-5", "formattingTest4-6"});
        // The empty string names the ungrouped options of the tab.
        settings.orderOptions(TESTTAB, "", new String[] {"none", "none1", "none2", "none3", "none4", "none5"});

        //Remove unused options and categories from the main settings object
        settings = settings.cleanup();
        console.info("SettingsManager is now loaded!");

        //Show or hide the dynamic groups whenever numOptions is autosaved, and apply the current value once now
        settings.registerAutoSaveEvent(this::configSaved);
        // The autosave event fires only on later autosaves, so the stored value is applied once
        // here by hand. requireNonNull throws a NullPointerException if get returns null.
        configSaved("numOptions", Objects.requireNonNull(settings.get("numOptions", 0)));
        // Set only after the first configSaved call, so that call skips refreshGui during startup.
        isStarted = true;
    }

    /**
     * The initializer runs when the object is built, so this is false before onInitializeClient
     * even though it is declared below it.
     */
    public boolean isStarted = false;

    /**
     * Called when ANY option that has a autoSave is autoSaved.
     * @param id The name of the option
     * @param val The new value of the option
     */
    private void configSaved(String id, Object val) {
        // The event fires for every autosaving option (none, none1, none5 and numOptions here), so
        // only numOptions is acted on.
        if (id.equals("numOptions")) {
            // Reads the saved value from settings instead of using val.
            int numOptions = Objects.requireNonNull(settings.get("numOptions", 0)).intValue();
            // Runs over 1 to 10 to match the ten groups made in the loop above. For example,
            // numOptions = 3 shows groups 1 to 3 and hides 4 to 10, and 0 hides all ten.
            for (int i = 1; i < 11; i++) {
                if (i > numOptions) {
                    // Group names must match "Dynamic Group " + i exactly as built when the
                    // options were added, or nothing is hidden.
                    settings.hideGroup("Dynamic Group " + i, "Dynamic Test");
                } else {
                    settings.showGroup("Dynamic Group " + i, "Dynamic Test");
                }
            }
            if (isStarted) {
                // Redraws only after startup; the first call from onInitializeClient runs while
                // isStarted is still false.
                settings.refreshGui();
            }
        }
    }

    //Example enum for an option
    public enum ExampleEnum {
        EXAMPLE1,
        EXAMPLE2,
        EXAMPLE3,
        VALUE1,
        VALUE2
    }
}
