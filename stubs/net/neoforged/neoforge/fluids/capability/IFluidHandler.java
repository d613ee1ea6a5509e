// Stand-in for NeoForge's fluid handler: only its type is looked up.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandler {}
