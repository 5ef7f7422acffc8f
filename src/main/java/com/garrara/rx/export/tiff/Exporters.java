/*
 * Static entry points that each create a fresh ImageExporterBuilder, set one output target
 * (stream, file, file name or file-name prefix) and the image type, then hand the builder back for
 * further settings. setImageType goes through ImageExporter's null check, so passing a null image
 * type fails here with IllegalArgumentException.
 */
package com.garrara.rx.export.tiff;

import java.io.File;
import java.io.OutputStream;

public class Exporters {

    /**
     * Create ImageExporterBuilder
     * @param outputStream
     * @param imageType
     * @return
     */
    public static ImageExporterBuilder imageExporter(OutputStream outputStream, ImageType imageType){
        return new ImageExporterBuilder()
        .setOutputStream(outputStream)
        .setImageType(imageType);
    }

    /**
     * Create ImageExporterBuilder
     * @param outputFile
     * @param imageType
     * @return
     */
    public static ImageExporterBuilder imageExporter(File outputFile, ImageType imageType){
        return new ImageExporterBuilder()
        .setOutputFile(outputFile)
        .setImageType(imageType);
    }

    /**
     * Create ImageExporterBuilder
     * @param outputFileName
     * @param imageType
     * @return
     */
    public static ImageExporterBuilder imageExporter(String outputFileName, ImageType imageType){
        return new ImageExporterBuilder()
        .setOutputFileName(outputFileName)
        .setImageType(imageType);
    }

    // Create tiffExporter Builder

    public static ImageExporterBuilder tiffExporter(OutputStream outputStream, ImageType imageType ){
        // Same as the stream factory above, but with multiTiff forced to false; multiTiffExporter
        // below forces it to true.
        return new ImageExporterBuilder()
        .setOutputStream(outputStream)
        .setImageType(imageType)
        .setMultiTiff(false);
    }

    public static ImageExporterBuilder multiTiffExporter(OutputStream outputStream, ImageType imageType ){
        return new ImageExporterBuilder()
        .setOutputStream(outputStream)
        .setImageType(imageType)
        .setMultiTiff(true);
    }

    /**
     * Here the caller chooses multiTiff, while the imageExporter factories above leave it unset.
     */
    public static ImageExporterBuilder tiffExporter(String outputFileName, ImageType imageType, boolean multiTiff){
        return new ImageExporterBuilder()
        .setOutputFileName(outputFileName)
        .setImageType(imageType)
        .setMultiTiff(multiTiff);
    }

    /**
     * Sets a prefix rather than a full file name as the output target. The overload below also
     * takes the multiTiff flag.
     */
    public static ImageExporterBuilder imageExporterwithPrefix(String outputFilePrefix, ImageType imageType){
        return new ImageExporterBuilder()
        .setOutputFilePrefix(outputFilePrefix)
        .setImageType(imageType);
    }

    public static ImageExporterBuilder imageExporterwithPrefix(String outputFilePrefix, ImageType imageType, boolean multiTiff){
        return new ImageExporterBuilder()
        .setOutputFilePrefix(outputFilePrefix)
        .setImageType(imageType)
        .setMultiTiff(multiTiff);
    }
}
