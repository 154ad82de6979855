package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

/**
 * The shared part of the number controllers of the YetAnotherConfigLib replacement: a range the
 * value must stay in and, for sliders, a step.
 */
public abstract class NumberControllerBuilder<T extends Number & Comparable<T>, B extends NumberControllerBuilder<T, B>>
        implements ControllerBuilder<T> {
    private final String kind;
    private final Function<String, T> parser;
    private T min;
    private T max;
    protected T step;

    NumberControllerBuilder(String kind, Function<String, T> parser) {
        this.kind = kind;
        this.parser = parser;
    }

    @SuppressWarnings("unchecked")
    public B range(T min, T max) {
        this.min = min;
        this.max = max;
        return (B) this;
    }

    @Override
    public String describe() {
        return kind + (min == null ? "" : " " + min + ".." + max) + (step == null ? "" : " step " + step);
    }

    @Override
    public T parse(String text) {
        T value = parser.apply(text.trim());
        if (min != null && (value.compareTo(min) < 0 || value.compareTo(max) > 0)) {
            throw new IllegalArgumentException(value + " is outside " + min + ".." + max);
        }
        return value;
    }
}
