package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's tick box controller: [x] or [ ], set by true/false.
 */
public final class TickBoxControllerBuilder implements ControllerBuilder<Boolean> {
    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static TickBoxControllerBuilder create(Option<Boolean> option) {
        return new TickBoxControllerBuilder();
    }

    @Override
    public String describe() {
        return "tick box";
    }

    @Override
    public Boolean parse(String text) {
        return BooleanControllerBuilder.parseBoolean(text, "true", "false");
    }

    @Override
    public String format(Boolean value) {
        return value ? "[x]" : "[ ]";
    }
}
