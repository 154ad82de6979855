package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's float field controller.
 */
public final class FloatFieldControllerBuilder extends NumberControllerBuilder<Float, FloatFieldControllerBuilder> {
    private FloatFieldControllerBuilder() {
        super("float field", Float::valueOf);
    }

    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static FloatFieldControllerBuilder create(Option<Float> option) {
        return new FloatFieldControllerBuilder();
    }
}
