package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's float slider controller.
 */
public final class FloatSliderControllerBuilder extends NumberControllerBuilder<Float, FloatSliderControllerBuilder> {
    private FloatSliderControllerBuilder() {
        super("float slider", Float::valueOf);
    }

    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static FloatSliderControllerBuilder create(Option<Float> option) {
        return new FloatSliderControllerBuilder();
    }

    public FloatSliderControllerBuilder step(Float step) {
        this.step = step;
        return this;
    }
}
