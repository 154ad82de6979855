package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.Arrays;

/**
 * Working replacement for YetAnotherConfigLib's enum dropdown controller: a list of the constants
 * of the option's own enum, to pick one from.
 */
public final class EnumDropdownControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private final Option<E> option;

    private EnumDropdownControllerBuilder(Option<E> option) {
        this.option = option;
    }

    public static <E extends Enum<E>> EnumDropdownControllerBuilder<E> create(Option<E> option) {
        return new EnumDropdownControllerBuilder<>(option);
    }

    @Override
    public String describe() {
        return "enum dropdown " + Arrays.toString(option.pendingValue().getDeclaringClass().getEnumConstants());
    }

    @Override
    public E parse(String text) {
        return Enum.valueOf(option.pendingValue().getDeclaringClass(), text.trim());
    }
}
