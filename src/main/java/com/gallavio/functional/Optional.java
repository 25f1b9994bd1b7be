package com.gallavio.functional;

import androidx.annotation.NonNull;

import java.util.NoSuchElementException;

/**
 * A container object which may or may not contain a non-null value. If a value
 * is present, {@code isPresent()} will return {@code true} and {@code get()}
 * will return the value.
 *
 * <p>Additional methods that depend on the presence or absence of a contained
 * value are provided, such as {@link #orElse(java.lang.Object) orElse()} (return a
 * default value if value not present) and
 * {@link #ifPresent(com.gallavio.functional.Optional.Action) ifPresent()} (execute a block
 * of code if the value is present).
 *
 * <p>This is a value-based
 * class; use of identity-sensitive operations (including reference equality
 * ({@code ==}), identity hash code, or synchronization) on instances of
 * {@code Optional} may have unpredictable results and should be avoided.
 *
 * @param <T> the type of value
 */
public class Optional<T> {

    /**
     * Nested interface used as the argument for the
     * {@link #ifPresent(com.gallavio.functional.Optional.Action) ifPresent()} method.
     * @param <T> the type of value
     */
    public interface Action<T> {

        /**
         * Apply the given value
         *
         * @param value Value to apply
         */
        void apply(T value);
    }

    /**
     * The value held by this Optional
     */
    private T value;

    /**
     * Constructs an empty instance.
     */
    private Optional() {
        this.value = null;
    }

    /**
     *  Constructs an instance with the value present. The instance will
     *  have the value passed as argument.
     *
     * @param value value to store, must be non-null
     */
    private Optional(@NonNull T value) {
        this.value = value;
    }

    /**
     * Creates an empty Optional instance.
     *
     * @param <T> The type of the Optional to create
     * @return An empty Optional
     */
    public static<T> Optional<T> empty() {
        // Raw constructor call; the value stays null, so isPresent() is false and get() throws
        // NoSuchElementException.
        return new Optional();
    }

    /**
     * Creates an Optional describing the given value, which must be non-null.
     *
     * @param value Value to include in the Optional
     * @param <T> The type of the Optional to create
     * @return An Optional describing the given value
     */
    public static<T> Optional<T> of(@NonNull T value) {
        // Nothing here rejects null: a null passed in gives an empty Optional, the same result as
        // ofNullable.
        return new Optional(value);
    }

    /**
     * Creates an Optional describing the given value. If the value is null
     * creates an empty Optional.
     *
     * @param value Value to include in the Optional
     * @param <T> The type of the Optional to create
     * @return An Optional describing the given value, or an empty Optional
     */
    public static<T> Optional<T> ofNullable(T value) {
        // A null argument leaves the value null, which every other method treats as empty.
        return new Optional(value);
    }

    /**
     * If the wrapped value is not null returns {@code true}
     *
     * @return {@code true} if the wrapped value is not null, {@code false}
     * otherwise
     */
    public boolean isPresent() {
        // Presence is defined only by a non-null value, so an empty Optional cannot hold null as a
        // value.
        return value != null;
    }

    /**
     * If the wrapped value is not null, applies the given action to it,
     * otherwise does nothing.
     *
     * @param action the action to be performed if a value is present
     */
    public void ifPresent(Action<T> action) {
        if (value != null) {
            // The action runs at most once and never receives null.
            action.apply(value);
        }
    }

    /**
     * If value is present returns it
     * @return the value
     */
    public T get() {
        // Callers should check isPresent() or use orElse() first, because an empty Optional throws
        // here.
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Applies the given function to the value of the wrapped value, if not null.
     * This has to return the wrapped value of the result to form a new Optional
     *
     * @param fn the function
     * @param <U> The type of the output of the mapping function
     * @return the result of the mapping
     */
    public <U> Optional<U> map(Function<? super T, ? extends U> fn) {
        if (value == null) {
            // The function is never called on an empty Optional.
            return Optional.empty();
        }
        // A null result from the function gives an empty Optional, so map never wraps null.
        return ofNullable(fn.apply(value));
    }

    /**
     * Returns the value if not null otherwise the other value
     *
     * @param other the other value
     * @return the value, if not null, else {@code other}
     */
    public T orElse(T other) {
        // The other value is returned as given, even if it is null.
        return value != null ? value : other;
    }

    @Override
    public boolean equals(Object other) {
        // Two Optionals are equal when both are empty or when their values are equal by equals().
        if (this == other) {
            return true;
        }
        // Comparing by exact class means a subclass instance never equals an Optional.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        boolean result;
        Optional<?> that = (Optional<?>) other;
        if (this.value != null) {
            result = this.value.equals(that.value);
        } else {
            result = that.value == null;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Empty gives 0, and a present value gives its own hash, which keeps hashCode consistent
        // with equals.
        return value != null ? value.hashCode() : 0;
    }
}
