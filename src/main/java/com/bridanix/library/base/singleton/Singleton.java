/*
 * Lazily creates one instance per Singleton object through create().
 */
package com.bridanix.library.base.singleton;

/**
 * One instance, made on first use.
 */
public abstract class Singleton<T> {

    private volatile T instance;

    protected abstract T create();

    public T get() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the lock makes create run only once.
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
