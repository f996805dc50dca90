// Part of the stand-in for the Davisor document converter (com.davisor.publishor, not served by any
// registry): writes the pages of a PDF document as images, handing on to Apache PDFBox, which renders
// them.
package com.davisor.publishor;

import com.davisor.transformer.TransformerArguments;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerParameters;
import com.davisor.transformer.event.TransformerPageEndEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;

final class PdfPageImages {

    private PdfPageImages() {
    }

    /** Whether the input starts as a PDF document does. */
    static boolean isPdf(TransformerInputFile input) throws IOException {
        InputStream in = input.getInputStream();
        byte[] head = new byte[5];
        in.mark(head.length);
        try {
            return in.read(head) == head.length && new String(head, "ISO-8859-1").equals("%PDF-");
        } finally {
            in.reset();
        }
    }

    /**
     * Renders each page on white, fitted into the canvas (keeping its proportions), and writes it as
     * the output's page file n (from 0), telling the log of each.
     */
    static void write(TransformerArguments arguments) throws TransformerException, IOException {
        TransformerOutputFile output = (TransformerOutputFile) arguments.getOutput();
        TransformerParameters parameters = arguments.getParameters();
        File directory = parameters.getOutputDirectory() != null ? new File(parameters.getOutputDirectory())
                : output.getFile().getAbsoluteFile().getParentFile();
        directory.mkdirs();
        String format = output.getFormat();
        PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(arguments.getInput().getInputStream()));
        try {
            PDFRenderer renderer = new PDFRenderer(document);
            if (!parameters.getAntialiasing()) {
                renderer.setRenderingHints(new java.awt.RenderingHints(java.awt.RenderingHints.KEY_ANTIALIASING,
                        java.awt.RenderingHints.VALUE_ANTIALIAS_OFF));
            }
            for (int n = 0; n < document.getNumberOfPages(); n++) {
                PDRectangle box = document.getPage(n).getCropBox();
                boolean turned = document.getPage(n).getRotation() % 180 != 0;
                float width = turned ? box.getHeight() : box.getWidth();
                float height = turned ? box.getWidth() : box.getHeight();
                float scale = Math.min(parameters.getCanvasWidth() / width, parameters.getCanvasHeight() / height);
                BufferedImage image = renderer.renderImage(n, scale, ImageType.RGB, RenderDestination.EXPORT);
                File pageFile = output.getPageFile(directory, n);
                if (!ImageIO.write(image, format, pageFile)) {
                    throw new TransformerException("no image writer for " + format);
                }
                if (arguments.getLog() != null) {
                    arguments.getLog().notify(new TransformerPageEndEvent(arguments, pageFile));
                }
            }
        } finally {
            document.close();
        }
    }
}
