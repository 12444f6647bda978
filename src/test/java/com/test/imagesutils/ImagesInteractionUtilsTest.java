/*
 * Checks that cropExistingImageAndSave cuts a rectangle from a PNG and writes it as the given name
 * plus .png in the target folder, and that a missing source throws UnsupportedOperationException.
 */
package com.test.imagesutils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.testng.annotations.Test;

public class ImagesInteractionUtilsTest {

    @Test
    public void cropsAndSavesThePart() throws Exception {
        Path folder = Files.createTempDirectory("images");
        // A black 20x10 image with one red pixel at (5,3) marks where the crop lands.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 3, Color.RED.getRGB());
        File original = folder.resolve("screen.png").toFile();
        ImageIO.write(image, "PNG", original);

        // x=4, y=2, width 6, height 4: the red pixel moves to (5-4, 3-2) = (1,1) in the crop, and
        // (0,0) stays black. The folder ends with a separator and the name has no extension.
        ImagesInteractionUtils.cropExistingImageAndSave(original.getPath(), folder + File.separator, "crop", 4, 2, 6, 4);

        BufferedImage crop = ImageIO.read(folder.resolve("crop.png").toFile());
        assertEquals(crop.getWidth(), 6);
        assertEquals(crop.getHeight(), 4);
        assertEquals(crop.getRGB(1, 1), Color.RED.getRGB());
        assertEquals(crop.getRGB(0, 0), Color.BLACK.getRGB());
    }

    @Test
    public void missingImageIsUnsupported() {
        assertThrows(UnsupportedOperationException.class, () -> ImagesInteractionUtils
                .cropExistingImageAndSave("missing.png", "", "crop", 0, 0, 1, 1));
    }
}
