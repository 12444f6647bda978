/*
 * Reads an image with ImageIO, logs its height and width at debug level, and can crop a rectangle
 * from it into a PNG file. The crop first runs the debug check, which also rejects files no reader
 * understands, and then decodes the file a second time. I/O failures are rethrown unchecked, with
 * the cause text appended to the shared message.
 */
package com.test.imagesutils;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImagesInteractionUtils {
	
 	private static final String ERROR_MSG = "Error with Image File - see stacktrace";
	
	private ImagesInteractionUtils() {
		throw new IllegalStateException("Utility class");
	}

	public static void cropExistingImageAndSave(String originalImagepath, String outputPath, String cropImageName,
			int x, int y, int width, int height) {

		debugImageProperties(originalImagepath);

		File imageFile = new File(originalImagepath);
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(imageFile);
		} catch (IOException e) {
			throw new UnsupportedOperationException(ERROR_MSG+e);
		}
		// getSubimage throws RasterFormatException when the rectangle leaves the image, e.g. x=90
		// with width=20 on a 100-pixel-wide image.
		BufferedImage croppedImage = bufferedImage.getSubimage(x, y, width, height);
		// Plain concatenation, so outputPath must end with a separator: "out/" and "logo" give
		// out/logo.png.
		File pathFile = new File(outputPath + cropImageName+".png");
		try {
			ImageIO.write(croppedImage, "PNG", pathFile);
		} catch (IOException e) {
			throw new UnsupportedOperationException(ERROR_MSG+e);
		}
	}

	public static void debugImageProperties(String originalImagepath) {
		File imageFile = new File(originalImagepath);
		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(imageFile);
		} catch (IOException e) {
			throw new UnsupportedOperationException(ERROR_MSG+e);
		}
		if (bufferedImage == null) {
			throw new UnsupportedOperationException(ERROR_MSG + " - no image reader for " + originalImagepath);
		}
		Logging.logReporter(Status.DEBUG, "debugImageProperties - Image Height: " + bufferedImage.getHeight());
		Logging.logReporter(Status.DEBUG, "debugImageProperties - Image Width : " + bufferedImage.getWidth());
	}

}
