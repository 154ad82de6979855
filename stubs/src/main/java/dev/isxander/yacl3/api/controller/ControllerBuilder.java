package dev.isxander.yacl3.api.controller;

/**
 * Working replacement for YetAnotherConfigLib's controller builder: how an option is shown and
 * how a player's input becomes its value.
 */
public interface ControllerBuilder<T> {
    /**
     * The kind of control with what it was told, as the screen shows it, e.g.
     * "integer slider 0..10 step 1".
     */
    String describe();

    /**
     * Turns what the player typed into a value.
     *
     * @throws IllegalArgumentException if the text is not a value this control can take
     */
    T parse(String text);

    /**
     * The value as the control shows it.
     */
    default String format(T value) {
        return String.valueOf(value);
    }
}
