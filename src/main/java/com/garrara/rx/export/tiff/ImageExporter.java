/*
 * Holds the settings of one image export on top of the common exporter fields;
 * ImageExporterBuilder fills them in and IImageExporter reads them. Besides plain values it
 * resolves a color model. setColorModelFS builds one through ColorMaps and setColorModel stores a
 * given one, both in the same field, so the later call wins. Defaults are gray byte image mode,
 * black-and-white output on, nColors 0, an empty filter name, and neither landscape nor
 * single-image.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.util.FilterAttributes;
import com.garrara.rx.export.colormaps.ColorMaps;

import java.awt.image.IndexColorModel;

import org.apache.commons.lang.Validate;

public class ImageExporter extends AbstractExporter implements IImageExporter {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private Integer pageGap;
    private ImageType imageType;
    private SourceType sourceType;
    private int nColors=0;
    private Float zoom;
    private Long dpi;
    /**
     * Defaults to ImageConstant.TYPE_BYTE_GRAY (10). Any int is accepted, with no check against
     * the TYPE_ constants.
     */
    private int imageMode=ImageConstant.TYPE_BYTE_GRAY;
    private IndexColorModel colorModel=null;
    /**
     * Each exporter starts with its own FilterAttributes instance, and setAttribute replaces it,
     * null included.
     */
    FilterAttributes attribute = new FilterAttributes();
    
    private  String filtername="";
    private boolean toBWImage=true;

    /**
     * @return the pageGap
     */
    public Integer getPageGap() {
        return pageGap;
    }

    private boolean multiTiff= false;
    
    public void setPageGap(Integer pageGap) {
        this.pageGap = pageGap;
    }

    /**
     * @return the imageType
     */
    public ImageType getImageType() {
        return imageType;
    }

    private boolean singleImage=false;


    public void setImageType(ImageType imageType) {
        // Commons Lang throws IllegalArgumentException with this message on null. imageType is
        // therefore never null once set, though it is null until the first call.
        Validate.notNull(imageType, "imageType must not be null");
        this.imageType = imageType;
    }

   


    public SourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }


    /**
     * @return the zoom
     */
    public Float getZoom() {
        return zoom;
    }

    public void setZoom(Float zoom) {
        this.zoom = zoom;
    }

    /**
     * @return the dpi
     */
    public Long getDpi() {
        return dpi;
    }

    public void setDpi(Long dpi) {
        this.dpi = dpi;
    }
    public void setImageMode(int imageMode){
        this.imageMode=imageMode;
    }
    public int getImageMode( ){
        return this.imageMode;
    }
    public int getnColors() {
        return nColors;
    }
    public void setnColors(int nColors) {
        this.nColors = nColors;
    }
    /**
     * Any exception from ColorMaps, such as for a string that loads no table and is not hex,
     * propagates and leaves the previous color model in place.
     */
    public void setColorModelFS(String colorModelFS) throws Exception {
        colorModel=ColorMaps.getColorModel(colorModelFS);
    }
    
    public IndexColorModel getColorModel() {
        return colorModel;
    }
    public void setColorModel(IndexColorModel colorModel) {
        this.colorModel = colorModel;
    }
    public FilterAttributes getAttribute() {
        return attribute;
    }
    public void setAttribute(FilterAttributes attribute) {
        this.attribute = attribute;
    }
    public String getFiltername() {
        return filtername;
    }
    public void setFiltername(String filtername) {
        this.filtername = filtername;
    }
    public boolean isToBWImage() {
        return toBWImage;
    }
    public void setToBWImage(boolean toBWImage) {
        this.toBWImage = toBWImage;
    }
    
    public boolean getSingleImage() {
        return singleImage;
    }
   
    public void setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
    }
    private boolean landscape=false;
    public boolean getLandscape() {
        return landscape;
    }
    
    public void setLandscape(boolean landscape) {
        this.landscape=landscape;
    }
}
