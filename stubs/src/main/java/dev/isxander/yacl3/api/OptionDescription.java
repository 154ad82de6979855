package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Working replacement for YetAnotherConfigLib's option description: the option's tooltip text.
 */
public record OptionDescription(List<Component> text) {
    public static OptionDescription of(Component... text) {
        return new OptionDescription(List.of(text));
    }
}
