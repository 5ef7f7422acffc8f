/*
 * Fluent builder base that writes each export setting straight onto the exporter object held by
 * AbstractBuilder and returns itself, so calls chain. The self type T lets a subclass declared as
 * its own T, such as ImageExporterBuilder, keep its own methods available after any inherited
 * setter. The unchecked casts hold only under that declaration. The output target, multi-page TIFF
 * and compression setters are protected, which still lets code in this package, such as the
 * Exporters factories, call them. The page range, encoding, offset, margin and seal setters are
 * public.
 */
package com.garrara.rx.export.tiff;

import com.garrara.utils.ISealInfo;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

public abstract class AbstractExporterBuilder<T extends AbstractExporterBuilder<T, U>, U extends AbstractExporter> extends AbstractBuilder<T, U> {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected AbstractExporterBuilder(U exporter) {
        super(exporter);
    }

    @SuppressWarnings("unchecked")
    protected T setOutputWriter(Writer outputWriter){
        // Each setter applies its value to the wrapped exporter at once, so a later call to the
        // same setter overwrites the earlier value.
        getObject().setOutputWriter(outputWriter);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T setOutputStream(OutputStream outputStream){
        getObject().setOutputStream(outputStream);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T setOutputFile(File outputFile){
        getObject().setOutputFile(outputFile);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T setOutputFileName(String outputFileName){
        getObject().setOutputFileName(outputFileName);
        return (T) this;
    }
    @SuppressWarnings("unchecked")
    protected T setOutputFilePrefix(String outputFilePrefix) {
        getObject().setOutputFilePrefix(outputFilePrefix);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    protected T setMultiTiff(boolean multiTiff) {
        getObject().setMultiTiff(multiTiff);
        return (T) this;
    }


    @SuppressWarnings("unchecked")
    protected T setTIFF_CompressionType(int TiffCompressType) {
        getObject().setTIFF_CompressionType(TiffCompressType);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPageIndex(Integer pageIndex){
        getObject().setPageIndex(pageIndex);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setStartPageIndex(Integer startPageIndex){
        getObject().setStartPageIndex(startPageIndex);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setEndPageIndex(Integer endPageIndex){
        getObject().setEndPageIndex(endPageIndex);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setRemovePages(List<Integer> removePages){
        getObject().setRemovePages(removePages);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCharacterEncoding(String characterEncoding){
        getObject().setCharacterEncoding(characterEncoding);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOffsetX(Integer offsetX){
        getObject().setOffsetX(offsetX);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOffsetY(Integer offsetY){
        getObject().setOffsetY(offsetY);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIgnorePageMargins(Boolean ignorePageMargins){
        getObject().setIgnorePageMargins(ignorePageMargins);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSealInfo(ISealInfo sealInfo) {
        getObject().setSealInfo(sealInfo);
        return (T) this;
    }

    /**
     * Returns whatever build produces for the configured exporter and adds no checks of its own.
     */
    public U getExporter(){
        return build();
    }
}
