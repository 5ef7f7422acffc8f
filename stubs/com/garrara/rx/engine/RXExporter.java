// Stand-in for the report engine's exporter interface.
package com.garrara.rx.engine;

/**
 * Exports a report with the parameters set on it.
 */
public interface RXExporter {

    void setParameter(RXExporterParameter parameter, Object value);

    void exportReport();
}
