package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Working replacement for YetAnotherConfigLib's category: its first group, with no name, holds
 * the options put straight on the category; the named groups follow in the order given.
 */
public record ConfigCategory(Component name, List<OptionGroup> groups) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Component name;
        private final OptionGroup.Builder ownOptions = OptionGroup.createBuilder();
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder option(Option<?> option) {
            ownOptions.option(option);
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            List<OptionGroup> all = new ArrayList<>(List.of(ownOptions.build()));
            all.addAll(groups);
            return new ConfigCategory(name, List.copyOf(all));
        }
    }
}
