// Stand-in for Forge 43's LazyOptional (host): lazily resolved, cached once, empty after invalidate().
package net.minecraftforge.common.util;

import java.util.Objects;
import javax.annotation.Nullable;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    @Nullable private final NonNullSupplier<T> supplier;
    @Nullable private T value;
    private boolean valid = true;

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public boolean isPresent() { return supplier != null && valid; }

    @Nullable
    private T get() {
        if (!isPresent()) return null;
        if (value == null) value = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
        return value;
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    /**
     * Unlike Forge, which also runs the listeners added through addListener, this only marks the
     * value as gone.
     */
    public void invalidate() {
        valid = false;
    }
}
