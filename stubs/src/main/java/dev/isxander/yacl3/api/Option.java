package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Working replacement for YetAnotherConfigLib's option. It shows its binding's value; a player's
 * change stays pending until Save applies it through the setter, unless the state manager is
 * instant, which writes it at once.
 */
public final class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final StateManager<T> state;
    private ControllerBuilder<T> controller;
    private T pendingValue;

    private Option(Component name, OptionDescription description, StateManager<T> state) {
        this.name = name;
        this.description = description;
        this.state = state;
        this.pendingValue = state.getter().get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public ControllerBuilder<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pendingValue;
    }

    /**
     * A player's change: kept pending, or written at once through an instant state manager.
     */
    public void requestSet(T value) {
        pendingValue = value;
        if (state.instant()) state.setter().accept(value);
    }

    /**
     * Writes a pending change through the setter; Save calls this on every option.
     */
    public void applyValue() {
        if (!Objects.equals(pendingValue, state.getter().get())) state.setter().accept(pendingValue);
    }

    public static final class Builder<T> {
        private Component name;
        private OptionDescription description;
        private Function<Option<T>, ControllerBuilder<T>> controller;
        private StateManager<T> stateManager;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            return stateManager(new StateManager<>(defaultValue, getter, setter, false));
        }

        public Builder<T> stateManager(StateManager<T> stateManager) {
            this.stateManager = stateManager;
            return this;
        }

        public Option<T> build() {
            if (name == null || controller == null || stateManager == null) {
                throw new IllegalStateException("An option needs a name, a controller and a binding");
            }
            Option<T> option = new Option<>(name, description, stateManager);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
