// Part of the stand-in for the Davisor document converter (com.davisor.publishor, not served by any
// registry): writes the text of a PDF document as an XML document, one element under the root for
// each page in order, holding one element for each line of text on the page, top to bottom. The text
// is taken out by Apache PDFBox; the XML is written by JDOM.
package com.davisor.publishor;

import com.davisor.transformer.TransformerArguments;
import com.davisor.transformer.TransformerOutputStream;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Verifier;
import org.jdom.output.XMLOutputter;

final class PdfPageText {

    private PdfPageText() {
    }

    /** Writes the pages' text to the output's stream, as UTF-8 XML. */
    static void write(TransformerArguments arguments) throws IOException {
        TransformerOutputStream output = (TransformerOutputStream) arguments.getOutput();
        Element root = new Element("document");
        PDDocument document = Loader.loadPDF(new RandomAccessReadBuffer(arguments.getInput().getInputStream()));
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            for (int n = 1; n <= document.getNumberOfPages(); n++) {
                stripper.setStartPage(n);
                stripper.setEndPage(n);
                Element page = new Element("page");
                String[] lines = stripper.getText(document).split("\r?\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = xmlCharacters(lines[i]).trim();
                    if (line.length() > 0) {
                        page.addContent(new Element("line").setText(line));
                    }
                }
                root.addContent(page);
            }
        } finally {
            document.close();
        }
        new XMLOutputter().output(new Document(root), output.getStream());
        output.getStream().flush();
    }

    /** The text less the characters XML cannot hold (controls some fonts map glyphs to). */
    private static String xmlCharacters(String text) {
        StringBuilder kept = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            if (Verifier.isXMLCharacter(text.codePointAt(i))) {
                kept.appendCodePoint(text.codePointAt(i));
            }
        }
        return kept.toString();
    }
}
