/*
 * Shared values: the serialization version used by the exporter and builder classes, and a
 * resource bundle name.
 */
package com.garrara.rx.export.tiff;

public interface Constants {

    /**
     * serialVersion
     */
    public static final long SERIAL_VERSION_UID = 10000L;

    /**
     * resourceBundle name
     */
    public static final String RESOURCE_BUNDLE_NAME = "reportexpress-image-export-messages";

}
