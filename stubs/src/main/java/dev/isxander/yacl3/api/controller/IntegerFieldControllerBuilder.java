package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's integer field controller.
 */
public final class IntegerFieldControllerBuilder extends NumberControllerBuilder<Integer, IntegerFieldControllerBuilder> {
    private IntegerFieldControllerBuilder() {
        super("integer field", Integer::valueOf);
    }

    /**
     * The option is ignored here, unlike YetAnotherConfigLib, which binds the controller to it.
     */
    public static IntegerFieldControllerBuilder create(Option<Integer> option) {
        return new IntegerFieldControllerBuilder();
    }
}
