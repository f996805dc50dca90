/*
 * Lets the user choose one image file and places it at its natural size on the current page.
 * actionPerformed shows a file chooser, created on first use and then reused, and passes the file
 * and the page centre to importImage. importImage reads the image, registers it with the document,
 * builds an ImageViewlet centred on the given point and adds it inside one edit. A read failure is
 * logged and ends the import before any edit begins.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.AcceptFilterChooser;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Imports an image file into the current page.
 */
public class ImportImageAction extends BaseAction {

    /**
     * Assigned in the static initializer and used only to report read failures.
     */
    private static final Logger logger;

    /**
     * Created last in the static initializer, after the strings and the logger it depends on.
     */
    public static ImportImageAction instance;


    /**
     * Kept between invocations so the same chooser is shown each time.
     */
    private PersistentFileChooser fileChooser;


  protected ImportImageAction() {
    super(strings[1], strings[6]);
    // The description is the resource text, then entry 5, then the accelerator description.
    setShortDescription(QResourceManager.getInstance().getString(strings[2]) + strings[5] + StringUtils2.describeKeyStroke(this.getAccelerator()));
    setSmallIconFromPath(strings[4]);
    setDisabledIconFromPath(strings[3]);
  }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
      logExecution();
      // A disabled action returns after logging, before any dialog appears.
      if ( ! isEnabled()) return;

      // Insertion is relative to the current page.
      Page page = getCurrentSettings();
      if (page == null) return;

      if(fileChooser == null) fileChooser = createFileChooser();
      // Any result other than approval, including cancel, ends the action.
      if(fileChooser.showOpenDialog(AppConfig.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) return;

      // Position the new image at the exact center of the current page.
      Point loc = new Point(page.getWidth() / 2, page.getHeight() / 2);
      importImage(fileChooser.getSelectedFile(), loc);
    }

    public void importImage(File aImageFile, Point aLocation) {
      // The page is fetched again, so importImage can also be called directly with any location.
      Page page = getCurrentSettings();
      if (page == null) return;

      // The file extension is passed to the reader as the format.
      String format = FileUtils.getFileExtension(aImageFile);

      Document2 doc = page.getParentDocument().getHostPanel();
      BufferedImage image = null;
      try {
        image = ImageUtils.readImage(new FileInputStream(aImageFile.getAbsolutePath()), format);
      } catch(Exception e) {
        logger.error(strings[0], e);
        return;
      }
      beginEdit();

      // Add a cached image to the resource collection.
      CachedImage cachedImage = doc.addImage(image, aImageFile.getName());

      // Create a new viewlet for the image.
      Dimension imageSize = cachedImage.getSize();
      ImageViewlet viewlet = new ImageViewlet();
      viewlet.initFromContext(doc);
      viewlet.setImage(cachedImage);
      viewlet.setWidth(imageSize.width);
      viewlet.setHeight(imageSize.height);
      // Subtracting half the size puts the image centre on aLocation; example: a 200 by 100 image
      // at (400, 300) is placed at (300, 250).
      viewlet.setPosX(aLocation.x - (viewlet.getWidth() / 2));
      viewlet.setPosY(aLocation.y - (viewlet.getHeight() / 2));

      // Add the viewlet to the current page.
      page.addChild(viewlet);

      // Listeners learn about the page before the new viewlet is published.
      DocumentManager.getInstance().notifyUpdated(page);
      EventDispatcher.getInstance().setValue(this, viewlet);
      endEdit();
    }

  /**
   * Builds a chooser whose filter description comes from resource entry 7; actionPerformed calls
   * it only while fileChooser is null.
   */
  public PersistentFileChooser createFileChooser() {
    String filterDescription = QResourceManager.getInstance().getString(strings[7]);
    return new AcceptFilterChooser(filterDescription);
  }

  @Override
  public boolean isApplicable() {
      // Requires editing to be enabled and a current page, as both action paths do.
      return isEditingEnabled() && getCurrentSettings() != null;
  }


    /**
     * Filled before the logger and instance are created, since the constructor reads entries 1 to
     * 6.
     */
    private static final String[] strings;
    /** Decodes the scrambled string table, then creates the logger and the shared instance.
      */
    static {
        String v[] = new String[8];
        v[0] = unscrambleToString(toScrambledChars(""));
        v[1] = unscrambleToString(toScrambledChars(""));
        v[2] = unscrambleToString(toScrambledChars(""));
        v[3] = unscrambleToString(toScrambledChars(""));
        v[4] = unscrambleToString(toScrambledChars(""));
        v[5] = unscrambleToString(toScrambledChars(""));
        v[6] = unscrambleToString(toScrambledChars(""));
        v[7] = unscrambleToString(toScrambledChars(""));
        strings = v;
        logger = LogHelper.getLogger(unscrambleToString(toScrambledChars("")));
        instance = new ImportImageAction();
    }
    /**
     * Compile-time constants, usable in the static initializer above despite being declared after
     * it.
     */
    private static final int X0 = 0x23;
    private static final int X1 = 0x24;
    private static final int X2 = 0x52;
    private static final int X3 = 0x51;
    private static final int X4 = 0x44;
    /** Converts <tt>aInput</tt> into a character array; the first
      * character of an input shorter than two characters is masked.
      */
    private static char[] toScrambledChars(String aInput) {
        // Only a one-character input is masked here, with X4; longer inputs pass through
        // unchanged.
        char[] output = aInput.toCharArray();
        if(output.length == 1) output[0] = (char) (output[0] ^ X4);
        return output;
    }
    /** Applies the cyclic XOR key to the characters and interns the result.
      */
    private static String unscrambleToString(char[] aInput) {
        for(int i = 0; i < aInput.length; i++) {
            // The key depends on the position modulo 5, so index 5 uses X0 again; the array is
            // overwritten in place.
            switch(i % 5) {
            case 0: aInput[i] = (char) (aInput[i] ^ X0); break;
            case 1: aInput[i] = (char) (aInput[i] ^ X1); break;
            case 2: aInput[i] = (char) (aInput[i] ^ X2); break;
            case 3: aInput[i] = (char) (aInput[i] ^ X3); break;
            default: aInput[i] = (char) (aInput[i] ^ X4); break;
            }
        }
        return new String(aInput).intern();
    }    
}
