package com.github.evmetro.settingsmanager.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.StateManager;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumDropdownControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.isxander.yacl3.gui.YACLScreen;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main class of the settings manager library.
 */
public class Settings {
    /**
     * Set by setup; it titles the config screen.
     */
    public String modName;
    public String modId;
    /**
     * The placeholder name makes log output from an instance that never ran setup easy to spot;
     * setup replaces it.
     */
    private transient Logger modConsole = LoggerFactory.getLogger("SettingsManagerLib ERROR: SETTINGS NOT SETUP");
    /**
     * This is the only non-transient map, so it is the only setting data Gson writes and reads.
     * Keys are bare setting IDs shared across all pages and groups. Values loaded from file arrive
     * in Gson's generic forms: numbers as Double, enum constants as their name String.
     */
    private HashMap<String, Object> settings = new HashMap<>(); // id, value
    /**
     * Layout is page, then group, then setting ID, then a record. The record is {id, name,
     * default, description, flags}, followed by {min, max, step} for number settings or by
     * {enumClass} for enums. Index 5 therefore means different things depending on the default's
     * type. Ungrouped settings live under the group "none".
     */
    private final transient HashMap<String, HashMap<String, HashMap<String, Object[]>>> configInfo = new HashMap<>();
    /**
     * Runs during construction, when settings has no keys yet, so this always starts as an empty
     * map; each registration then adds its default. It must stay declared after settings and
     * configInfo, because a field initializer sees fields declared later as null. configLocs,
     * declared below, is still null here, which is harmless only because the loop body does not
     * run.
     */
    public transient HashMap<String, Object> defaultSettings = this.resetSettings();
    /**
     * Maps a setting ID to "page.group.id" with the group already normalized, e.g.
     * "video.none.fov". delete and resetSettings split it back on dots.
     */
    private final transient HashMap<String, String> configLocs = new HashMap<>();
    /**
     * Maps a page to its group names in display order: registration order until orderGroups
     * changes it.
     */
    private final transient HashMap<String, List<String>> groupOrders = new HashMap<>();
    private final transient HashMap<String, HashMap<String, List<String>>> optionOrders = new HashMap<>();
    /**
     * Groups listed here start expanded; every other group starts collapsed. Names are not checked
     * against existing groups.
     */
    private final transient HashMap<String, Set<String>> expandedGroups = new HashMap<>();
    /**
     * IDs in this set are skipped when building the screen; their values stay in settings and in
     * the file.
     */
    private final transient Set<String> hiddenSettings = new HashSet<>();
    private final transient HashMap<String, Set<String>> hiddenGroups = new HashMap<>();
    /**
     * Run in registration order each time the screen's save is pressed.
     */
    private final transient List<Runnable> runnables = new ArrayList<>();
    /**
     * Only one handler is kept; a later registerAutoSaveEvent replaces it.
     */
    private transient AutoSaveHandler autoSaveRunnable = null;
    /**
     * Reused by getConfig when it is called with a null parent, such as from refreshGui.
     */
    private transient Screen lastParent = null;

    /**
     * Builds a map of the default value of every current setting.
     *
     * <p><b>Note:</b> This method does not change the current settings.
     *
     * @return A map of setting IDs to their default values.
     */
    public HashMap<String, Object> resetSettings() {
        HashMap<String, Object> defaults = new HashMap<>();
        for (String id : settings.keySet()) {
            // A key that was never registered through an add method, such as one loaded from file
            // or set, has no location and no default, so it is skipped. Example: the path
            // "video.none.fov" splits into page, group and ID.
            if (!configLocs.containsKey(id)) continue;
            String[] idPath = configLocs.get(id).split("\\.");
            // Index 2 of the record is the registered default.
            defaults.put(id, configInfo.get(idPath[0]).get(idPath[1]).get(idPath[2])[2]);
        }
        return defaults;
    }

    /**
     * Sets up the configuration with the specified mod name and ID.
     * <p><strong>WARNING:</strong> This method must be called before using any other methods in this library.</p>
     *
     * @param name The name of the mod to be associated with the configuration.
     * @param id The unique identifier of the mod. This is usually the mod's unique
     *           String ID used by Fabric.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings setup(String name, String id) {
        // The logger name carries the mod ID, so errors from several mods using this library can
        // be told apart.
        modConsole = LoggerFactory.getLogger(id + " | SettingsManagerLib");
        modName = name;
        // modId also names the config file, config/<modId>.json, so setup must run before
        // loadFromFile or saveToFile. Without it the path becomes config/null.json.
        modId = id;
        return this;
    }

    /**
     * Cleans up outdated settings in the configuration.
     * This method removes settings from the configuration that are no longer valid or used.
     * <p><b>WARNING:</b> This operation deletes the invalid settings from your current configuration data!</p>
     *
     * @return The current instance of {@code Settings} to allow method chaining.
     */
    public Settings cleanup() {
        // This is a snapshot of the keys. Entries are nulled out below instead of removed, so the
        // map is not changed while it is being scanned.
        String[] refSettings = settings.keySet().toArray(new String[0]);

        for (String page : configInfo.keySet()) {
            for (String group : configInfo.get(page).keySet()) {
                for (String id : configInfo.get(page).get(group).keySet()) {
                    for (int i = 0; i < refSettings.length; i++) {
                        if (id.equals(refSettings[i])) {
                            // A key found anywhere in configInfo is registered and survives.
                            // Matching is by bare ID, regardless of page or group.
                            refSettings[i] = null;  // Invalidate the element in refSettings
                        }
                    }
                }
            }
        }

        // Remove the settings whose IDs are still left in the refSettings array
        for (String id : refSettings) {
            // Call this after all settings are added and after loadFromFile. A stored value whose
            // setting is added later is removed here, and add then falls back to the default.
            if (id != null) {
                settings.remove(id);
            }
        }

        return this;
    }

    /**
     * Organizes the given groups within a specified settings page.
     * <p>This method specifies the custom constrains the order of the listed groups. It rearranges the existing order by placing the groups specified in
     * the {@code groupOrder} argument at the beginning of the list, followed by any other groups not listed in {@code groupOrder}.
     *
     * <p><b>NOTE:</b> All group names listed in {@code groupOrder} must exist within the given page.</p>
     *
     * @param page The name of the page where the group order will be applied.
     * @param groupOrder An array of group names to define their order.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings orderGroups(String page, String[] groupOrder) {
        // groupOrders gets a page entry only when a setting is registered on that page, so
        // ordering must come after that page's add calls.
        if (!groupOrders.containsKey(page)) {
            modConsole.error("Error while ordering groups: Page " + page + " does not exist!");
            return this;
        }

        if (!configInfo.containsKey(page)) {
            modConsole.error("Error while ordering options: Page \"" + page + "\" does not exist!");
            return this;
        }

        // Any unknown group aborts the whole call before anything changes. Ungrouped settings live
        // in the group named "none", so use that name here; an empty string is not accepted by
        // this check.
        for (String thisGroup : groupOrder) {
            if (!configInfo.get(page).containsKey(thisGroup)) {
                modConsole.error("Error while ordering groups: Group \"" + thisGroup + "\" does not exist!");
                return this;
            }
        }

        // Listed groups come first in the given order, then the remaining ones keep their previous
        // relative order. Example: existing [a, none, b] with groupOrder [b] gives [b, a, none].
        List<String> finalOrder = new ArrayList<>(Arrays.stream(groupOrder).toList());

        for (String group : groupOrders.get(page)) {
            // Names in groupOrders are already normalized by registerValue, so this only keeps the
            // comparison consistent.
            if (group.isEmpty() || group.equals("none")) group = "none";
            if (!finalOrder.contains(group)) {
                finalOrder.add(group);
            }
        }

        groupOrders.put(page, finalOrder);
        return this;
    }

    /**
     * Organizes the specified options within a given group and page.
     * <p>This method specifies the custom constrains the order of the listed options. It rearranges the existing order by placing the options specified in
     * the {@code optionOrder} argument at the beginning of the list, followed by any other options not listed in {@code optionOrder}.
     *
     * @param page The name of the settings page where the options will be organized.
     * @param group The name of the group within the page to which the options belong. If the group name is
     *              empty or "none", it will be treated as "none".
     * @param optionOrder An array of option IDs representing the desired order of the options.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings orderOptions(String page, String group, String[] optionOrder) {
        // Uses the same normalization as registerValue, so "" and "none" both address ungrouped
        // options.
        if (group.isEmpty() || group.equals("none")) group = "none";
        
        if (!optionOrders.containsKey(page)) {
            modConsole.error("Error while ordering options: Page \"" + page + "\" does not exist!");
            return this;
        }

        if (!configInfo.containsKey(page)) {
            modConsole.error("Error while ordering options: Page \"" + page + "\" does not exist!");
            return this;
        }

        if (!optionOrders.get(page).containsKey(group)) {
            modConsole.error("Error while ordering options: Group \"" + group + "\" does not exist!");
            return this;
        }

        if (!configInfo.get(page).containsKey(group)) {
            modConsole.error("Error while ordering options: Group \"" + group + "\" does not exist!");
            return this;
        }

        // An unknown option ID aborts the call with nothing changed. IDs must belong to this exact
        // page and group.
        for (String thisOption : optionOrder) {
            if (!configInfo.get(page).get(group).containsKey(thisOption)) {
                modConsole.error("Error while ordering options: Option \"" + thisOption + "\" does not exist!");
                return this;
            }
        }

        // Example: existing [x, y, z] with optionOrder [z, x] gives [z, x, y].
        List<String> finalOrder = new ArrayList<>(Arrays.stream(optionOrder).toList());

        for (String curOption : optionOrders.get(page).get(group)) {
            if (!finalOrder.contains(curOption)) {
                finalOrder.add(curOption);
            }
        }

        optionOrders.get(page).put(group, finalOrder);
        return this;
    }

    /**
     * Marks the specified group as expanded by default in the configuration screen on the given page.
     * This property is only applied to groups that exist in the {@link #optionOrders} map.
     *
     * @param page The name of the configuration page where the group resides.
     * @param group The name of the group to mark as expanded.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings expandGroup(String page, String group) {
        // Page and group are not checked; a name that never appears on the page has no effect when
        // the screen is built. Ungrouped options go directly onto the category, so expanding
        // "none" does nothing.
        if (!expandedGroups.containsKey(page)) {
            expandedGroups.put(page, new HashSet<>());
        }

        expandedGroups.get(page).add(group);

        return this;
    }

    /**
     * Marks the specified groups as expanded by default in the configuration screen on the given page.
     * This property is only applied to groups that exist in the {@link #optionOrders} map.
     *
     * @param page The name of the configuration page where the groups reside.
     * @param groups The names of the groups to mark as expanded.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings expandGroups(String page, String[] groups) {
        // Does the same as expandGroup for each name; the set for the page is created on first
        // use.
        for (String group : groups) {
            if (!expandedGroups.containsKey(page)) {
                expandedGroups.put(page, new HashSet<>());
            }
            expandedGroups.get(page).add(group);
        }

        return this;
    }

    /**
     * Marks the specified group as collapsed by default on the specified page.
     * This method only applies to groups that exist in the option order.
     *
     * @param page The page on which the group resides.
     * @param group The name of the group to be collapsed.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings collapseGroup(String page, String group) {
        // Collapsed is the default, so this only undoes an earlier expandGroup. Unknown pages or
        // groups are a silent no-op.
        if (!expandedGroups.containsKey(page)) {
            return this;
        }

        if (!expandedGroups.get(page).contains(group)) {
            return this;
        }

        expandedGroups.get(page).remove(group);

        return this;
    }

    /**
     * Marks the specified groups as collapsed by default on the specified page.
     * This method only applies to groups that exist in the option order.
     *
     * @param page The page on which the groups reside.
     * @param groups The names of the groups to be collapsed.
     * @return The current {@code Settings} object, allowing method chaining.
     */
    public Settings collapseGroups(String page, String[] groups) {
        // Names that are not currently expanded are skipped.
        for (String group : groups) {
            if (expandedGroups.containsKey(page) && expandedGroups.get(page).contains(group)) {
                expandedGroups.get(page).remove(group);
            }
        }

        return this;
    }

    /**
     * Shared registration for number settings. min, max and step go to record slots 5 to 7 and are
     * read back as Float or Integer according to the default's type, so they must match it.
     */
    private Settings registerValue(String idPath, String name, Object defaultValue, @Nullable String descr, Object min, Object max,
                                      Object step, String additionalData, boolean autoSave) {
        if (descr == null) descr = "";
        // idPath is "page.group.id", split on dots, so a page, group or ID containing a dot shifts
        // the parts. An empty group gives "page..id", which splits to ["page", "", "id"] and is
        // folded into "none" below.
        String[] newId = idPath.split("\\.");

        // IDs must be unique across every page and group, because settings is keyed by the bare
        // ID. A repeated ID is logged and ignored, so the first registration wins.
        for (String checkPage : configInfo.keySet()) {
            for (String checkGroup : configInfo.get(checkPage).keySet()) {
                if (configInfo.get(checkPage).get(checkGroup).containsKey(newId[2])) {
                    modConsole.error("Attempted to register two settings with the same id! ID: " + newId[2] + " Path: " + idPath);
                    return this;
                }
            }
        }

        // Flags are dot-separated. For example, "isSlider" becomes "isSlider.autoSave", and an
        // empty flag string becomes ".autoSave", which still splits into a list containing
        // "autoSave".
        if (autoSave) additionalData += ".autoSave";

        if (newId[1].isEmpty() || newId[1].equals("none")) newId[1] = "none";

        if (!configInfo.containsKey(newId[0])) configInfo.put(newId[0], new HashMap<>());
        if (!configInfo.get(newId[0]).containsKey(newId[1])) configInfo.get(newId[0]).put(newId[1], new HashMap<>());

        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[] {newId[2], name, defaultValue, descr, additionalData, min, max, step});

        // A value already present, for instance from an earlier loadFromFile, is kept. Loading may
        // therefore come before or after registration.
        if (!settings.containsKey(newId[2])) settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], String.join(".", newId));
        defaultSettings.put(newId[2], defaultValue);
        // Page and group lists are created on first use and keep registration order. That order is
        // the display order until orderGroups or orderOptions changes it.
        if (!groupOrders.containsKey(newId[0])) groupOrders.put(newId[0], new ArrayList<>());
        if (!groupOrders.get(newId[0]).contains(newId[1])) groupOrders.get(newId[0]).add(newId[1]);
        if (!optionOrders.containsKey(newId[0])) optionOrders.put(newId[0], new HashMap<>());
        if (!optionOrders.get(newId[0]).containsKey(newId[1])) optionOrders.get(newId[0]).put(newId[1], new ArrayList<>());
        if (!optionOrders.get(newId[0]).get(newId[1]).contains(newId[2])) optionOrders.get(newId[0]).get(newId[1]).add(newId[2]);

        return this;
    }

    /**
     * Same registration steps, used for booleans, colors and strings, with a five-slot record and
     * no range.
     */
    private Settings registerValue(String idPath, String name, Object defaultValue, @Nullable String descr,
                                      String additionalData, boolean autoSave) {
        if (descr == null) descr = "";
        String[] newId = idPath.split("\\.");

        for (String checkPage : configInfo.keySet()) {
            for (String checkGroup : configInfo.get(checkPage).keySet()) {
                if (configInfo.get(checkPage).get(checkGroup).containsKey(newId[2])) {
                    modConsole.error("Attempted to register two settings with the same id! ID: " + newId[2] + " Path: " + idPath);
                    return this;
                }
            }
        }

        if (autoSave) additionalData += ".autoSave";

        if (newId[1].isEmpty() || newId[1].equals("none")) newId[1] = "none";

        if (!configInfo.containsKey(newId[0])) configInfo.put(newId[0], new HashMap<>());
        if (!configInfo.get(newId[0]).containsKey(newId[1])) configInfo.get(newId[0]).put(newId[1], new HashMap<>());

        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[] {newId[2], name, defaultValue, descr, additionalData});

        if (!settings.containsKey(newId[2])) settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], String.join(".", newId));
        defaultSettings.put(newId[2], defaultValue);
        if (!groupOrders.containsKey(newId[0])) groupOrders.put(newId[0], new ArrayList<>());
        if (!groupOrders.get(newId[0]).contains(newId[1])) groupOrders.get(newId[0]).add(newId[1]);
        if (!optionOrders.containsKey(newId[0])) optionOrders.put(newId[0], new HashMap<>());
        if (!optionOrders.get(newId[0]).containsKey(newId[1])) optionOrders.get(newId[0]).put(newId[1], new ArrayList<>());
        if (!optionOrders.get(newId[0]).get(newId[1]).contains(newId[2])) optionOrders.get(newId[0]).get(newId[1]).add(newId[2]);

        return this;
    }

    /**
     * Enum variant: record slot 5 holds enumClass, which builds the cycle controller and parses
     * stored names back into constants.
     */
    private <E extends Enum<E>> Settings registerValue(String idPath, String name, E defaultValue, @Nullable String descr,
                                                       String additionalData, Class<E> enumClass, boolean autoSave) {
        if (descr == null) descr = "";
        String[] newId = idPath.split("\\.");

        for (String checkPage : configInfo.keySet()) {
            for (String checkGroup : configInfo.get(checkPage).keySet()) {
                if (configInfo.get(checkPage).get(checkGroup).containsKey(newId[2])) {
                    modConsole.error("Attempted to register two settings with the same id! ID: " + newId[2] + " Path: " + idPath);
                    return this;
                }
            }
        }

        if (autoSave) additionalData += ".autoSave";

        if (newId[1].isEmpty() || newId[1].equals("none")) newId[1] = "none";

        if (!configInfo.containsKey(newId[0])) configInfo.put(newId[0], new HashMap<>());
        if (!configInfo.get(newId[0]).containsKey(newId[1])) configInfo.get(newId[0]).put(newId[1], new HashMap<>());
        // Flags here look like "isEnum.DROPDOWN" or "isEnum.CYCLE", taken from the display type's
        // name.
        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[] {newId[2], name, defaultValue, descr, additionalData, enumClass});

        if (!settings.containsKey(newId[2])) settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], String.join(".", newId));
        defaultSettings.put(newId[2], defaultValue);
        if (!groupOrders.containsKey(newId[0])) groupOrders.put(newId[0], new ArrayList<>());
        if (!groupOrders.get(newId[0]).contains(newId[1])) groupOrders.get(newId[0]).add(newId[1]);
        if (!optionOrders.containsKey(newId[0])) optionOrders.put(newId[0], new HashMap<>());
        if (!optionOrders.get(newId[0]).containsKey(newId[1])) optionOrders.get(newId[0]).put(newId[1], new ArrayList<>());
        if (!optionOrders.get(newId[0]).get(newId[1]).contains(newId[2])) optionOrders.get(newId[0]).get(newId[1]).add(newId[2]);

        return this;
    }

    /**
     * Adds a floating-point setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, float defaultValue, String name,
                        @Nullable String description, float min, float max, float step) {
        // The parts are joined with dots and registerValue splits them back, so none of them may
        // contain a dot.
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "", false);
        return this;
    }
    /**
     * Adds a floating-point setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, float defaultValue, String name,
                        @Nullable String description, float min, float max, float step, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "", autoSave);
        return this;
    }

    /**
     * Adds an integer setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description, int min, int max, int step) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "", false);
        return this;
    }
    /**
     * Adds an integer setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description, int min, int max, int step, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "", autoSave);
        return this;
    }

    /**
     * Adds a floating-point setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addSlider(String id, String page, @Nullable String group, float defaultValue, String name,
                        @Nullable String description, float min, float max, float step) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider", false);
        return this;
    }
    /**
     * Adds a floating-point setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addSlider(String id, String page, @Nullable String group, float defaultValue, String name,
                        @Nullable String description, float min, float max, float step, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider", autoSave);
        return this;
    }

    /**
     * Adds an integer setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addSlider(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description, int min, int max, int step) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider", false);
        return this;
    }
    /**
     * Adds an integer setting to the configuration. This method does not check keywords meaning you can name
     * the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param min           The minimum allowable value for the setting.
     * @param max           The maximum allowable value for the setting.
     * @param step          The step size for adjusting the value of the setting.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addSlider(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description, int min, int max, int step, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider", autoSave);
        return this;
    }

    /**
     * This enum contains types that can be used to alter the format of how a boolean is rendered on the YACL screen.
     */
    public enum BooleanFormat {
        /**
         * TRUEFALSE has no flag of its own; it gets the default display.
         */
        YESNO,
        TRUEFALSE,
        ONOFF,
        TICKBOX
    }

    /**
     * Adds a boolean setting to the configuration. Displays the value as true/false (green/red). Use the
     * other add method to choose from different visual displays. This method does not check keywords meaning
     * you can name the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name,
                        @Nullable String description) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "", false);
        return this;
    }
    /**
     * Adds a boolean setting to the configuration. Displays the value as true/false (green/red). Use the
     * other add method to choose from different visual displays. This method does not check keywords meaning
     * you can name the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name,
                        @Nullable String description, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "", autoSave);
        return this;
    }
    /**
     * Adds a boolean setting to the configuration. This method can change the visual format
     * of the boolean displayed to the user. This method does not check keywords meaning you can name the setting
     * whatever you want (you can name it null), and all fields accept null.
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param visualFormat  This changes the visual type as displayed to the user. Please view the {@link BooleanFormat} enum for details.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name,
                        @Nullable String description, BooleanFormat visualFormat) {
        // id is reused to hold the full "page.group.id" path. Any format other than the three
        // below, including TRUEFALSE, gets the default true/false display.
        id = page + "." + group + "." + id;

        if (visualFormat == BooleanFormat.TICKBOX) registerValue(id, name, defaultValue, description, "isTickbox", false);
        else if (visualFormat == BooleanFormat.YESNO) registerValue(id, name, defaultValue, description, "isYesNo", false);
        else if (visualFormat == BooleanFormat.ONOFF) registerValue(id, name, defaultValue, description, "isOnOff", false);
        else registerValue(id, name, defaultValue, description, "", false);

        return this;
    }
    /**
     * Adds a boolean setting to the configuration. This method can change the visual format
     * of the boolean displayed to the user. This method does not check keywords meaning you can name the setting
     * whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param visualFormat  This changes the visual type as displayed to the user. Please view the {@link BooleanFormat} enum for details.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name,
                        @Nullable String description, BooleanFormat visualFormat, boolean autoSave) {
        id = page + "." + group + "." + id;

        if (visualFormat == BooleanFormat.TICKBOX) registerValue(id, name, defaultValue, description, "isTickbox", autoSave);
        else if (visualFormat == BooleanFormat.YESNO) registerValue(id, name, defaultValue, description, "isYesNo", autoSave);
        else if (visualFormat == BooleanFormat.ONOFF) registerValue(id, name, defaultValue, description, "isOnOff", autoSave);
        else registerValue(id, name, defaultValue, description, "", autoSave);

        return this;
    }

    /**
     * Adds a color setting to the configuration. You must pass in the color as an argb hex.
     * This method does not check keywords meaning you can name the setting whatever you want (you can name it null),
     * and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addColor(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description) {
        // Stored as a plain ARGB int; the screen converts it to a java.awt.Color with alpha kept.
        // For example, 0x80FF0000 is red at about half opacity.
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "isColor", false);
        return this;
    }
    /**
     * Adds a color setting to the configuration. You must pass in the color as an argb hex.
     * This method does not check keywords meaning you can name the setting whatever you want (you can name it null),
     * and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings addColor(String id, String page, @Nullable String group, int defaultValue, String name,
                        @Nullable String description, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "isColor", autoSave);
        return this;
    }

    /**
     * Adds a string setting to the configuration. This method does not check keywords meaning
     * you can name the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, String defaultValue, String name,
                        @Nullable String description) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "", false);
        return this;
    }
    /**
     * Adds a string setting to the configuration. This method does not check keywords meaning
     * you can name the setting whatever you want (you can name it null), and all fields accept null
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings add(String id, String page, @Nullable String group, String defaultValue, String name,
                        @Nullable String description, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "", autoSave);
        return this;
    }

    /**
     * Adds an enum value to the config GUI. Note that this one requires two additional parameters: enumClass, which is
     * just the class of the enum, and displayType which is an enum value that controls how it is displayed. There are 2 display
     * types related to enums, and you may use either one.
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param enumClass     The class of the enum being saved.
     * @param displayType   Controls how the enum will display to the user.
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public <E extends Enum<E>> Settings add(String id, String page, @Nullable String group, E defaultValue, String name,
                        @Nullable String description, Class<E> enumClass, EnumDisplayType displayType) {
        // The display type's name becomes a flag, e.g. "isEnum.DROPDOWN". getConfig looks for
        // "DROPDOWN" and treats anything else as a cycle control.
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "isEnum." + displayType.toString(), enumClass, false);
        return this;
    }
    /**
     * Adds an enum value to the config GUI. Note that this one requires two additional parameters: enumClass, which is
     * just the class of the enum, and displayType which is an enum value that controls how it is displayed. There are 2 display
     * types related to enums, and you may use either one.
     *
     * @param id            The identifier for the setting, used to reference it in the configuration.
     * @param page          The page to which the setting belongs, used for grouping similar settings.
     * @param group         The group within the page for better organization of settings.
     * @param defaultValue  The default value for the setting, used when the setting is not explicitly configured.
     * @param name          The name of the setting, displayed to the user in the yacl config page.
     * @param description   A description of the setting, providing context or usage details to the user.
     * @param enumClass     The class of the enum being saved.
     * @param displayType   Controls how the enum will display to the user.
     * @param autoSave      If asutoSave is true, the setting will be prompted to save immediately when changed
     *
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public <E extends Enum<E>> Settings add(String id, String page, @Nullable String group, E defaultValue, String name,
                        @Nullable String description, Class<E> enumClass, EnumDisplayType displayType, boolean autoSave) {
        registerValue(page + "." + group + "." + id, name, defaultValue, description, "isEnum." + displayType.toString(), enumClass, autoSave);
        return this;
    }

    /**
     * Removes the option from the config GUI. This is different from deleting the setting.
     *
     * @param id The identifier for the setting being removed, used to reference it in the configuration.
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings hide(String id) {
        // Only registered IDs can be hidden. The value stays in settings and is still saved and
        // readable with get.
        if (!configLocs.containsKey(id)) {
            modConsole.error("Error hiding option: option doesn't exist! Id: " + id);
            return this;
        }

        hiddenSettings.add(id);

        return this;
    }

    /**
     * Adds an option that was removed from the GUI back. This has no effect if
     * the setting doesn't exist or if the option has not been removed.
     * Related to the hide method.
     *
     * @param id The identifier for the setting being added back, used to reference it in the configuration.
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings show(String id) {
        if (!configLocs.containsKey(id)) {
            modConsole.error("Error showing option: option doesn't exist! Id: " + id);
            return this;
        }

        // Removing an ID that is not hidden changes nothing.
        hiddenSettings.remove(id);

        return this;
    }

    /**
     * Deletes the setting so that it no longer appears in the GUI, is not registered, and is removed
     * from your current configuration file. You need add a new setting to use this setting again.
     *
     * @param id The identifier for the setting
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings delete(String id) {
        if (!configLocs.containsKey(id)) {
            modConsole.error("Error deleting option: option doesn't exist! Id: " + id);
            return this;
        }
        // Removes the setting from every structure that lists it, then rewrites the file so the
        // stored value is gone as well.
        this.settings.remove(id);

        String[] newPath = configLocs.get(id).split("\\.");
        String group = newPath[1];
        String page = newPath[0];
        configInfo.get(page).get(group).remove(id);

        configLocs.remove(id);

        optionOrders.get(page).get(group).remove(id);

        defaultSettings.remove(id);

        // Written immediately, so the deletion persists even if the screen is never saved.
        saveToFile();

        return this;
    }

    /**
     * Removes the group from the screen, but does not delete the data.
     *
     * @param group The group that will be removed from the screen, used to reference group in configuration
     * @param page The page the target group is located on
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings hideGroup(String group, String page) {
        // The argument order is group, then page, unlike the ordering and expand methods. A page
        // or group that does not exist is ignored without a log message. Hiding "none" hides all
        // ungrouped options of the page.
        if (configInfo.containsKey(page) && configInfo.get(page).containsKey(group)) {
            if (!hiddenGroups.containsKey(page)) hiddenGroups.put(page, new HashSet<>());
            hiddenGroups.get(page).add(group);
        }

        return this;
    }

    /**
     * Adds the group back to the screen. This has no effect if the group does not exist on
     * the page or if the group was not hidden from the screen.
     *
     * @param group The group that will be added back the screen, used to reference the group in configuration
     * @param page The page the target group is located on
     * @return The current {@link Settings} instance to allow method chaining.
     */
    public Settings showGroup(String group, String page) {
        if (configInfo.containsKey(page) && configInfo.get(page).containsKey(group)) {
            // Nothing was ever hidden on this page, so there is nothing to undo.
            if (!hiddenGroups.containsKey(page)) return this;
            hiddenGroups.get(page).remove(group);
        } else {
            modConsole.warn("Error showing group: group doesn't exist! Group Path: " + page + "." + group);
        }

        return this;
    }

    /**
     * Retrieves the boolean value associated with the specified setting ID.
     *
     * @param id The unique identifier of the boolean setting.
     * @param none This value has no effect.
     *
     * @return The boolean value of the setting, or null if the
     *         setting is not found or is not a boolean type.
     */
    public @Nullable Boolean get(String id, boolean none) {
        // The second argument only picks this overload, e.g. get("enabled", true).
        Object val = this.settings.get(id); // Retrieve the setting based on the ID

        // Check if the setting is a valid non-null Boolean instance
        if (val instanceof Boolean b) return b;
        modConsole.error("Error getting boolean value: " + id + ". Invalid value type: " + (val == null ? null : val.getClass()));
        return null;
    }

    /**
     * Retrieves the Float value associated with the specified setting ID.
     *
     * @param id The unique identifier of the Float setting.
     * @param none This value has no effect.
     *
     * @return The Float value of the setting, or null if the
     *         setting is not found or is not a Float type.
     */
    public @Nullable Float get(String id, float none) {
        Object val = this.settings.get(id); // Retrieve the setting based on the ID
        if (val instanceof Float f) return f; // Check if the setting is a valid non-null Float instance
        // Numbers loaded from JSON come back from Gson as Double and are narrowed to float here.
        if (val instanceof Double d) return d.floatValue();
        modConsole.error("Error getting float value: " + id + ". Invalid value type: " + (val == null ? null : val.getClass()));
        return null;
    }

    /**
     * Retrieves the Integer value associated with the specified setting ID.
     *
     * @param id The unique identifier of the Integer setting.
     * @param none This value has no effect.
     *
     * @return The Integer value of the setting, or null if the
     *         setting is not found or is not an Integer type.
     */
    public @Nullable Integer get(String id, int none) {
        Object val = this.settings.get(id); // Retrieve the setting based on the ID

        // Check if the setting is a valid non-null Integer instance or can be converted to Integer
        if (val instanceof Integer i) return i;
        // Truncates toward zero, so 3.7 becomes 3. Ints read from file arrive as Double, e.g. 70.0
        // for 70. Every int, including ARGB colors such as 0xFF00FF00, fits exactly in a double,
        // so it comes back unchanged.
        if (val instanceof Float f) return f.intValue();
        if (val instanceof Double d) return d.intValue();

        modConsole.error("Error getting int value: " + id + ". Invalid value type: " + (val == null ? null : val.getClass()));
        return null;
    }

    /**
     * Retrieves the String value associated with the specified setting ID.
     *
     * @param id The unique identifier of the String setting.
     * @param none This value has no effect.
     *
     * @return The String value of the setting, or null if the
     *         setting is not found or is not a String type.
     */
    public @Nullable String get(String id, String none) {
        // No conversion is tried; a non-String value logs an error and returns null.
        Object val = this.settings.get(id); // Retrieve the setting based on the ID
        if (val instanceof String s) return s; // Check if the setting is a valid non-null String instance
        modConsole.error("Error getting string value: " + id + ". Invalid value type: " + (val == null ? null : val.getClass()));
        return null;
    }

    /**
     * Retrieves the enum value associated with the specified setting ID.
     *
     * <p>This method attempts to convert the setting value to the specified enum type.
     * If the setting is found and can be parsed to the specified type of enum, the enum
     * constant is returned. If the setting is not found or if the value cannot be parsed
     * to an enum, an error is logged, and {@code null} is returned instead.
     *
     * @param id The unique identifier of the setting.
     * @param enumClass The class of the enum to which the setting should be parsed.
     *
     * @return The enum constant corresponding to the setting value of type {@code E},
     *         or {@code null} if the setting is invalid or cannot be parsed to an enum type.
     */
    public @Nullable <E extends Enum<E>> E get(String id, Class<E> enumClass) {
        Object val = this.settings.get(id); // Retrieve the setting based on the ID

        // This works both for a live enum constant, via its toString through String.valueOf, and
        // for the name string Gson loads from file. It relies on the enum's toString returning the
        // constant name, because Enum.valueOf matches names only.
        try {
            // Attempt to parse the value to the specified enum class
            return Enum.valueOf(enumClass, String.valueOf(val));
        } catch (IllegalArgumentException e) {
            // Log an error if the value cannot be parsed to the given enum
            modConsole.error("Error getting enum value: " + id + ". Invalid value type: " + (val == null ? null : val.getClass()) +
                    ". Value: " + val + ". Target enum class: " + enumClass);
            return null;  // Return null on failure
        }
    }

    /**
     * Loads configuration settings from a JSON file specified by the mod ID
     * and updates the current settings with the loaded values.
     *
     * <p>It attempts to retrieve the configuration file from the "config"
     * directory. If the file exists, the contents are parsed using Gson
     * and any valid settings are added to the current settings object.
     * If the file cannot be read or parsed, it logs an error.
     *
     * @return The current Settings object after loading the configurations.
     */
    public Settings loadFromFile() {
        // The path is relative to the process's working directory.
        File CONFIG_FILE = new File("config/" + modId + ".json");
        if (CONFIG_FILE.exists()) {
            // try-with-resources closes the reader even when parsing throws.
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Gson gson = new GsonBuilder()
                        .create();
                // Gson builds a Settings through its no-arg constructor, so the field initializers
                // run. Only the non-transient fields (modName, modId and the settings map) are
                // filled from the JSON.
                Settings newSettings = gson.fromJson(reader, Settings.class);
                if (newSettings != null) {
                    // This merges rather than replaces: keys in the file overwrite current values,
                    // and keys not in the file keep theirs. Numbers come in as Double and enum
                    // values as their names; getConfig and the get methods accept those forms.
                    for (String key : newSettings.settings.keySet()) {
                        this.settings.put(key, newSettings.settings.get(key));
                    }
                }
            } catch (IOException | JsonParseException e) {
                // Malformed JSON is logged like an I/O error, and the current values are kept.
                modConsole.error("Failed to load config! Error source: " + Arrays.toString(e.getStackTrace()));
            }
        }
        return this;
    }

    /**
     * Saves the current configuration settings to a JSON file specified
     * by the mod ID in the "config" directory.
     *
     * <p>It serializes the settings to JSON format using Gson and writes
     * them to the configuration file. If an error occurs during saving,
     * it logs the error with the stack trace.
     *
     * @return The current Settings object.
     */
    public Settings saveToFile() {
        // The config directory must already exist, since FileWriter does not create it; the
        // resulting IOException is logged below. An existing file is truncated and rewritten.
        File CONFIG_FILE = new File("config/" + modId + ".json");
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            Gson gson = new GsonBuilder()
                    .create();
            // The fresh object carries only the map and has no modName or modId. Gson leaves out
            // null fields by default, so the file holds just {"settings": {...}}. importSettings
            // shares this map rather than copying it.
            Settings settings = new Settings().importSettings(this.settings); // Create a new settings object and import settings
            gson.toJson(settings, writer); // Serialize the settings and write to the file
            modConsole.info("Saved Config!");
        } catch (IOException e) {
            modConsole.error("Failed to save config! Error source: " + Arrays.toString(e.getStackTrace()));
        }

        return this;
    }

    /**
     * Sets a new value for the specified setting.
     * This method allows you to update a configuration setting with the given ID.
     *
     * @param id The ID of the setting to set.
     * @param value The new value for the setting.
     * @param page This value has no effect.
     * @param group This value has no effect.
     * @return Returns the current instance of the settings for method chaining.
     */
    public Settings set(String id, Object value, @Nullable String page, @Nullable String group) {
        // No type or registration check is made; any object is stored under any ID. A later
        // getConfig may revert a value whose type differs from the registered default.
        this.settings.put(id, value);
        return this;
    }

    /**
     * Returns a dynamically changing rgb value. The total amount of time between each color cycle can be manually set
     * with the "chromaDuration" setting. Returns a rgb (no alpha) int.
     *
     * @return A rgb hex integer that should update over time
     */
    public int getChroma() {
        // The second argument only selects the float overload. If "chromaDuration" is not
        // registered, get logs an error on every call and the cycle falls back to 4 seconds.
        @Nullable Float chromaDuration = get("chromaDuration", 1f);
        if (chromaDuration == null) chromaDuration = 4f;

        // The phase is the position inside the current cycle, in [0, 1). Example: with a duration
        // of 4 and a clock reading of 10 s, 10 % 4 = 2, so the phase is 0.5 and the hue is halfway
        // round. nanoTime has an arbitrary origin, so only the rate is fixed, not the starting
        // hue.
        double chromaPhase = (System.nanoTime() / 1e9 % chromaDuration) / chromaDuration;
        // Uses full saturation and brightness. HSBtoRGB sets the top byte of the result to 0xFF.
        return Color.HSBtoRGB((float) chromaPhase, 1.0f, 1.0f);
    }

    /**
     * Imports a hashmap of settings
     *
     * @param newSettings This is the hashmap to import. It must be in the
     *                    format HashMap<String ID, Object Value>.
     * @return The updated Settings object
     */
    public Settings importSettings(HashMap<String, Object> newSettings) {
        // Replaces the live map by reference, so later set calls write into the caller's map. No
        // entry is checked against the registered settings.
        this.settings = newSettings;
        return this;
    }

    /**
     * Returns the config screen. You can call this method in a keybind or through clicking a
     * button.
     *
     * @param parentScreen What screen will be opened when you close the config screen. If null,
     *                     the last parent screen that was passed in is used.
     * @return The config screen
     */
    public Screen getConfig(Screen parentScreen) {
        // A null parent reuses the last parent passed in, which lets refreshGui rebuild the screen
        // without knowing it.
        if (parentScreen == null) {
            parentScreen = lastParent;
        } else {
            lastParent = parentScreen;
        }

        YetAnotherConfigLib.Builder output = YetAnotherConfigLib.createBuilder();
        // Pages come from a HashMap, so their order on screen is not the registration order and no
        // method here sets it.
        String[] pages = this.configInfo.keySet().toArray(new String[0]);

        // The save action runs the registered save callbacks first and writes the file after them.
        // A callback that throws stops the file write.
        output.title(Component.literal(this.modName + " Settings")).save(() -> {
            executeSaveRunnables();
            saveToFile();
        });

        for (int i = 0; i < pages.length; i++) {
            ConfigCategory.Builder category = ConfigCategory.createBuilder();
            String curPage = pages[i]; // page == option category
            category.name(Component.literal(curPage));

            // Groups are visited in groupOrders order; a hidden group is skipped together with all
            // its options.
            for (int j = 0; j < groupOrders.get(curPage).size(); j++) {
                String groupName = groupOrders.get(curPage).get(j); // group == option group
                if (hiddenGroups.containsKey(curPage) && hiddenGroups.get(curPage).contains(groupName)) continue;

                OptionGroup.Builder group = OptionGroup.createBuilder();

                group.name(Component.literal(groupName));

                String[] optionInfo = optionOrders.get(curPage).get(groupName).toArray(new String[0]);

                for (int k = 0; k < optionInfo.length; k++) {
                    String optionId = optionInfo[k]; // The option's ID
                    // Hidden options are left out of the screen but keep their values.
                    if (hiddenSettings.contains(optionId)) continue;

                    Object[] optionData = configInfo.get(curPage).get(groupName).get(optionId); // [id, name, defaultVal, descr, additionalData, .....]
                    // Example: "isEnum.DROPDOWN.autoSave" splits into ["isEnum", "DROPDOWN",
                    // "autoSave"], and ".autoSave" splits into ["", "autoSave"].
                    List<String> additionalData = List.of(((String) optionData[4]).split("\\.")); // flags separated by dots

                    // The stored value's class is compared with the default's before any control
                    // is bound. The getters return null for a mismatched type, and the bindings
                    // below require non-null. Example: a stored 70.0 for an int default of 70
                    // passes, while a stored true for it is replaced by 70. A missing or null
                    // value takes the default first.
                    settings.putIfAbsent((String) optionData[0], optionData[2]);
                    if (settings.get((String) optionData[0]).getClass() != optionData[2].getClass() &&
                            !(settings.get((String) optionData[0]) instanceof Double && (optionData[2] instanceof Integer || optionData[2] instanceof Float))) {
                        // Doubles are accepted for int and float settings; any other type mismatch reverts the setting to its default

                        if (settings.get((String) optionData[0]) instanceof String curValue && additionalData.contains("isEnum")) {
                            // Enum values loaded from file are Strings; they pass only if they
                            // name a constant of the registered enum.
                            try {
                                Class<? extends Enum> enumClass = (Class<? extends Enum>) optionData[5];
                                Enum.valueOf(enumClass, curValue); // A stored string naming a constant of the enum is kept
                            } catch (Exception e) {
                                modConsole.warn("Setting: " + optionData[0] + " has the wrong type. Expected: " + optionData[2].getClass() + ". Given: "
                                        + settings.get((String) optionData[0]).getClass() + ". This may be due to a recent update in " + modName +
                                        ". The setting has been reverted to its default. Previous value: " + settings.get((String) optionData[0]));
                                // The default is written back into settings only; the file changes
                                // on the next save.
                                settings.put((String) optionData[0], optionData[2]);
                            }
                        } else {
                            modConsole.warn("Setting: " + optionData[0] + " has the wrong type. Expected: " + optionData[2].getClass() + ". Given: "
                                    + settings.get((String) optionData[0]).getClass() + ". This may be due to a recent update in " + modName +
                                    ". The setting has been reverted to its default. Previous value: " + settings.get((String) optionData[0]));
                            settings.put((String) optionData[0], optionData[2]);
                        }
                    }

                    // The control is picked from the default value's type, not the stored one. A
                    // Double loaded for an int setting therefore still gets an integer control.
                    switch (optionData[2]) {
                        case Boolean b -> {
                            Option.Builder<Boolean> option = Option.createBuilder();
                            option.name(Component.literal(optionData[1].toString()));
                            option.description(OptionDescription.of(Component.literal((String) optionData[3])));

                            if (additionalData.contains("isTickbox")) {
                                option.controller(TickBoxControllerBuilder::create);
                            } else if (additionalData.contains("isYesNo")) {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).yesNoFormatter());
                            } else if (additionalData.contains("isOnOff")) {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).onOffFormatter());
                            } else {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).trueFalseFormatter());
                            }

                            if (additionalData.contains("autoSave")) {
                                // An instant state manager applies each edit as it happens. The
                                // value is stored and the file saved on every change rather than
                                // when the screen's save is pressed.
                                option.stateManager(StateManager.createInstant(b, () -> Objects.requireNonNull(get((String) optionData[0], true)), newValue -> {
                                    set((String) optionData[0], newValue, curPage, groupName);
                                    autoSaveChanged((String) optionData[0], newValue);
                                }));
                            } else {
                                // With a plain binding, the setter runs only when the screen's
                                // save is pressed.
                                option.binding(b, () -> Objects.requireNonNull(get((String) optionData[0], true)), newValue -> set((String) optionData[0], newValue, curPage, groupName));
                            }

                            // Ungrouped options go straight onto the category; the builder for
                            // "none" is never added.
                            if (groupName.isEmpty() || groupName.equals("none")) category.option(option.build());
                            else group.option(option.build());
                        }
                        case Float v -> {
                            Option.Builder<Float> option = Option.createBuilder();
                            option.name(Component.literal(optionData[1].toString()));
                            option.description(OptionDescription.of(Component.literal((String) optionData[3])));

                            // The slider uses min, max and step; the field variant only applies
                            // min and max.
                            if (additionalData.contains("isSlider")) {
                                option.controller(opt -> FloatSliderControllerBuilder.create(opt)
                                        .range((Float) optionData[5], (Float) optionData[6])
                                        .step((Float) optionData[7]));
                            } else {
                                option.controller(opt -> FloatFieldControllerBuilder.create(opt).range((Float) optionData[5], (Float) optionData[6]));
                            }

                            if (additionalData.contains("autoSave")) {
                                option.stateManager(StateManager.createInstant(v, () -> Objects.requireNonNull(get((String) optionData[0], 1f)), newValue -> {
                                    set((String) optionData[0], newValue, curPage, groupName);
                                    autoSaveChanged((String) optionData[0], newValue);
                                }));
                            } else {
                                option.binding(v, () -> Objects.requireNonNull(get((String) optionData[0], 1f)), newValue -> set((String) optionData[0], newValue, curPage, groupName));
                            }

                            if (groupName.isEmpty() || groupName.equals("none")) category.option(option.build());
                            else group.option(option.build());
                        }
                        case Integer integer -> {
                            if (additionalData.contains("isColor")) {
                                Option.Builder<Color> option = Option.createBuilder();
                                option.name(Component.literal(optionData[1].toString()));
                                option.description(OptionDescription.of(Component.literal((String) optionData[3])));
                                // Alpha editing is enabled so the full ARGB int round-trips
                                // through the control.
                                option.controller(opt -> ColorControllerBuilder.create(opt).allowAlpha(true));

                                if (additionalData.contains("autoSave")) {
                                    // Color(int, true) keeps the top byte as alpha, and getRGB
                                    // returns the same ARGB layout, so the stored int keeps its
                                    // transparency.
                                    option.stateManager(StateManager.createInstant(new Color(integer, true),
                                            () -> new Color(Objects.requireNonNull(get((String) optionData[0], 1)), true),
                                            newValue -> {
                                                set((String) optionData[0], newValue.getRGB(), curPage, groupName);
                                                // The auto-save handler receives the java.awt.Color
                                                // here, while settings stores its ARGB int.
                                                autoSaveChanged((String) optionData[0], newValue);
                                            }));
                                } else {
                                    option.binding(new Color(integer, true),
                                            () -> new Color(Objects.requireNonNull(get((String) optionData[0], 1)), true),
                                            newValue -> set((String) optionData[0], newValue.getRGB(), curPage, groupName));
                                }

                                if (groupName.isEmpty() || groupName.equals("none")) category.option(option.build());
                                else group.option(option.build());
                            } else {
                                Option.Builder<Integer> option = Option.createBuilder();
                                option.name(Component.literal(optionData[1].toString()));
                                option.description(OptionDescription.of(Component.literal((String) optionData[3])));
                                if (additionalData.contains("isSlider")) {
                                    option.controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                            .range((Integer) optionData[5], (Integer) optionData[6])
                                            .step((Integer) optionData[7]));
                                } else {
                                    option.controller(opt -> IntegerFieldControllerBuilder.create(opt).range((Integer) optionData[5], (Integer) optionData[6]));
                                }

                                if (additionalData.contains("autoSave")) {
                                    option.stateManager(StateManager.createInstant(integer,
                                            () -> Objects.requireNonNull(get((String) optionData[0], 1)),
                                            newValue -> {
                                                set((String) optionData[0], newValue, curPage, groupName);
                                                autoSaveChanged((String) optionData[0], newValue);
                                            }));
                                } else {
                                    option.binding(integer,
                                            () -> Objects.requireNonNull(get((String) optionData[0], 1)),
                                            newValue -> set((String) optionData[0], newValue, curPage, groupName));
                                }

                                if (groupName.isEmpty() || groupName.equals("none")) category.option(option.build());
                                else group.option(option.build());
                            }
                        }
                        case Enum anEnum -> {
                            if (groupName.isEmpty() || groupName.equals("none")) {
                                // "DROPDOWN" comes from the flag string built in add; anything
                                // else gets the cycle control.
                                if (additionalData.contains("DROPDOWN")) {
                                    category.option(createEnumOption(optionData, curPage, groupName, EnumDisplayType.DROPDOWN));
                                } else {
                                    category.option(createEnumOption(optionData, curPage, groupName, EnumDisplayType.CYCLE));
                                }
                            } else {
                                if (additionalData.contains("DROPDOWN")) {
                                    group.option(createEnumOption(optionData, curPage, groupName, EnumDisplayType.DROPDOWN));
                                } else {
                                    group.option(createEnumOption(optionData, curPage, groupName, EnumDisplayType.CYCLE));
                                }
                            }
                        }
                        case String s -> {
                            Option.Builder<String> option = Option.createBuilder();
                            option.name(Component.literal(optionData[1].toString()));
                            option.description(OptionDescription.of(Component.literal((String) optionData[3])));
                            option.controller(StringControllerBuilder::create);
                            if (additionalData.contains("autoSave")) {
                                option.stateManager(StateManager.createInstant(s, () -> Objects.requireNonNull(get((String) optionData[0], "")), newValue -> {
                                    set((String) optionData[0], newValue, curPage, groupName);
                                    autoSaveChanged((String) optionData[0], newValue);
                                }));
                            } else {
                                option.binding(s, () -> Objects.requireNonNull(get((String) optionData[0], "")), newValue -> set((String) optionData[0], newValue, curPage, groupName));
                            }

                            if (groupName.isEmpty() || groupName.equals("none")) category.option(option.build());
                            else group.option(option.build());

                        }
                        // None of the add methods store a default of another type. Such an option
                        // is logged and left out of the screen.
                        case null, default -> modConsole.error("Error creating config option: " + optionData[1] + ". Invalid default value type.");
                    }
                }

                // Both the empty name and "none" mean ungrouped. Those options are already on the
                // category, so their builder is dropped. Every other group starts collapsed unless
                // expandGroup named it.
                if (!groupName.isEmpty()) {
                    if (!groupName.equals("none")) {
                        boolean collapsed = true;
                        if (expandedGroups.containsKey(curPage)) {
                            if (expandedGroups.get(curPage).contains(groupName)) collapsed = false;
                        }
                        group.collapsed(collapsed);
                        category.group(group.build());
                    }
                }
            }

            output.category(category.build());
        }

        // The parent screen is shown again when this screen closes.
        return output.build().generateScreen(parentScreen);
    }

    /**
     * This enum specifies how the enum should be displayed.
     */
    public enum EnumDisplayType {
        /**
         * getConfig checks for the text "DROPDOWN" in the flags, so this constant's name must stay
         * in step with that check. Any other constant displays as a cycle control.
         */
        DROPDOWN,
        CYCLE
    }

    /**
     * Functional interface for the auto save runnable(s).
     *
     * <p>
     * This interface represents a functional interface that can be implemented
     * to define the behavior of an auto-save routine. It takes two parameters:
     * an ID and a value, and performs an operation with them.
     * </p>
     *
     * @see FunctionalInterface
     */
    @FunctionalInterface
    public interface AutoSaveHandler {
        /**
         * id is the bare setting ID, and val is the new value as the control produced it.
         */
        void handle(String id, Object val);
    }

    /**
     * This method returns an enum option for the config screen with the parameters given.
     *
     * @param optionData The settings data. See the Object[] definition for details.
     * @param curPage The option's page.
     * @param groupName The option's group.
     * @param displayType The display type of the enum, which affects how the enum is displayed.
     * @param <E> The enum
     * @return The enum option
     */
    private <E extends Enum<E>> Option<E> createEnumOption(Object[] optionData, String curPage, String groupName, EnumDisplayType displayType) {
        // Record slot 5 holds the enum class for enum settings.
        List<String> additionalData = List.of(((String) optionData[4]).split("\\."));

        Option.Builder<E> option = Option.createBuilder();
        option.name(Component.literal(optionData[1].toString()));

        if (displayType == EnumDisplayType.DROPDOWN) {
            // "§r" is Minecraft's formatting reset code, so the hint after the blank lines is not
            // styled by codes left open in the description.
            option.description(OptionDescription.of(Component.literal(optionData[3] + "§r\n\n\n\nTo change the value, delete the current value and click the new value")));
        } else {
            option.description(OptionDescription.of(Component.literal((String) optionData[3])));
        }

        if (displayType == EnumDisplayType.DROPDOWN) {
            // The dropdown builder is not given enumClass; the cycle builder gets it from record
            // slot 5.
            option.controller(EnumDropdownControllerBuilder::create);
        } else {
            option.controller(opt -> EnumControllerBuilder.create(opt).enumClass((Class<E>) optionData[5]));
        }

        if (additionalData.contains("autoSave")) {
            // The default and enumClass come from the untyped record, so these casts are
            // unchecked. They hold because registerValue stores an E and its Class together.
            option.stateManager(StateManager.createInstant((E) optionData[2], () -> Objects.requireNonNull(get((String) optionData[0], (Class<E>) optionData[5])), newValue -> {
                set((String) optionData[0], newValue, curPage, groupName);
                autoSaveChanged((String) optionData[0], newValue);
            }));
        } else {
            option.binding((E) optionData[2], () -> Objects.requireNonNull(get((String) optionData[0], (Class<E>) optionData[5])), newValue -> set((String) optionData[0], newValue, curPage, groupName));
        }

        return option.build();
    }

    /**
     * The runnable added through this method will be run whenever the user saves the settings. The method also saves automatically.
     *
     * @param eventRunnable The runnable that will be run.
     * @return The modified Settings (this)
     */
    public Settings registerSaveEvent(Runnable eventRunnable) {
        // Callbacks accumulate and cannot be removed. They run before the file is written.
        this.runnables.add(eventRunnable);
        return this;
    }

    /**
     * Registers a Runnable to be executed when a setting is changed to auto-save.
     *
     * <p>
     * This method allows you to register a Runnable that will be run when one of
     * the settings is changed to automatically save.
     *
     * @param eventRunnable The AutoSaveHandler instance to be executed whenever
     *                      the setting value changes.
     * @return The Settings instance allowing for method chaining.
     */
    public Settings registerAutoSaveEvent(AutoSaveHandler eventRunnable) {
        // Replaces any handler set earlier.
        this.autoSaveRunnable = eventRunnable;
        return this;
    }

    /**
     * Executes all registered callbacks that are to be run when the user saves the settings.
     *
     * <p>
     * This method iterates over and executes each saved runnable in the `runnables` list.
     *
     * @throws NullPointerException
     *     if one of the runnables is null.
     */
    private void executeSaveRunnables() {
        // Runs callbacks in registration order; an exception stops the later ones.
        for (Runnable curRunnable : this.runnables) {
            curRunnable.run();
        }
    }

    /**
     * Executes the registered callback that is to be run when a setting is automatically saved.
     *
     * <p>
     * This method invokes the method handle of the {@link AutoSaveHandler} interface,
     * passing the given ID and value as arguments. If no auto-save runnable is registered,
     * this method does nothing.
     *
     * @param id The ID associated with the setting that has been auto-saved.
     * @param val The value of the setting that has been auto-saved.
     */
    private void executeAutoSaveRunnables(String id, Object val) {
        if (this.autoSaveRunnable != null) {
            this.autoSaveRunnable.handle(id, val);
        }
    }

    /**
     * Called when an "autosave" setting is changed. This is an internal method, don't use this.
     *
     * <p>
     * This method is called when a setting is marked as "autosave" and its value is
     * changed. It saves the setting to a file and runs any registered callbacks for that setting.
     *
     * @param id The ID of the setting that has been changed.
     * @param val The new value of the setting.
     */
    private void autoSaveChanged(String id, Object val) {
        // The file is written before the handler runs, so the handler sees the new value already
        // on disk.
        this.saveToFile();
        this.executeAutoSaveRunnables(id, val);
    }

    /**
     * refreshes the gui. Note it needs the method to be called while the config screen is open.
     * The current settings are saved to the file before the screen is rebuilt.
     *
     * @return The modified Settings (this)
     */
    public Settings refreshGui() {
        // Acts only while a YACL screen is on top; otherwise nothing happens.
        if (Minecraft.getInstance().screen instanceof YACLScreen) {
            // Saves current values first so nothing already applied to settings is lost. Edits
            // still pending in the open screen's controls are not applied by this call.
            this.saveToFile();
            // A null parent reuses the parent from the last getConfig call that passed one.
            Minecraft.getInstance().setScreen(getConfig(null));
        }
        return this;
    }
}
