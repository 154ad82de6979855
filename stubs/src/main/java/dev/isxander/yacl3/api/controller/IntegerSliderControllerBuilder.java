package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's integer slider controller.
 */
public final class IntegerSliderControllerBuilder extends NumberControllerBuilder<Integer, IntegerSliderControllerBuilder> {
    private IntegerSliderControllerBuilder() {
        super("integer slider", Integer::valueOf);
    }

    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static IntegerSliderControllerBuilder create(Option<Integer> option) {
        return new IntegerSliderControllerBuilder();
    }

    public IntegerSliderControllerBuilder step(Integer step) {
        this.step = step;
        return this;
    }
}
