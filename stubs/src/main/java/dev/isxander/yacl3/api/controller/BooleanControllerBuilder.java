package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/**
 * Working replacement for YetAnotherConfigLib's boolean controller: a button showing the value
 * as True/False, Yes/No or On/Off, coloured or not. It takes true/false or the shown words.
 */
public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private boolean coloured;
    private String trueText = "True";
    private String falseText = "False";

    /**
     * The option argument is ignored here, unlike YetAnotherConfigLib, whose builder keeps it and
     * binds the controller to it.
     */
    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder();
    }

    public BooleanControllerBuilder coloured(boolean coloured) {
        this.coloured = coloured;
        return this;
    }

    public BooleanControllerBuilder trueFalseFormatter() {
        return formatter("True", "False");
    }

    public BooleanControllerBuilder yesNoFormatter() {
        return formatter("Yes", "No");
    }

    public BooleanControllerBuilder onOffFormatter() {
        return formatter("On", "Off");
    }

    private BooleanControllerBuilder formatter(String trueText, String falseText) {
        this.trueText = trueText;
        this.falseText = falseText;
        return this;
    }

    @Override
    public String describe() {
        return "boolean " + trueText.toLowerCase() + "/" + falseText.toLowerCase() + (coloured ? ", coloured" : "");
    }

    @Override
    public Boolean parse(String text) {
        return parseBoolean(text, trueText, falseText);
    }

    @Override
    public String format(Boolean value) {
        return value ? trueText : falseText;
    }

    static Boolean parseBoolean(String text, String trueText, String falseText) {
        String typed = text.trim();
        if (typed.equalsIgnoreCase("true") || typed.equalsIgnoreCase(trueText)) return true;
        if (typed.equalsIgnoreCase("false") || typed.equalsIgnoreCase(falseText)) return false;
        throw new IllegalArgumentException("expected " + trueText + " or " + falseText);
    }
}
