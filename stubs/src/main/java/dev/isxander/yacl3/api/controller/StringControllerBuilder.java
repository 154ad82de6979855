package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's string controller: a text field.
 */
public final class StringControllerBuilder implements ControllerBuilder<String> {
    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static StringControllerBuilder create(Option<String> option) {
        return new StringControllerBuilder();
    }

    @Override
    public String describe() {
        return "text";
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
