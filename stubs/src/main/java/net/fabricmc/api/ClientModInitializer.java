package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type: the host launcher calls it after every
 * main entrypoint.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
