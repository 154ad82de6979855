package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.Arrays;

/**
 * Working replacement for YetAnotherConfigLib's enum controller: a button that cycles through the
 * constants of the enum class it is given.
 */
public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
    private Class<E> enumClass;

    public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
        return new EnumControllerBuilder<>();
    }

    public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    @Override
    public String describe() {
        return "enum cycle " + Arrays.toString(enumClass.getEnumConstants());
    }

    @Override
    public E parse(String text) {
        return Enum.valueOf(enumClass, text.trim());
    }
}
