package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Working replacement for YetAnotherConfigLib's state manager: where an option's value is read
 * and written, and whether a player's change is written at once (instant) or on Save.
 */
public record StateManager<T>(T defaultValue, Supplier<T> getter, Consumer<T> setter, boolean instant) {
    public static <T> StateManager<T> createInstant(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
        return new StateManager<>(defaultValue, getter, setter, true);
    }
}
