import com.garrara.rx.export.ExportParam;
import com.garrara.rx.export.RXConverter;
import com.garrara.rx.export.tiff.ImageConstant;
import com.garrara.rx.export.tiff.ImageType;

import java.util.Arrays;

/**
 * Runs one RXConverter job and prints the files it wrote:
 * Convert <job> <input> <output-prefix> [filter]
 * job: Image2tiff, pdf2image, pdf2imagepro, pdf2tiff, pdf2tiffpro, rxprint2image or rxprint2tiff.
 */
public class Convert {

	public static void main(String[] args) throws Exception {
		String job = args[0];
		boolean tiff = job.toLowerCase().contains("tiff");
		ExportParam param = new ExportParam();
		param.setInputFS(args[1]);
		param.setOutDirPrefix(args[2]);
		param.setImageType(tiff ? ImageType.TIF : ImageType.PNG);
		param.setImageConstant(ImageConstant.TYPE_BYTE_GRAY);
		param.setTiffConstants(ImageConstant.TIFF_COMPRESSION_LZW);
		if (args.length > 3) {
			param.setFiltername(args[3]);
		}
		RXConverter converter = new RXConverter();
		converter.setExptParam(param);
		RXConverter.class.getMethod(job).invoke(converter);
		if (converter.getExportFileList() != null) {
			converter.getExportFileList().forEach(System.out::println);
		} else {
			Arrays.stream(converter.getExportFile()).forEach(System.out::println);
		}
	}
}
