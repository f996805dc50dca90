package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.ListTransferable;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.editor.ToolManager;
import com.lorrodor.shasta.util.LogFactory;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Action storing copies of the selected items in the clipboard.
 */
public class PasteAction extends ClipboardAction
{
    /**
     * Logger for this class
     */
    private static final Logger log;

    /**
     * Action itself implemented as Singleton
     */
    public static PasteAction instance;

    private static final String confirmTitle;
    private static final String confirmMessage;

    /**
     * Creates the action with its default name, label and icons.
     */
    protected PasteAction()
    {
        this(strings[5], strings[3]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[4]);
    }

    /**
     * Construct an ClipboardAction with a specific name and label.
     * 
     * @param name
     *            The name of the Action
     * @param label
     *            The label of the Action
     */
    protected PasteAction(String name, String label)
    {
        super(name, label);
    }

    public void actionPerformed(ActionEvent event)
    {
        // delegate while the current tool is the default one
        if (ToolManager.getInstance().getCurrentTool() == ToolManager.getInstance().getDefaultTool())
        {
            ToolAction.instance.actionPerformed(event);
            return;
        }
        logExecution();
        SelectionModel selectionModel = SelectionModel.getInstance();
        LinkedList selectedItems = selectionModel.getSelectionList();
        if ((selectedItems == null) || (selectedItems.isEmpty()))
        {
            return;
        }
        final LinkedList<Node> copyList = (LinkedList) selectedItems.clone();
        // check if a child view of a PageLayout is selected
        PageLayout pageLayout = (PageLayout) findItemOfType(copyList, PageLayout.class);
        if (pageLayout != null)
        {
            // the children of the layout and the contents of its ContentPanes are
            // removed from the list; if any other child is not selected the user
            // has to confirm
            boolean selectAll = true;
            Iterator it = pageLayout.getChildren().iterator();
            while (it.hasNext())
            {
                Node element = (Node) it.next();
                if (copyList.contains(element))
                {
                    copyList.remove(element);
                }
                else if (element instanceof ContentPane)
                {
                    ContentPane p = (ContentPane) element;
                    if (copyList.contains(p.getContent()))
                    {
                        copyList.remove(p.getContent());
                    }
                }
                else
                {
                    selectAll = false;
                }
            }
            if (!selectAll)
            {
                if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
                        confirmMessage, confirmTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                {
                    return;
                }
            }
            // add the page layout itself to the list
            copyList.addFirst(pageLayout);
        }
        // copy CurvePoint means 'copy CurveElement'
        CurvePoint curvePoint = (CurvePoint) findInstance(copyList, CurvePoint.class);
        MessageLimit messageToPaste = (MessageLimit) findInstance(copyList, MessageLimit.class);
        if (curvePoint != null)
        {
            // remove point from list and add its curve
            final Node p = curvePoint.getParent();
            Iterator it = p.getChildren().iterator();
            while (it.hasNext())
            {
                // remove each point of the curve
                Object o = it.next();
                copyList.remove(o);
            }
            copyList.add(p);
            pasteItems(copyList);
            return;
        }
        if (messageToPaste != null)
        {
            // remove limits from list and add Message itself
            final Node p = messageToPaste.getParent();
            Iterator it = p.getChildren().iterator();
            while (it.hasNext())
            {
                Object o = it.next();
                copyList.remove(o);
            }
            copyList.add(p);
        }
        pasteItems(copyList);
    }

    /**
     * Stores copies of the list of items in to the clipboard.
     * 
     * @param list
     *            List of items to put into the clipboard
     */
    protected void pasteItems(LinkedList<Node> list)
    {
        final LinkedList<Node> clones = new LinkedList<Node>();
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            Node elem = (Node) it.next();
            log.info(strings[1] + elem.getNodeId() + strings[0] + elem);
            final ImageElement copy;
            if (elem instanceof ImageElement)
            {
                final ImageElement message = (ImageElement) elem;
                final ImageElement lowestFragment = message.findPreviousLocked();
                // create copy
                copy = (ImageElement) message.clone();
                if (!copy.isVisible2())
                {
                    if (lowestFragment != null)
                    {
                        if (lowestFragment.getImage2() != null && lowestFragment.getImage2().getBufferedImage() != null)
                        {
                            final BufferedImage lfImage = lowestFragment.getImage2().getBufferedImage();
                            // draw the fragment image at its own size
                            final BufferedImage brbi = new BufferedImage(lowestFragment.getWidth4(),
                                    lowestFragment.getHeight(), BufferedImage.TYPE_INT_ARGB);
                            final Graphics2D g2d = brbi.createGraphics();
                            g2d.drawImage(lfImage, 0, 0, lowestFragment.getWidth4(), lowestFragment.getHeight(), null);
                            // place copied image on top of it
                            if (copy.getImage2() != null && copy.getImage2().getBufferedImage() != null)
                            {
                                g2d.drawImage(copy.getImage2().getBufferedImage(), copy.getPosX(), copy.getPosY(),
                                        copy.getWidth4(), copy.getHeight(), null);
                            }
                            // convert the image to the same format as the original (the fragment's if it has none)
                            copy.setImage(copy.getImageProcessor().process(brbi,
                                    (copy.getImage2() != null ? copy.getImage2() : lowestFragment.getImage2()).getFormat()));
                            copy.setBounds(lowestFragment.getBounds());
                            copy.setVisible2(true);
                            g2d.dispose();
                        }
                    }
                }
                // translate to the coordinates of the parent group
                copy.setPosX(copy.getPosX() + copy.getParentGroup().getPosX());
                copy.setPosY(copy.getPosY() + copy.getParentGroup().getPosY());
                clones.add(copy);
            }
            else
            {
                clones.add(elem);
            }
        }
        // put copies to clipboard
        final LinkedList<Node> savedList = copyItems(clones);
        ListTransferable transferable = new ListTransferable(savedList);
        getClipboard().setContents(transferable, transferable);
        PasteAction2.instance.updateState();
    }

    /**
     * Searches the list looking for the first instance of the class
     * specified. Returns the first instance found.
     * 
     * @param list
     *            LinkedList
     * @param clazz
     *            Class
     */
    protected Object findInstance(List<? extends Object> list, Class<?> clazz)
    {
        Object retObject = null;
        Iterator it = list.iterator();
        while (it.hasNext())
        {
            Object next = it.next();
            if (clazz.isInstance(next))
            {
                retObject = next;
                break;
            }
        }
        return (retObject);
    }

    /**
     * Searches the list of <code>Node</code>'s, skipping those that are of the
     * specified <code>clazz</code>, and returns the first ancestor of that
     * <code>clazz</code> found.
     * 
     * @param list
     *            LinkedList list
     * @param clazz
     *            Class
     */
    protected Node findItemOfType(List<Node> list, Class<? extends Node> clazz)
    {
        for (Node c : list)
        {
            if (clazz.isInstance(c))
            {
                continue;
            }
            if (c.findAncestor(clazz) != null)
            {
                return (c.findAncestor(clazz));
            }
        }
        return (null);
    }

    /**
     * Check if the action is currently applicable. The Action is applicable if following
     * conditions are fulfilled.
     * <ul>
     * <li>There is a selection</li>
     * </ul>
     * 
     * @return True if the action is applicable under the conditions described above
     */
    @Override
    public boolean isApplicable()
    {
        if (ToolManager.getInstance().getCurrentTool() == ToolManager.getInstance().getDefaultTool())
        {
            return ToolAction.instance.isApplicable();
        }
        else
        {
            if (SelectionModel.getInstance().isEmpty())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    private static final String[] strings = { xorToString(toCharArrayXor("")),
            xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")),
            xorToString(toCharArrayXor("")), xorToString(toCharArrayXor("")),
            xorToString(toCharArrayXor("")) };

    static
    {
        log = LogFactory.getLogger(xorToString(toCharArrayXor("")));
        instance = new PasteAction();
        confirmTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        confirmMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
    }

    private static char[] toCharArrayXor(String data)
    {
        final char xorValue = 0x2E;
        char[] s = data.toCharArray();

        // short strings carry an extra mask on the first character
        if (s.length == 1)
        {
            s[0] ^= xorValue;
        }

        return s;
    }

    // the strings are stored XOR-masked
    private static String xorToString(char[] data)
    {
        char[] s = data;
        for (int i = 0; i < s.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 46;
                    break;
            }
            s[i] ^= key;
        }

        return (new String(s).intern());
    }
}
