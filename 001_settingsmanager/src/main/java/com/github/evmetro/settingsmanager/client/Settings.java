/*
 * Keeps a mod's settings as a map from option id to current value, plus metadata grouped by page
 * and group, and turns that metadata into a YACL config screen. Each add method joins page, group
 * and id into a dotted path and passes it to a private registerValue. That method files a metadata
 * array in configInfo, puts the default into settings and records the path in configLocs. The
 * typed get overloads and set read and write the value map, and the screen's option bindings go
 * through them. setup must come first, since modId names both the logger and the JSON file that
 * saveToFile writes and loadFromFile merges back.
 */
package com.github.evmetro.settingsmanager.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.ColorControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.FloatSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerFieldControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Settings {
    public String modName;
    public String modId;

    /**
     * Placeholder logger until setup replaces it with one named after the mod id; it is transient,
     * like the other marked fields, so Gson neither writes nor reads it.
     */
    private transient Logger modConsole = LoggerFactory.getLogger("SettingsManagerLib ERROR: SETTINGS NOT SETUP");

    /**
     * Maps option id to current value, keyed by the bare id rather than the dotted path, so ids
     * must be unique across pages and groups; it is the only map Gson serializes.
     */
    private HashMap<String, Object> settings = new HashMap<>(); //Stores the current settings
    /**
     * Metadata for each option is an Object array: id, display name, default, description and tag
     * string, then min, max and step for numeric options only. getConfig reads these by index, so
     * every registerValue overload must keep this order.
     */
    private final transient HashMap<String, HashMap<String, HashMap<String, Object[]>>> configInfo = new HashMap<>(); //pageID, groupID, ConfigOptionID
    /**
     * Field initializers run in declaration order, so this call sees an empty settings map and
     * never touches configLocs, which is not yet assigned; the map therefore starts empty and must
     * be rebuilt with resetSettings once options are added.
     */
    public transient HashMap<String, Object> defaultSettings = resetSettings(); //Stores the intended values instead of current ones.
    /**
     * Maps the bare id to its page.group.id path, so resetSettings can find an option's metadata
     * from the id alone.
     */
    private final transient HashMap<String, String> configLocs = new HashMap<>(); // ConfigOptionID, pageID.groupID.ConfigOptionID

    /**
     * Rebuilds the id-to-default map from the registered metadata. A key with no configLocs entry,
     * such as one loaded from file that is no longer added, has no default and is skipped.
     */
    public HashMap<String, Object> resetSettings() {
        HashMap<String, Object> defaults = new HashMap<>();
        for (String id :  settings.keySet()) {
            if (!configLocs.containsKey(id)) continue;
            // split takes a regex, so the dot is escaped; Visual
            // Settings.Overlay.guiBackgroundColor yields page, group and id at indexes 0 to 2. A
            // page or group name that contains a dot would shift these indexes.
            String[] idPath = configLocs.get(id).split("\\.");
            defaults.put(id, configInfo.get(idPath[0]).get(idPath[1]).get(idPath[2])[2]);
        }
        return defaults;
    }

    /**
     * Names the logger after the id and stores the name and id; modId then fixes the config file
     * name, so this call comes before any load or save. Returns this for chaining.
     */
    public Settings setup(String name, String id) {
        modConsole = LoggerFactory.getLogger(id + " | SettingsManagerLib"); // Create the logger system to alert other devs
        modName = name; // Sets the modName variable to the input.
        modId = id; // Sets the modId variable to the input.
        return this;
    }

    /**
     * Numeric form: appends min, max and step at indexes 5 to 7, which getConfig casts back to
     * Float or Integer to match the boxed default. Registering always writes the default into
     * settings, so a value loaded earlier by loadFromFile is replaced, and a repeated id only
     * warns before its entry is overwritten.
     */
    private Settings registerValue(String idPath, String name, Object defaultValue, @Nullable String descr, Object min, Object max, Object step, String additionalData) { //Does the actual registering of the value into configInfo and settings
        if (descr == null){
            descr = "";
        }
        // A null group reaches this method as the text null through string concatenation, so it
        // becomes a group named null rather than the ungrouped case that getConfig applies to an
        // empty name or none.
        String[] newId = idPath.split("\\.");

        // configInfo is keyed by page, so the full path rarely matches it; in practice the warning
        // comes from settings already holding the id, as happens after loadFromFile.
        if (configInfo.containsKey(idPath) || settings.containsKey(newId[2])) {
            modConsole.warn("[" + modName + ".SettingsManagerLib] " + newId[2] + " is already registered! This may be due to importing settings before creating the config.");
        }

        // This is just a long series of instantiating the configInfo hashmap so that it can be used later.
        if (!configInfo.containsKey(newId[0])){ configInfo.put(newId[0], new HashMap<>()); }
        // Page and group maps are created on first use, so a page or group exists only once an
        // option is added under it.
        if (!configInfo.get(newId[0]).containsKey(newId[1])){ configInfo.get(newId[0]).put(newId[1], new HashMap<>()); }
        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[]{newId[2], name, defaultValue, descr, additionalData, min, max, step});

        settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], idPath);
        return this; // Makes this method daisy-chainable
    }

    /**
     * Form without a range: the array ends at the tag string, index 4. getConfig reads indexes 5
     * to 7 only for Float defaults and for Integer defaults without the colour tag, and those come
     * from the numeric form.
     */
    private Settings registerValue(String idPath, String name, Object defaultValue, @Nullable String descr, String additionalData) { //Does the actual registering of the value into configInfo and settings
        if (descr == null){
            descr = "";
        }
        String[] newId = idPath.split("\\.");

        if (configInfo.containsKey(idPath) || settings.containsKey(newId[2])) {
            modConsole.warn("[" + modName + ".SettingsManagerLib] " + newId[2] + " is already registered! This may be due to importing settings before creating the config.");
        }

        // This is just a long series of instantiating the configInfo hashmap so that it can be used later.
        if (!configInfo.containsKey(newId[0])){ configInfo.put(newId[0], new HashMap<>()); }
        if (!configInfo.get(newId[0]).containsKey(newId[1])){ configInfo.get(newId[0]).put(newId[1], new HashMap<>()); }
        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[]{newId[2], name, defaultValue, descr, additionalData});

        settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], idPath);
        return this; // Makes this method daisy-chainable
    }

    private <E extends Enum<E>> Settings registerValue(String idPath, String name, E defaultValue, @Nullable String descr, String additionalData, Class<E> enumClass) { // Does the actual registering of an enum value into configInfo and settings
        if (descr == null) {
            descr = "";
        }
        String[] newId = idPath.split("\\.");

        if (configInfo.containsKey(idPath) || settings.containsKey(newId[2])) {
            modConsole.warn("[" + modName + ".SettingsManagerLib] " + newId[2] + " is already registered! This may be due to importing settings before creating the config.");
        }
        
        // Initialize maps if necessary
        if (!configInfo.containsKey(newId[0])) { configInfo.put(newId[0], new HashMap<>()); }
        if (!configInfo.get(newId[0]).containsKey(newId[1])) { configInfo.get(newId[0]).put(newId[1], new HashMap<>()); }

        // Store the value and metadata
        configInfo.get(newId[0]).get(newId[1]).put(newId[2], new Object[]{newId[2], name, defaultValue, descr, additionalData});
        settings.put(newId[2], defaultValue);
        configLocs.put(newId[2], idPath);
        return this; // Makes this method daisy-chainable
    }

    /**
     * Float entry field bounded by min and max; step is stored, but only the slider controllers
     * use it.
     */
    public Settings add(String id, String page, @Nullable String group, float defaultValue, String name, @Nullable String description, float min, float max, float step) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "");
        return this;
    }

    public Settings add(String id, String page, @Nullable String group, int defaultValue, String name, @Nullable String description, int min, int max, int step) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "");
        return this;
    }

    /**
     * The isSlider tag makes getConfig build a slider from min, max and step instead of a typed
     * field.
     */
    public Settings addSlider(String id, String page, @Nullable String group, float defaultValue, String name, @Nullable String description, float min, float max, float step) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider");
        return this;
    }

    public Settings addSlider(String id, String page, @Nullable String group, int defaultValue, String name, @Nullable String description, int min, int max, int step) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, min, max, step, "isSlider");
        return this;
    }

    /**
     * Display style for boolean options. Each constant becomes a tag that getConfig reads, and
     * TRUEFALSE maps to the empty tag, which is also the default rendering.
     */
    public enum BooleanFormat {
        YESNO,
        TRUEFALSE,
        ONOFF,
        TICKBOX
    }

    /**
     * Registers with an empty tag, which getConfig shows with the true/false formatter.
     */
    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name, @Nullable String description) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, "");
        return this;
    }

    public Settings add(String id, String page, @Nullable String group, boolean defaultValue, String name, @Nullable String description, BooleanFormat visualFormat) {
        // The parameter is reused to hold the full dotted path that every branch passes on.
        id = page + "." + group + "." + id;
        if (visualFormat == BooleanFormat.TICKBOX) {
            this.registerValue(id, name, defaultValue, description, "isTickbox");
        } else if (visualFormat == BooleanFormat.YESNO) {
            this.registerValue(id, name, defaultValue, description, "isYesNo");
        } else if (visualFormat == BooleanFormat.ONOFF) {
            this.registerValue(id, name, defaultValue, description, "isOnOff");
        } else {
            this.registerValue(id, name, defaultValue, description, "");
        }
        return this;
    }

    /**
     * The int is a packed ARGB value; getConfig wraps it in java.awt.Color with alpha kept and
     * stores getRGB back, so the top byte stays the alpha.
     */
    public Settings addColor(String id, String page, @Nullable String group, int defaultValue, String name, @Nullable String description) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, "isColor");
        return this;
    }

    /**
     * Text option shown as a plain string field; a null default falls into getConfig's error
     * branch and is left off the screen.
     */
    public Settings add(String id, String page, @Nullable String group, String defaultValue, String name, @Nullable String description) {
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, "");
        return this;
    }

    public <E extends Enum<E>> Settings add(String id, String page, @Nullable String group, E defaultValue, String name, @Nullable String description, Class<E> enumClass) {
        if (modConsole != null) {
            modConsole.error("Enums are not currently supported!");
            return this;
        }
        this.registerValue(page + "." + group + "." + id, name, defaultValue, description, "isEnum", enumClass); // Register the enum value with metadata
        return this;
    }

    /**
     * The second parameter only selects the overload by its type; its value is never read. These
     * getters return null when the id is absent or the stored value has another type, for example
     * a Float read through get(id, 1). Numbers loaded from file come back from Gson as Double and
     * are read as float or int.
     */
    @Nullable
    public Boolean get(String id, boolean none) {
        Object val = settings.get(id);

        if (val instanceof Boolean b){
            return b;
        } else { return null; }
    }

    @Nullable
    public Float get(String id, float none) {
        Object val = settings.get(id);

        if (val instanceof Float f){
            return f;
        } else if (val instanceof Double d){
            // Narrowing can lose precision, since a double such as 0.1 is rounded to the nearest
            // float.
            return d.floatValue();
        } else { return null; }
    }

    @Nullable
    public Integer get(String id, int none) {
        Object val = settings.get(id);

        if (val instanceof Integer i){
            return i;
        } else if (val instanceof Double d){
            // intValue truncates toward zero, so 2.9 gives 2; a whole number saved from an int,
            // such as 5 read back as 5.0, returns exactly.
            return d.intValue();
        } else { return null; }
    }

    @Nullable
    public String get(String id, String none) {
        modConsole.error("" + settings);
        Object val = settings.get(id);

        if (val instanceof String s){
            return s;
        } else { return null; }
    }

    /**
     * Reads "config/<modId>.json" relative to the working directory. A missing file keeps the
     * current values, and so does one that cannot be read or parsed, which is only logged. File
     * entries overwrite matching keys but never remove registered ones.
     */
    public Settings loadFromFile() {
        File CONFIG_FILE = new File("config/" + modId + ".json");
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Gson gson = new GsonBuilder().create();
                // Gson builds a throwaway Settings through its no-argument constructor and fills
                // only non-transient fields, so only that object's settings map is used here.
                Settings newSettings = gson.fromJson(reader, Settings.class);
                if (newSettings != null) {
                    for (String key : newSettings.settings.keySet()) {
                        settings.put(key, newSettings.settings.get(key));
                    }
                }
            } catch (IOException | JsonParseException e) {
                modConsole.error("[" + modName + ".SettingsManagerLib] Failed to load config! Error source: " + Arrays.toString(e.getStackTrace()));
            }
        }
        return this;
    }

    public Settings saveToFile() {
        // The config directory is not created here; if it is missing, FileWriter throws and only
        // an error is logged.
        File CONFIG_FILE = new File("config/" + modId + ".json");
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {

            Gson gson = new GsonBuilder().create();
            // A fresh Settings wraps the live map, not a copy, and leaves modName and modId null.
            // Gson skips null and transient fields by default, so the file holds just the settings
            // map, in the shape loadFromFile expects.
            Settings settings = new Settings().importSettings(this.settings);

            gson.toJson(settings, writer);
            modConsole.info("[" + modName + "] Saved Config!");
        } catch (IOException e) {
            modConsole.error("[" + modName + ".SettingsManagerLib] Failed to save config! Error source: " + Arrays.toString(e.getStackTrace()));
        }
        return this;
    }

    /**
     * Stores the value under the bare id with no type check, and page and group are not read. A
     * value whose type differs from the option's default makes the typed getter return null, and
     * the screen binding's requireNonNull then throws.
     */
    public Settings set(String id, Object value, @Nullable String page, @Nullable String group) {
        settings.put(id, value);
        return this;
    }

    /**
     * Returns an opaque, fully saturated colour whose hue cycles once every chromaDuration
     * seconds, or every 4 seconds when that option is missing or not a float.
     */
    public int getChroma() {
        @Nullable
        Float chromaDuration = this.get("chromaDuration", 1.0F);
        if (chromaDuration == null) {
            chromaDuration = 4.0F;
        }
        // Seconds from nanoTime, taken modulo the duration and divided by it, give the fraction of
        // the current cycle: with a duration of 4 and 10 seconds elapsed, 10 % 4 = 2 and 2 / 4 =
        // 0.5. nanoTime has an arbitrary origin, so the hue at any given moment is not fixed, only
        // the cycle length.
        double chromaPhase = System.nanoTime() / 1.0E9 % chromaDuration / chromaDuration;
        return Color.HSBtoRGB((float)chromaPhase, 1.0F, 1.0F);
    }

    /**
     * Replaces the value map by reference, so later changes through either holder are shared;
     * metadata, defaults and paths stay as they were.
     */
    public Settings importSettings(HashMap<String, Object> newSettings) {
        this.settings = newSettings;
        return this;
    }

    /**
     * Builds one category per page, one option group per named group and one option per entry,
     * choosing each controller by the runtime type of the stored default. HashMap key order, not
     * the order of the add calls, decides how pages, groups and options are ordered. Bindings read
     * through the typed getters and write through set, and saving calls saveToFile.
     */
    public class_437 getConfig(class_437 parentScreen){
        YetAnotherConfigLib.Builder output = YetAnotherConfigLib.createBuilder();
        String[] pages = configInfo.keySet().toArray(new String[0]);

        output.title(class_2561.method_43470(modName + " Settings"));
        output.save(this::saveToFile);

        for (int i = 0; i < pages.length; i++) {
            ConfigCategory.Builder category = ConfigCategory.createBuilder();
            String curPage = pages[i];
            category.name(class_2561.method_43470(curPage));

            String[] groups = configInfo.get(curPage).keySet().toArray(new String[0]);
            for (int j = 0; j < groups.length; j++) {
                String groupName = groups[j];

                OptionGroup.Builder group = OptionGroup.createBuilder();
                group.name(class_2561.method_43470(groupName));

                String[] optionInfo = configInfo.get(curPage).get(groupName).keySet().toArray(new String[0]);
                for (int k = 0; k < optionInfo.length; k++) {
                    String optionId = optionInfo[k];
                    Object[] optionData = configInfo.get(curPage).get(groupName).get(optionId);
                    // The tag string is split on dots into a list; each add writes a single tag or
                    // an empty string, and the empty string matches no tag.
                    List<String> additionalData = List.of(((String) optionData[4]).split("\\."));

                    // Pattern switch on the boxed default: Boolean, Float, Integer and String get
                    // controllers, while null or any other type, enums included, is only logged.
                    switch (optionData[2]) {
                        case Boolean b -> {
                            Option.Builder<Boolean> option = Option.createBuilder();
                            option.name(class_2561.method_43470(optionData[1].toString()));
                            option.description(OptionDescription.of(class_2561.method_30163((String) optionData[3])));

                            if (additionalData.contains("isTickbox")) {
                                option.controller(TickBoxControllerBuilder::create);
                            } else if (additionalData.contains("isYesNo")) {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).yesNoFormatter());
                            } else if (additionalData.contains("isOnOff")) {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).onOffFormatter());
                            } else {
                                option.controller(opt -> BooleanControllerBuilder.create(opt).coloured(true).trueFalseFormatter());
                            }

                            // The getter wraps the typed get in requireNonNull, so a missing id or
                            // a stored value of another type throws instead of showing the
                            // default.
                            option.binding(
                                    b,
                                    () -> Objects.requireNonNull(this.get((String) optionData[0], true)),
                                    newValue -> this.set((String) optionData[0], newValue, curPage, groupName)
                            );
                            // An empty group name or none puts the option straight into the
                            // category; a null group passed to add became the name null and is
                            // still grouped.
                            if (groupName.isEmpty() || groupName.equals("none")){
                                category.option(option.build());
                            } else {
                                group.option(option.build());
                            }
                        }
                        case Float v -> {
                            Option.Builder<Float> option = Option.createBuilder();
                            option.name(class_2561.method_43470(optionData[1].toString()));
                            option.description(OptionDescription.of(class_2561.method_30163((String) optionData[3])));

                            if (additionalData.contains("isSlider")) {
                                option.controller(opt -> FloatSliderControllerBuilder.create(opt)
                                        .range((Float) optionData[5], (Float) optionData[6])
                                        .step((Float) optionData[7]));
                            } else {
                                option.controller(opt -> FloatFieldControllerBuilder.create(opt)
                                        .range((Float) optionData[5], (Float) optionData[6]));
                            }

                            option.binding(
                                    v,
                                    () -> Objects.requireNonNull(this.get((String) optionData[0], 1.0F)),
                                    newValue -> this.set((String) optionData[0], newValue, curPage, groupName)
                            );
                            if (groupName.isEmpty() || groupName.equals("none")){
                                category.option(option.build());
                            } else {
                                group.option(option.build());
                            }
                        }
                        // Integer defaults divide on the isColor tag: colour entries read no
                        // range, while plain integers cast indexes 5 to 7 to Integer.
                        case Integer integer -> {
                            if (additionalData.contains("isColor")){
                                Option.Builder<Color> option = Option.createBuilder();
                                option.name(class_2561.method_43470(optionData[1].toString()));
                                option.description(OptionDescription.of(class_2561.method_30163((String) optionData[3])));
                                option.controller(opt -> ColorControllerBuilder.create(opt).allowAlpha(true));
                                // The colour binding converts both ways: new Color(int, true)
                                // keeps the top byte as alpha, and getRGB packs it back, so the
                                // stored int is unchanged by a round trip.
                                option.binding(
                                        new Color(integer, true),
                                        () -> new Color(Objects.requireNonNull(this.get((String) optionData[0], 1)), true),
                                        newValue -> this.set((String) optionData[0], newValue.getRGB(), curPage, groupName)
                                );
                                if (groupName.isEmpty() || groupName.equals("none")){
                                    category.option(option.build());
                                } else {
                                    group.option(option.build());
                                }
                            } else {
                                Option.Builder<Integer> option = Option.createBuilder();
                                option.name(class_2561.method_43470(optionData[1].toString()));
                                option.description(OptionDescription.of(class_2561.method_30163((String) optionData[3])));

                                if (additionalData.contains("isSlider")) {
                                    option.controller(opt -> IntegerSliderControllerBuilder.create(opt)
                                            .range((Integer) optionData[5], (Integer) optionData[6])
                                            .step((Integer) optionData[7]));
                                } else {
                                    option.controller(opt -> IntegerFieldControllerBuilder.create(opt)
                                            .range((Integer) optionData[5], (Integer) optionData[6]));
                                }

                                option.binding(
                                        integer,
                                        () -> Objects.requireNonNull(this.get((String) optionData[0], 1)),
                                        newValue -> this.set((String) optionData[0], newValue, curPage, groupName)
                                );

                                if (groupName.isEmpty() || groupName.equals("none")){
                                    category.option(option.build());
                                } else {
                                    group.option(option.build());
                                }
                            }
                        }
                        case String s -> {
                            Option.Builder<String> option = Option.createBuilder();
                            option.name(class_2561.method_43470(optionData[1].toString()));
                            option.description(OptionDescription.of(class_2561.method_30163((String) optionData[3])));
                            option.controller(StringControllerBuilder::create);
                            option.binding(
                                    s,
                                    () -> Objects.requireNonNull(this.get((String) optionData[0], "")),
                                    newValue -> this.set((String) optionData[0], newValue, curPage, groupName)
                            );
                            if (groupName.isEmpty() || groupName.equals("none")){
                                category.option(option.build());
                            } else {
                                group.option(option.build());
                            }
                        }
                        case null, default ->
                                modConsole.error("Error creating config option: " + optionData[1] + ". Invalid default value type.");
                    }
                }
                // The group is attached only when it is named; in the ungrouped case its options
                // were already added to the category.
                if (!(groupName.isEmpty() || groupName.equals("none"))){
                    category.group(group.build());
                }
            }
            output.category(category.build());
        }
        // A new screen is generated on each call, so current values are read through the bindings
        // every time it opens.
        return output.build().generateScreen(parentScreen);
    }

    public Settings createPage(String name, String id) {
        return this;
    }

    public Settings createGroup(String name, String id, String page) {
        return this;
    }
}
