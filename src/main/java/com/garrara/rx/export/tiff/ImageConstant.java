/*
 * Integer codes for TIFF compression and pixel layouts, with lookups from names to codes and from
 * compression codes to names. The compression values equal those of the TIFF Compression tag. The
 * TYPE_ values equal the matching java.awt.image.BufferedImage constants, so either set can be
 * passed where the other is expected.
 */
package com.garrara.rx.export.tiff;

public class ImageConstant {

    public final static int TIFF_COMPRESSION_CCITT_1D=2; 
    public final static int TIFF_COMPRESSION_CCITT_GROUP_3=3 ;
    public final static int TIFF_COMPRESSION_CCITT_GROUP_4=4; 
    public final static int TIFF_COMPRESSION_LZW=5;
    public final static int TIFF_COMPRESSION_PACKBITS = 32773;
    
    public final static int TYPE_INT_RGB = 1;
    public final static int TYPE_INT_ARGB = 2;
    public final static int TYPE_INT_ARGB_PRE = 3;
    public final static int TYPE_INT_BGR = 4;
    public final static int TYPE_3BYTE_BGR = 5;
    public final static int TYPE_4BYTE_ABGR = 6;
    public final static int TYPE_4BYTE_ABGR_PRE = 7;
    public final static int TYPE_USHORT_565_RGB = 8;
    public final static int TYPE_USHORT_555_RGB = 9;
    public final static int TYPE_BYTE_GRAY = 10;
    public final static int TYPE_USHORT_GRAY = 11;
    public final static int TYPE_BYTE_BINARY = 12;
    public final static int TYPE_BYTE_INDEXED = 13;
    
    /**
     * Matches the name case-insensitively, so "lzw" gives 5. CCITT_GROUP_4 and any unknown name
     * both fall to the final else and give 4. A null name throws NullPointerException.
     */
    public static int getTiffCompressionTypeFromString(String type){
        int ret= ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4;
        if (type.equalsIgnoreCase("CCITT_1D")){
            ret= ImageConstant.TIFF_COMPRESSION_CCITT_1D;
        } 
        else if (type.equalsIgnoreCase("CCITT_GROUP_3")){
            ret= ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_3;
        } 
        else if (type.equalsIgnoreCase("LZW")){
            ret= ImageConstant.TIFF_COMPRESSION_LZW;
        } 
        else if (type.equalsIgnoreCase("PACKBITS")){
            ret= ImageConstant.TIFF_COMPRESSION_PACKBITS;
        } 
        else
            ret=  ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4;
        
        return ret;
    }
    
    /**
     * Maps a code to a compression name: 4 gives "CCITT T.6", 5 gives "LZW" and 32773 gives
     * "PackBits". Code 3 keeps the initial "CCITT T.4", and 2 or any other code reaches the
     * default, which is also "CCITT T.4".
     */
    public static String getTiffCompressionTypeFromInt(int type){
        String ret = "CCITT T.4";
        switch(type){
            case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4:
                ret = "CCITT T.6";
                break;
            case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_3: 
                break;
            case ImageConstant.TIFF_COMPRESSION_LZW:
                ret = "LZW";
                break;
            case ImageConstant.TIFF_COMPRESSION_PACKBITS:
                ret = "PackBits";
                break;
            default: 
                ret = "CCITT T.4";
                
        }
        return ret;
    }
    
    /**
     * Case-insensitive like the compression lookup, so "int_argb" gives 2. Every branch replaces
     * the initial USHORT_GRAY value. BYTE_GRAY has no branch of its own, so it and every unknown
     * name give TYPE_BYTE_GRAY (10). A null name throws NullPointerException.
     */
    public static int getImageTypeFromString(String type){
        int ret= ImageConstant.TYPE_USHORT_GRAY;
        if (type.equalsIgnoreCase("INT_RGB")){
            ret= ImageConstant.TYPE_INT_RGB;
        } 
        else if (type.equalsIgnoreCase("INT_ARGB")){
            ret= ImageConstant.TYPE_INT_ARGB;
        } 
        else if (type.equalsIgnoreCase("INT_ARGB_PRE")){
            ret= ImageConstant.TYPE_INT_ARGB_PRE;
        } 
        else if (type.equalsIgnoreCase("INT_BGR")){
            ret= ImageConstant.TYPE_INT_BGR;
        } 
        else if (type.equalsIgnoreCase("3BYTE_BGR")){
            ret= ImageConstant.TYPE_3BYTE_BGR;
        } 
        else if (type.equalsIgnoreCase("4BYTE_ABGR")){
            ret= ImageConstant.TYPE_4BYTE_ABGR;
        } 
        else if (type.equalsIgnoreCase("4BYTE_ABGR_PRE")){
            ret= ImageConstant.TYPE_4BYTE_ABGR_PRE;
        } 
        else if (type.equalsIgnoreCase("USHORT_565_RGB")){
            ret= ImageConstant.TYPE_USHORT_565_RGB;
        } 
        else if (type.equalsIgnoreCase("USHORT_555_RGB")){
            ret= ImageConstant.TYPE_USHORT_555_RGB;
        } 
        else if (type.equalsIgnoreCase("USHORT_GRAY")){
            ret= ImageConstant.TYPE_USHORT_GRAY;
        } 
        else if (type.equalsIgnoreCase("BYTE_BINARY")){
            ret= ImageConstant.TYPE_BYTE_BINARY;
        } 
        else if (type.equalsIgnoreCase("BYTE_INDEXED")){
            ret= ImageConstant.TYPE_BYTE_INDEXED;
        } 
        else 
            ret= ImageConstant.TYPE_BYTE_GRAY;
        
        return ret;
    }
}
