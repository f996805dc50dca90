// Stands in for javax.media.jai.PlanarImage (Java Advanced Imaging core, whose jar Maven Central does
// not serve): an image of the JAI operations, here held whole in a java.awt.image.BufferedImage.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class PlanarImage implements RenderedImage {

    private BufferedImage image;

    protected PlanarImage(BufferedImage image) {
        this.image = image;
    }

    /** The image as a PlanarImage, its pixels copied where it is no BufferedImage. */
    public static PlanarImage wrapRenderedImage(RenderedImage im) {
        if (im instanceof PlanarImage) {
            return (PlanarImage) im;
        }
        return new PlanarImage(toBufferedImage(im));
    }

    static BufferedImage toBufferedImage(RenderedImage im) {
        if (im instanceof BufferedImage) {
            return (BufferedImage) im;
        }
        if (im instanceof PlanarImage) {
            return ((PlanarImage) im).getAsBufferedImage();
        }
        ColorModel cm = im.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(im.getWidth(), im.getHeight());
        im.copyData(raster.createWritableTranslatedChild(im.getMinX(), im.getMinY()));
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /** The image; null once disposed. */
    public BufferedImage getAsBufferedImage() {
        return image;
    }

    /** Lets the pixels go. */
    public void dispose() {
        image = null;
    }

    public Vector<RenderedImage> getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return image.getProperty(name);
    }

    public String[] getPropertyNames() {
        return image.getPropertyNames();
    }

    public ColorModel getColorModel() {
        return image.getColorModel();
    }

    public SampleModel getSampleModel() {
        return image.getSampleModel();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getMinX() {
        return image.getMinX();
    }

    public int getMinY() {
        return image.getMinY();
    }

    public int getNumXTiles() {
        return image.getNumXTiles();
    }

    public int getNumYTiles() {
        return image.getNumYTiles();
    }

    public int getMinTileX() {
        return image.getMinTileX();
    }

    public int getMinTileY() {
        return image.getMinTileY();
    }

    public int getTileWidth() {
        return image.getTileWidth();
    }

    public int getTileHeight() {
        return image.getTileHeight();
    }

    public int getTileGridXOffset() {
        return image.getTileGridXOffset();
    }

    public int getTileGridYOffset() {
        return image.getTileGridYOffset();
    }

    public Raster getTile(int tileX, int tileY) {
        return image.getTile(tileX, tileY);
    }

    public Raster getData() {
        return image.getData();
    }

    public Raster getData(Rectangle rect) {
        return image.getData(rect);
    }

    public WritableRaster copyData(WritableRaster raster) {
        return image.copyData(raster);
    }
}
