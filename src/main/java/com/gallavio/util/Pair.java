/*
 * Immutable pair with null-safe equality and hashing, so pairs can serve as map keys or set
 * members.
 */
package com.gallavio.util;

/**
 * Two values. Two pairs are equal when both their values are equal.
 */
public class Pair<L, R> {

    private final L left;
    private final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Type arguments are not checked at run time, so equality depends only on the two values.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return (left == null ? other.left == null : left.equals(other.left))
                && (right == null ? other.right == null : right.equals(other.right));
    }

    @Override
    public int hashCode() {
        // Pair(1, 2) hashes to 31 * 1 + 2 = 33; a null value counts as 0.
        return 31 * (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
