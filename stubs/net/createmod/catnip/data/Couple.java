// Stand-in for catnip's pair of like values.
package net.createmod.catnip.data;

public record Couple<T>(T first, T second) {
    public T getFirst() { return first; }
}
