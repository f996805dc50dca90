/*
 * Asks the user for an image file and places it as an ImageViewlet centered on the current page.
 * actionPerformed checks the action state and page, creates the file chooser on first use and
 * reuses it, then passes the chosen file and the page center to insertImage. insertImage reads the
 * file, has the document turn the image into a BitmapSource, sizes the viewlet to that bitmap, and
 * adds it between beginStateChange and endStateChange. The strings and logger come from the static
 * initializer, which runs before the shared instance is built.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.chooser.ProjectFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.BitmapSource;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.widgets.file.QResourceFileChooser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Action to insert an image on the selected page.
 */
public class InsertImageAction extends BaseAction
    {
    /**
     * Created lazily by actionPerformed on first use and kept for later invocations.
     */
    private QResourceFileChooser fileChooser;

    public static InsertImageAction instance;
    private static final Logger logger;

    protected InsertImageAction()
        {
        // Reads strings[2] to strings[7], so the static block must fill strings before this
        // constructor runs.
        super(strings[3], strings[5]);
        setTooltip(QResourceManager.getInstance().getString(strings[2])
                + strings[4] + TextUtils.keyStrokeText(getAccelerator()));
        setLargeIconFromResource(strings[6]);
        setDisabledIconFromResource(strings[7]);
        }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        if (!isEnabled())
            {
            return;
            }

        Page snapshot = getSnapshot();
        if (snapshot == null)
            {
            return;
            }

        if (fileChooser == null)
            {
            fileChooser = createFileChooser();
            }

        Application application = Application.getInstance();
        if (fileChooser.showOpenDialog(application.getFrame())
                != JFileChooser.APPROVE_OPTION)
            {
            return;
            }

        // The default center is the middle of the page, using integer division: a 801x600 page
        // gives (400, 300).
        insertImage(fileChooser.getSelectedFile(),
                new Point(snapshot.getWidth() / 2, snapshot.getHeight() / 2));
        }

    /**
     * Public entry point that takes any target center. It looks up the page itself again, so it
     * returns without effect when no page is current.
     */
    public void insertImage(File file, Point center)
        {
        Page snapshot = getSnapshot();
        if (snapshot == null)
            {
            return;
            }

        String extension = FileUtils.getFileExtension(file);

        DrawingDocument document
                = snapshot.getContainer().getDocument();

        BufferedImage image;
        try
            {
            // Any exception while opening or decoding the file is logged and ends the method
            // before beginStateChange, so no state change is left open.
            image = ImageUtil2.readImage(new FileInputStream(file.getAbsolutePath()), extension);
            }
        catch (Exception ex)
            {
            logger.error(strings[0], ex);
            return;
            }

        beginStateChange();
        // The viewlet's width and height come from the rendered bitmap, not from the raw
        // BufferedImage.
        BitmapSource bitmap = document.renderImage(image, file.getName());

        Dimension size = bitmap.getSize();

        ImageViewlet imageItem = new ImageViewlet();
        imageItem.setParent((DocumentNode)document);
        imageItem.setImageRef(bitmap);
        imageItem.setWidth(size.width);
        imageItem.setHeight(size.height);
        // Subtracts half the size so the given point lands at the image center: center (400, 300)
        // with a 200x100 bitmap gives x = 300, y = 250.
        imageItem.setX(center.x - (imageItem.getWidth() / 2));
        imageItem.setY(center.y - (imageItem.getHeight() / 2));

        snapshot.addChild(imageItem);
        DocumentManager.getInstance().notifyUpdated(snapshot);
        // The new viewlet, not the page, is published as the new value.
        StateBroadcaster.getInstance().setValue(this, imageItem);

        endStateChange();
        }

    public QResourceFileChooser createFileChooser()
        {
        String importString = QResourceManager.getInstance().getString(strings[1]);
        return new ProjectFileChooser(importString);
        }

    @Override
    public boolean canEnable()
        {
        // Enabled only with an open document and a current page.
        return isDocumentOpen() && getSnapshot() != null;
        }

    static
        {
        String[] decoded = new String[8];
        for (int index = 0; index < decoded.length; index++)
            {
            decoded[index] = decode(prepare(""));
            }
        strings = decoded;
        // The logger is set up before instance is created, so it is ready before the action can be
        // used.
        logger = DebugLog.getLogger(decode(prepare("")));
        instance = new InsertImageAction();
        }

    private static final String[] strings;

    /**
     * Applies an extra mask with 0x4f only to one-character inputs; longer strings pass through
     * unchanged. It returns the same array that decode then rewrites in place.
     */
    private static char[] prepare(String s)
        {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            {
            chars[0] ^= 0x4f;
            }
        return chars;
        }

    // Strings are stored XOR-masked with a five-value cycling key.
    private static String decode(char[] chars)
        {
        for (int position = 0; position < chars.length; position++)
            {
            int key;
            switch (position % 5)
                {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 79;
                    break;
                }
            chars[position] = (char)(chars[position] ^ key);
            }
        return new String(chars).intern();
        }
    }
