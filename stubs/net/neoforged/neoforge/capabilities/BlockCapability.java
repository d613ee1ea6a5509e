// Stand-in for NeoForge's block capability: here just the type it yields.
package net.neoforged.neoforge.capabilities;

public record BlockCapability<T, C>(Class<T> typeClass) {}
