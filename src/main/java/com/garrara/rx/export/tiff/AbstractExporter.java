/*
 * Holds the settings that every exporter shares as plain mutable properties: the output target,
 * page selection, character encoding, offsets, margin handling, TIFF compression and the seal
 * image. Nothing is checked or reconciled here, so an exporter reading these values has to decide
 * how they combine. For example, it decides which of the Writer, OutputStream, File, name or
 * prefix it writes to, and how a single page index relates to a start and end range. The only
 * built-in defaults are multiTiff off and CCITT Group 4 compression.
 */
package com.garrara.rx.export.tiff;

import com.garrara.utils.ISealInfo;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

/**
 * Settings shared by the exporters: where the output goes, which pages are exported, and the
 * engine options. Wrapper types stay null for "not set".
 */
public abstract class AbstractExporter implements IExporter {

    /**
     * This is the same constant that AbstractBuilder uses, so the exporter and builder classes
     * carry one serial version.
     */
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * The Writer, the OutputStream and the seal are transient, so Java serialization leaves them
     * out. A deserialized exporter has them null, and they must be set again.
     */
    private transient Writer outputWriter;
    private transient OutputStream outputStream;
    private File outputFile;
    private String outputFileName;
    private String outputFilePrefix;
    /**
     * Because this is a primitive, it is false until set, unlike the wrapper fields.
     */
    private boolean multiTiff = false;
    /**
     * A TIFF Compression tag value, see ImageConstant.
     */
    private int TIFF_CompressionType = ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4;
    /**
     * Page selection can be one index, a start and end pair, and a list of pages to drop. This
     * class accepts a start after the end, or both an index and a range, exactly as given.
     */
    private Integer pageIndex;
    private Integer startPageIndex;
    private Integer endPageIndex;
    private List<Integer> removePages;
    private String characterEncoding;
    private Integer offsetX;
    private Integer offsetY;
    private Boolean ignorePageMargins;
    private transient ISealInfo sealInfo;

    public Writer getOutputWriter() {
        return outputWriter;
    }

    public void setOutputWriter(Writer outputWriter) {
        this.outputWriter = outputWriter;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public String getOutputFilePrefix() {
        return outputFilePrefix;
    }

    public void setOutputFilePrefix(String outputFilePrefix) {
        this.outputFilePrefix = outputFilePrefix;
    }

    public boolean getMultiTiff() {
        return multiTiff;
    }

    public void setMultiTiff(boolean multiTiff) {
        this.multiTiff = multiTiff;
    }

    public int getTIFF_CompressionType() {
        return TIFF_CompressionType;
    }

    /**
     * Any int is accepted, and nothing here compares it with the ImageConstant values.
     */
    public void setTIFF_CompressionType(int TIFF_CompressionType) {
        this.TIFF_CompressionType = TIFF_CompressionType;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * Passing null returns the index to "not set".
     */
    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getStartPageIndex() {
        return startPageIndex;
    }

    public void setStartPageIndex(Integer startPageIndex) {
        this.startPageIndex = startPageIndex;
    }

    public Integer getEndPageIndex() {
        return endPageIndex;
    }

    public void setEndPageIndex(Integer endPageIndex) {
        this.endPageIndex = endPageIndex;
    }

    public List<Integer> getRemovePages() {
        return removePages;
    }

    /**
     * The caller's list object itself is kept, so later changes to that list show through
     * getRemovePages.
     */
    public void setRemovePages(List<Integer> removePages) {
        this.removePages = removePages;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public Integer getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(Integer offsetX) {
        this.offsetX = offsetX;
    }

    public Integer getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(Integer offsetY) {
        this.offsetY = offsetY;
    }

    public Boolean getIgnorePageMargins() {
        return ignorePageMargins;
    }

    public void setIgnorePageMargins(Boolean ignorePageMargins) {
        this.ignorePageMargins = ignorePageMargins;
    }

    public ISealInfo getSealInfo() {
        return sealInfo;
    }

    public void setSealInfo(ISealInfo sealInfo) {
        this.sealInfo = sealInfo;
    }
}
