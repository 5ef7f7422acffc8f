/*
 * Concrete builder for ImageExporter. Each instance creates one exporter in its constructor, and
 * its setters write straight onto it and return this for chaining. It adds the image settings to
 * the common ones from AbstractExporterBuilder.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.util.FilterAttributes;

import java.awt.image.IndexColorModel;

public class ImageExporterBuilder extends AbstractExporterBuilder<ImageExporterBuilder, ImageExporter> {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;



    /**
     * constructor
     */
    protected ImageExporterBuilder() {
        // The protected constructor is reached through the Exporters factories in this package.
        // The new exporter belongs to this builder alone.
        super(new  ImageExporter());
    }

    public ImageExporterBuilder setPageGap(Integer pageGap){
        getObject().setPageGap(pageGap);
        return this;
    }

    public ImageExporterBuilder setImageType(ImageType imageType){
        getObject().setImageType(imageType);
        return this;
    }

    public ImageExporterBuilder setSourceType(SourceType sourceType){
        getObject().setSourceType(sourceType);
        return this;
    }

    public ImageExporterBuilder setZoom(Float zoom){
        getObject().setZoom(zoom);
        return this;
    }

    /**
     * Takes a primitive long, boxed into the exporter's Long, so dpi can be set here but not
     * cleared to null.
     */
    public ImageExporterBuilder setDpi(long dpi){
        getObject().setDpi(dpi);
        return this;
    }

    /**
     * Overrides the protected inherited setter and makes it public, with this builder as the
     * return type.
     */
    @Override
    public ImageExporterBuilder setTIFF_CompressionType(int TIFF_CompressionType){
        getObject().setTIFF_CompressionType(TIFF_CompressionType);
        return this;
    }
    
    public ImageExporterBuilder setImageMode(int imageMode){
        getObject().setImageMode(imageMode);
        return this;
    }
    
    public ImageExporterBuilder setnColors(int nColors){
        getObject().setnColors(nColors);
        return this;
    }
    
    /**
     * Resolves the color model at once through ColorMaps, so a bad path or a non-hex string throws
     * from this call.
     */
    public ImageExporterBuilder setColorModelFS(String colorModel) throws Exception {
        getObject().setColorModelFS(colorModel);
        return this;
    }
    
    public ImageExporterBuilder setColorModel(IndexColorModel colorModel) throws Exception {
        getObject().setColorModel(colorModel);
        return this;
    }
    
    public ImageExporterBuilder setFiltername(String filtername)throws Exception {
        getObject().setFiltername(filtername);
        return this;
       
    }
    
    public ImageExporterBuilder setAttribute(FilterAttributes attribute) throws Exception {
        getObject().setAttribute(attribute);
        return this;
       
    }
    
    public ImageExporterBuilder setToBWImage ( boolean toBWImage) throws Exception {
        getObject().setToBWImage(toBWImage);
        return this;
    }

}
