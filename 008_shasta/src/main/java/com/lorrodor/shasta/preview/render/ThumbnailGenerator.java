/*
 * Runs the Publishor transformer over a document in two ways. renderThumbnail writes page images
 * into an output directory under the temp folder. transformToDocument writes to memory and parses
 * the result into a JDOM document. clearOutputDirectory, renderThumbnail and listThumbnails all
 * work on the same folder, so listThumbnails sees whatever was last rendered there. In preview
 * mode, progress flows through a PageProgressLog and a RenderProgressTask while a modal dialog is
 * shown.
 */
package com.lorrodor.shasta.preview.render;

import com.davisor.core.InvalidParameterException;
import com.davisor.publishor.Publishor;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerOutputStream;
import com.davisor.transformer.TransformerParameters;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Render a series of thumbnails for a document.
 */
public class ThumbnailGenerator 
{
	/**
	 * All constant strings are resolved once at class initialisation, so the resource texts below
	 * need QResourceManager to be usable by then.
	 */
	private static final String[] strings = {
		/* 0 */decodeString(decodeChars("")),
		/* 1 */decodeString(decodeChars("")),
		/* 2 */decodeString(decodeChars("")),
		/* 3 */decodeString(decodeChars("")),
	};
    private static final String tooltipText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String labelText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String titleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static Logger logger = LogHelper.getLogger(decodeString(decodeChars("")));
    /**
     * Shared counter that this class, PageProgressLog and RenderProgressTask each compare with
     * zero; the local named logging in each method is true only while it is zero.
     */
    public static int renderDepth = 0;
    
    /**
     * Overload without a security file; it passes null for it.
     */
    public boolean renderThumbnail(File file, Dimension maximumSize, int pageCount, boolean preview)
        throws InvalidParameterException, TransformerException, IOException, Exception
    {
        return renderThumbnail(file, null, maximumSize, pageCount, preview);
    }

    public Document transformToDocument(File file)
        throws IOException, TransformerException, JDOMException
    {
        return transformToDocument(file, null);
    }

    public boolean renderThumbnail(File file, TransformerInputFile securityFile, Dimension maximumSize, int pageCount, boolean preview)
        throws InvalidParameterException, TransformerException, IOException, Exception
    {
        boolean logging = renderDepth == 0;
        Publishor publisher = Publishor.getInstance();
        File outputDirectory = getOutputDirectory();
        TransformerInputFile inputFile = new TransformerInputFile(file);
        TransformerOutputFile outputFile = new TransformerOutputFile(new File(outputDirectory, strings[1]));
        TransformerParameters parameters = new TransformerParameters();
        
        // Setup sizes, file paths, etc.
        parameters.setCanvasSize(maximumSize.width, maximumSize.height);
        parameters.setOutputDirectory(outputDirectory.getAbsolutePath());
        parameters.setAntialiasing(true);
        parameters.setFontPathPreload(false);
        parameters.setFontPath(QSystemUtilities.getPlatformFontsDirectory().getAbsolutePath());
        
        if (preview) {

            // A progress log so we can learn what page (number) we're on...
            PageProgressLog monitor = new PageProgressLog();

            // The UI job for showing the progress bar
            RenderProgressTask jobProgress = new RenderProgressTask(monitor, pageCount, file.getName());
            
            // The transformation starts with the monitor as its log, before the progress bar is
            // launched. The monitor's fields are what the progress thread polls.
            publisher.transform(inputFile, parameters, outputFile, monitor, securityFile, true);

            // start the job progress bar
            SwingUtilities.invokeLater(
                new ProgressLauncher(this, jobProgress));

            /* Show the progress dialog and return its result. */
            return new ProgressDialog(AppConfig.getInstance().getFrame(), tooltipText).showModal();
        }

        // Without preview no log is attached, and the method returns true once transform returns;
        // failures surface only as the declared exceptions.
        publisher.transform(inputFile, parameters, outputFile, null, securityFile, false);
        
        if (!logging) {
            Node.globalCounter++;
        }
        
        return true;
    }

    public Document transformToDocument(File file, TransformerInputFile securityFile) 
        throws IOException, TransformerException, JDOMException
    {
        Publishor publisher = Publishor.getInstance();
        Document document = null;
        // The whole transform output is buffered in memory, with strings[0] as the stream's second
        // argument. It is then re-read as bytes for the SAX parser, so a large document costs its
        // full size in heap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        publisher.transform(new TransformerInputFile(file), null, 
            new TransformerOutputStream(out, strings[0]), null, securityFile);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        document = new SAXBuilder().build(in);
        out.flush();
        out.close();
        in.close();
        
        if (Node.globalCounter != 0) {
            renderDepth++;
        }
        
        return document;
    }

    public void clearOutputDirectory()
    {
        boolean logging = renderDepth == 0;
        File outputDirectory = getOutputDirectory();

        // Only an existing directory is listed, since listFiles returns null for a missing one; a
        // missing directory goes straight to mkdir.
        if (outputDirectory.exists()) {

            File[] files = outputDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();

                if (!logging) {
                    return;
                }
            }

            if (logging) {
                return;
            }
        }
        outputDirectory.mkdir();
    }
    
    public File getOutputDirectory()
    {
        // Builds a new File on each call from FileUtils.getTempDirectory and a fixed name, so
        // every method here resolves the same folder.
        return new File(FileUtils.getTempDirectory(), strings[2]);
    }
    
    public File[] listThumbnails()
    {
        // The directory must exist here, because listFiles returns null otherwise and Arrays.sort
        // then throws NullPointerException. Files accepted by the filter are ordered by page
        // number, not by name.
        File[] files = getOutputDirectory().listFiles(new ThumbnailFileFilter(this, strings[3]));
        Arrays.sort(files, new FileNumberComparator(this));
        return files;
    }

	static String getTitleText() {
		return titleText;
	}

	static String getLabelText() {
		return labelText;
	}
	
    private static char[] decodeChars(String s) {
		// A one-character input is first XORed with 'C'; longer inputs pass through unchanged to
		// decodeString.
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 'C';
		}
		return c;
	}

	private static String decodeString(char[] enc) {
		// Each character is XORed in place with one of five keys cycling by position, and the
		// result is interned.
		for (int i = 0; i < enc.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 117;
					break;
				default:
					key = 67;
					break;
			}
			enc[i] ^= key;
		}
		return new String(enc).intern();
	}
}
