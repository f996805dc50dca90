// Stands in for com.davisor.publishor.Publishor (the Davisor document converter, not served by any
// registry): runs conversions, in the caller's thread or in a thread of its own, telling the log of
// each page written and of the end. PDF documents become page images (PdfPageImages, on Apache
// PDFBox) for a file output, and for a stream output an XML document of their pages' text, one
// element under the root for each page (PdfPageText, on PDFBox and JDOM); what none of the served
// packages converts ends with "cannot convert".
package com.davisor.publishor;

import com.davisor.core.InvalidParameterException;
import com.davisor.transformer.TransformerArguments;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerLogStream;
import com.davisor.transformer.TransformerOutput;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerOutputStream;
import com.davisor.transformer.TransformerParameters;
import com.davisor.transformer.event.TransformerTaskEndEvent;

import java.io.IOException;

public class Publishor {

    private static Publishor instance;

    public static synchronized Publishor getInstance() {
        if (instance == null) {
            instance = new Publishor();
        }
        return instance;
    }

    /** Converts in the caller's thread. */
    public void transform(TransformerInputFile input, TransformerParameters parameters, TransformerOutput output,
            TransformerLogStream log, TransformerInputFile licenseFile) throws TransformerException, IOException {
        transform(input, parameters, output, log, licenseFile, false);
    }

    /**
     * Converts the input to the output. In the background the call returns at once and the log learns
     * the outcome from the end event (aborted on a fault); else faults are thrown. The input is closed
     * when the conversion ends. licenseFile is the converter's licence file: this stand-in reads none,
     * and a licence unlocks nothing here.
     */
    public void transform(final TransformerInputFile input, final TransformerParameters parameters,
            final TransformerOutput output, final TransformerLogStream log, TransformerInputFile licenseFile,
            boolean background) throws InvalidParameterException, TransformerException, IOException {
        final TransformerArguments arguments = new TransformerArguments(input, parameters, output, log);
        if (output instanceof TransformerOutputFile && parameters != null
                && (parameters.getCanvasWidth() <= 0 || parameters.getCanvasHeight() <= 0)) {
            throw new InvalidParameterException("canvas size " + parameters.getCanvasWidth() + "x"
                    + parameters.getCanvasHeight());
        }
        if (background) {
            Thread thread = new Thread("Publishor") {
                public void run() {
                    Throwable fault = null;
                    try {
                        convert(arguments);
                    } catch (Throwable t) {
                        fault = t;
                    } finally {
                        input.close();
                    }
                    if (log != null) {
                        log.notify(new TransformerTaskEndEvent(arguments, fault));
                    }
                }
            };
            thread.setDaemon(true);
            thread.start();
            return;
        }
        try {
            convert(arguments);
        } catch (TransformerException e) {
            if (log != null) {
                log.notify(new TransformerTaskEndEvent(arguments, e));
            }
            throw e;
        } finally {
            input.close();
        }
        if (log != null) {
            log.notify(new TransformerTaskEndEvent(arguments, null));
        }
    }

    private void convert(TransformerArguments arguments) throws TransformerException, IOException {
        if (arguments.getOutput() instanceof TransformerOutputFile && arguments.getParameters() != null
                && PdfPageImages.isPdf(arguments.getInput())) {
            PdfPageImages.write(arguments);
            return;
        }
        if (arguments.getOutput() instanceof TransformerOutputStream && PdfPageImages.isPdf(arguments.getInput())) {
            PdfPageText.write(arguments);
            return;
        }
        throw new TransformerException("cannot convert " + arguments.getInput().getFile().getName() + " to "
                + arguments.getOutput().describe());
    }
}
