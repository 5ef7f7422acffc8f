/*
 * Read-only view of the export settings: output targets, page selection, encoding, offsets and
 * margin handling, serializable along with its implementations. setRemovePages is its one setter.
 */
package com.garrara.rx.export.tiff;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

public interface IExporter extends Serializable {

    Writer getOutputWriter();

    OutputStream getOutputStream();

    File getOutputFile();

    String getOutputFileName();

    Integer getPageIndex();
    Integer getStartPageIndex();
    Integer getEndPageIndex();
    List<Integer> getRemovePages();

    void setRemovePages(List<Integer> removePages);

    String getCharacterEncoding();

    Integer getOffsetX();

    Integer getOffsetY();

    Boolean getIgnorePageMargins();
}
