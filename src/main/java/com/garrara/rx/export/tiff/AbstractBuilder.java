package com.garrara.rx.export.tiff;

import java.io.Serializable;

/**
 * Keeps the object that a builder configures and hands it out. T is the concrete builder and U the
 * object it builds.
 */
public abstract class AbstractBuilder<T extends AbstractBuilder<T, U>, U> implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private final U object;

    protected AbstractBuilder(U object) {
        this.object = object;
    }

    protected U getObject() {
        return object;
    }

    /**
     * Returns the configured object itself, not a copy.
     */
    public U build() {
        return object;
    }
}
