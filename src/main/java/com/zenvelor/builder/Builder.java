package com.zenvelor.builder;

/**
 * Builds an object of type T.
 */
public interface Builder<T> {
    /**
     * Returns the object of type T that this builder describes.
     */
    T build();
}
