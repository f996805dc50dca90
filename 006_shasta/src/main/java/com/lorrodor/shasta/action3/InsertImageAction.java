/*
 * Loads a picture file chosen by the user and places it on the current page as an ImageViewlet.
 * actionPerformed opens a file chooser, created lazily on first use and kept in a field, and
 * passes the chosen file to insertImage with the page centre as the target point. insertImage
 * reads the file into a BufferedImage, registers it with the document through addImage, sizes a
 * viewlet to the registered image and centres it on the point. All of this happens inside one
 * beginEdit/endEdit pair, followed by an update notice and selection of the new viewlet. The
 * string table, logger and shared instance are set up in the static initializer in that order.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;

public class InsertImageAction extends com.lorrodor.shasta.action.BaseAction
{
    /**
     * Used only when reading the image file fails.
     */
    private static final Logger LOG3;

    /**
     * Protected rather than private, so a subclass can build its own instance while still reading
     * the shared string table.
     */
    protected InsertImageAction()
    {
        super(strings24[5], strings24[7]);
        setShortDescription(QResourceManager.getInstance().getString(strings24[4]) + strings24[6] + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings24[3]);
        setDisabledIconFromPath(strings24[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();

        if(!isEnabled())
            return;

        // The page is checked before the dialog opens, so no chooser appears when there is no page
        // to insert into.
        Page container = getCurrentSettings();
        if(container == null)
            return;

        if(fileChooser == null)
            fileChooser = createFileChooser();

        // The dialog is parented to the application's main frame.
        int result = fileChooser.showOpenDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame());

        // Any result other than 0 ends the action without inserting anything.
        if(result != 0)
            return;

        File selectedFile = fileChooser.getSelectedFile();

        // The default target is the page centre, for example (400, 300) on an 800×600 page.
        insertImage(selectedFile, new Point(container.getWidth() / 2, container.getHeight() / 2));
    }

    /**
     * Can be called directly with any file and point. It reads the current page again itself, so
     * it also works when not reached through actionPerformed.
     */
    public void insertImage(File file, Point point)
    {
        Page container = getCurrentSettings();

        if(container == null)
            return;

        // The file extension is passed to the reader along with the stream.
        String extension = FileUtils.getFileExtension(file);

        // The document comes from the page's parent host panel, so images are registered with that
        // document.
        Document2 document = container.getParent().getHostPanel();

        BufferedImage image = null;
        try
        {
            // If reading fails, the error is logged and the method returns before beginEdit. No
            // edit is opened and the page is left unchanged.
            image = ImageUtil2.readImage(new FileInputStream(file.getAbsolutePath()), extension);
        }
        catch(Exception ex)
        {
            LOG3.error(strings24[1], ex);
            return;
        }

        beginEdit();

        // The image is registered under the file's name, and the returned handle is what the
        // viewlet displays.
        CachedImage imageFile = document.addImage(image, file.getName());

        Dimension imageDim = imageFile.getSize();

        ImageViewlet wrapper = new ImageViewlet();
        wrapper.setHostPanel(document);
        wrapper.setImage(imageFile);

        // The viewlet takes the size of the registered image, not of the BufferedImage read above.
        wrapper.setWidth(imageDim.width);
        wrapper.setHeight(imageDim.height);

        // center the image on the given point
        wrapper.setPosX(point.x - wrapper.getWidth() / 2);
        // A 200×100 image aimed at (400, 300) gets position (300, 250). Nothing clamps it, so a
        // point near an edge can leave part of it off the page.
        wrapper.setPosY(point.y - wrapper.getHeight() / 2);

        container.addChild(wrapper);

        com.lorrodor.shasta.document.DocumentManager.getInstance().notifyUpdated(container);
        // The new viewlet, not the page, becomes the selection.
        com.lorrodor.shasta.app.SelectionManager.getInstance().select(this, wrapper);

        endEdit();
    }

    public PreferredFileChooser createFileChooser()
    {
        // The chooser title is the localized text for table entry 0, and a PreviewFileChooser is
        // the concrete type returned.
        String title = QResourceManager.getInstance().getString(strings24[0]);
        PreferredFileChooser fileChooser = new com.lorrodor.shasta.filechooser.PreviewFileChooser(title);
        return fileChooser;
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled() && (getCurrentSettings() != null);
    }

    /**
     * Null until the first actionPerformed, then reused for every later insertion.
     */
    private PreferredFileChooser fileChooser;

    public static InsertImageAction instance;

    private static final String[] strings24;

    // Decodes the string table, then creates the logger and the shared instance.
    static
    {
        // Eight slots, filled in order 0 to 7 by the same step machine used elsewhere. Case 6
        // fills slot 7 and leaves the loop.
        String[] strings = new String[8];
        int index = 0;
        String encoded = "";
        int step = -1;
        for(;;)
        {
            String decoded = decode(prepare(encoded));
            switch(step)
            {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;

                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;

                case 2:
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;

                case 3:
                    strings[index] = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;

                case 4:
                    strings[index] = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;

                case 5:
                    strings[index] = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;

                case 6:
                    strings[index] = decoded;
                    break;

                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }

        strings24 = strings;
        // The logger is created after the table so that failures in insertImage can log with
        // strings24[1].
        LOG3 = DebugLog.getLogger(decode(prepare("")));

        // Created last, because the constructor reads strings24.
        instance = new InsertImageAction();
    }

    /**
     * Only a one-char input is changed here: its lowest bit is flipped before decoding. Longer or
     * empty inputs pass through as their plain char array.
     */
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 1;
        return chars;
    }

    /**
     * Each char is XORed with one of five keys picked by its index modulo 5, and the result is
     * interned.
     */
    private static String decode(char[] chars)
    {
        for(int n = 0, m = chars.length; n < m; n++)
        {
            char c = chars[n];

            switch(n % 5)
            {
                case 0:
                    c ^= 29;
                    break;
                case 1:
                    c ^= 95;
                    break;
                case 2:
                    c ^= 98;
                    break;
                case 3:
                    c ^= 27;
                    break;
                case 4:
                    c ^= 1;
                    break;
            }

            chars[n] = c;
        }

        return new String(chars).intern();
    }
}
