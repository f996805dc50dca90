/*
 * Diagram node that draws an image scaled to its bounds, with an adjustable opacity, and owns two
 * Branch ports, one start and one end. The image is kept registered with the node's document:
 * attachTo and readItem both route it through setImageRef. Saving writes the alpha, the image's
 * name and one child element per port. Loading resolves the name back through the document, and it
 * rebuilds both ports from scratch. paint composes with the alpha and can add an event icon when
 * either port has children.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.archive.ImageResource;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.menu.BoldHeaderViewMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class ImageViewlet extends Node implements Contentful
{
    public static final String CHILD_TAG = unscrambleString(scrambleChars(""));
    public static final String DISPLAY_NAME =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));

    public static final Icon VIEW_EVENT_ICON =
        ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars("")));

    public static final String ALPHA_ATTR = unscrambleString(scrambleChars(""));
    public static final String IMAGE_REF_ATTR = unscrambleString(scrambleChars(""));

    public static final String START_PORT_TAG = unscrambleString(scrambleChars(""));
    public static final String END_PORT_TAG = unscrambleString(scrambleChars(""));

    /**
     * 1.0 means fully opaque; paint leaves the composite untouched at that value.
     */
    private float alpha = 1.0f;

    private ImageResource image;

    /**
     * Both ports are created with this node as parent; clone and readItem rebuild them the same
     * way.
     */
    private Branch startPort = new Branch(this, START_PORT_TAG);
    private Branch endPort = new Branch(this, END_PORT_TAG);

    @Override
    public void attachTo(DocumentItem frame)
    {
        super.attachTo(frame);

        // Re-running setImageRef after attaching registers the image with the new frame's document
        // and keeps whatever instance addItem returns.
        if (getImageRef() != null)
        {
            setImageRef(getImageRef());
        }
    }

    @Override
    public Object clone()
    {
        // The image and both ports are cloned and the ports reparented to the copy, so editing the
        // clone's ports leaves the original's untouched.
        ImageViewlet r = (ImageViewlet)super.clone();
        r.image = image == null ? null : (ImageResource)image.clone();

        r.startPort = (Branch)startPort.clone();
        r.startPort.setParent(r);

        r.endPort = (Branch)endPort.clone();
        r.endPort.setParent(r);

        return r;
    }

    @Override
    public String getTypeName()
    {
        return IMAGE_REF_ATTR;
    }

    @Override
    public String getDisplayName()
    {
        return DISPLAY_NAME;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public void setAlpha(float value)
    {
        alpha = value;
    }

    public ImageResource getImageRef()
    {
        return image;
    }

    public void setImageRef(ImageResource value)
    {
        // Stores the object returned by the document's addItem, not necessarily the one passed in,
        // and needs the node to be attached to a document first.
        image = (ImageResource)getDocument().addItem(value);
    }

    @Override
    public Collection getElementNodes()
    {
        // Builds a new list on each call, so changing the returned collection does not replace
        // either port.
        Collection r = new LinkedList();
        r.add(startPort);
        r.add(endPort);
        return r;
    }

    public Branch getStartPort()
    {
        return startPort;
    }

    public void setStartPort(Branch value)
    {
        startPort = value;
    }

    public Branch getEndPort()
    {
        return endPort;
    }

    public void setEndPort(Branch value)
    {
        endPort = value;
    }

    public void copyFrom(Contentful alphaSource)
    {
        // Only the alpha is copied; a null source or one that is not an ImageViewlet leaves this
        // node unchanged.
        if (alphaSource == null || !(alphaSource instanceof ImageViewlet))
        {
            return;
        }
        setAlpha(((ImageViewlet)alphaSource).getAlpha());
    }

    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;

        // Setting the composite only when alpha differs from 1.0 pairs with the reset below, which
        // restores full opacity so later drawing on the same Graphics is not faded.
        if (alpha != 1.0f)
        {
            g2d.setComposite(
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }

        BufferedImage im = image.getImage();
        if (im != null)
        {
            g2d.drawImage(im, getX(), getY(), getWidth(), getHeight(), null);
        }

        if (alpha != 1.0f)
        {
            g2d.setComposite(
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        }

        // The icon is drawn 3 pixels in from the top-left corner, only when the application's
        // view-event-icon setting is on and at least one port has children.
        if (QViewletBuilderApp.getViewletBuilderApp().getViewEventIcons() &&
            (startPort.getChildren().size() > 0 || endPort.getChildren().size() > 0))
        {
            VIEW_EVENT_ICON.paintIcon(null, g, getX() + 3, getY() + 3);
        }
    }

    @Override
    public void writeItem(DocumentItem frame, Element node)
    {
        super.writeItem(frame, node);
        node.setAttribute(ALPHA_ATTR, XmlUtils.floatToString(getAlpha()));
        if (image != null)
        {
            // The image is removed from the frame's items and only its name is written; readItem
            // looks that name up with getItem and re-registers the result through setImageRef.
            frame.removeItem(image);
            node.setAttribute(IMAGE_REF_ATTR, image.getName());
        }

        if (startPort != null)
        {
            Element ref = new Element(startPort.getName());
            startPort.writeItem(frame, ref);
            node.addContent(ref);
        }
        if (endPort != null)
        {
            Element ref = new Element(endPort.getName());
            endPort.writeItem(frame, ref);
            node.addContent(ref);
        }
    }

    @Override
    public void readItem(DocumentItem frame, Element node) throws Exception
    {
        super.readItem(frame, node);
        // A missing alpha attribute falls back to 1.0, fully opaque.
        setAlpha(XmlUtils.getAttributeFloat(node, ALPHA_ATTR, 1.0f));

        String imageRef = node.getAttributeValue(IMAGE_REF_ATTR);
        if (imageRef != null)
        {
            setImageRef((ImageResource)frame.getItem(imageRef));
        }

        Element ref;

        // Fresh ports replace the old ones, so a node whose element lacks a port child loads with
        // an empty port instead of keeping earlier children.
        startPort = new Branch(this, START_PORT_TAG);
        ref = node.getChild(startPort.getName());
        if (ref != null)
        {
            startPort.readItem(frame, ref);
        }

        endPort = new Branch(this, END_PORT_TAG);
        ref = node.getChild(endPort.getName());
        if (ref != null)
        {
            endPort.readItem(frame, ref);
        }
    }

    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getKViewField();
    }

    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return BoldHeaderViewMenu.getInstance();
    }

    /**
     * A one-character key gets an extra XOR with 0x16 here; combined with mutate's 0x70 at index
     * 0, its character is XORed with 0x70 ^ 0x16 = 0x66 in total.
     */
    private static char[] scrambleChars(String key)
    {
        char[] code = key.toCharArray(); // convert to chars
        if (code.length == 1)
        {
            // single characters get an extra xor
            code[0] ^= (char)(0x16);
        }
        return code;
    }

    private static String unscrambleString(char[] code)
    {
        mutate(code);
        return new String(code).intern();
    }

    /**
     * XORs each character with one of five keys chosen by its index mod 5; index 6 gives 6 % 5 = 1
     * and uses 0x56.
     */
    private static void mutate(char[] code)
    {
        // bitwise xor for character replacement
        for (int i = 0, n = code.length; i < n; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    code[i] ^= (char)(0x70);
                    break;
                case 1:
                    code[i] ^= (char)(0x56);
                    break;
                case 2:
                    code[i] ^= (char)(0x43);
                    break;
                case 3:
                    code[i] ^= (char)(0x6E);
                    break;
                default:
                    code[i] ^= (char)(0x16);
                    break;
            }
        }
    }
}
