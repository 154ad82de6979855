package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.awt.Color;

/**
 * Working replacement for YetAnotherConfigLib's colour controller: a hex colour, #AARRGGBB when
 * alpha is allowed; without it the colour is opaque.
 */
public final class ColorControllerBuilder implements ControllerBuilder<Color> {
    private boolean allowAlpha;

    public static ColorControllerBuilder create(Option<Color> option) {
        return new ColorControllerBuilder();
    }

    public ColorControllerBuilder allowAlpha(boolean allowAlpha) {
        this.allowAlpha = allowAlpha;
        return this;
    }

    @Override
    public String describe() {
        return allowAlpha ? "colour with alpha" : "colour";
    }

    @Override
    public Color parse(String text) {
        String hex = text.trim();
        return new Color(Integer.parseUnsignedInt(hex.startsWith("#") ? hex.substring(1) : hex, 16), allowAlpha);
    }

    @Override
    public String format(Color value) {
        return String.format("#%08X", value.getRGB());
    }
}
