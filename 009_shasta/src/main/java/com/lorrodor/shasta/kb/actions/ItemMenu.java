/*
 * Provides a toolbar button whose popup menu lets the user pick a resource for the labelled
 * container on the current page, then stores it as that container's node. Each of the five menu
 * items selects one prototype Node kept in a field. chooseList opens a modal SelectionDialog over
 * the matching ResourceCache list. handle loads the chosen entry into a prototype picked by the
 * entry's type, and applySetting then puts that prototype on the container. Every apply runs
 * inside beginEdit/endEdit, asks FileManager to close the container and republishes the owning
 * page through ChangeNotifier.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.command.ActionStateListener;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.IconNode;
import com.lorrodor.shasta.diagram.IconShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemBar;
import com.lorrodor.shasta.diagram.LabelledContainer;
import com.lorrodor.shasta.diagram.ListBlock;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.RepeatedIconNode;
import com.lorrodor.shasta.diagram.ShapeTable;
import com.lorrodor.shasta.diagram.ValueShape;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.file.ResourceEntry;
import com.lorrodor.shasta.ui2.SelectionDialog;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.PaddedIconButton;
import com.lorrodor.shasta.bb.dialog.Callback;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Serves as the Callback passed to SelectionDialog.selectItem; handle expects the dialog itself as
 * its argument.
 */
public class ItemMenu extends BaseAction
  implements Callback {

    public static ItemMenu instance;
    /**
     * Built lazily on the first button press, and the five item fields stay null until then.
     */
    private JPopupMenu popupMenu;
    /**
     * Keeps where the last SelectionDialog stood when it closed, so the next one opens in the same
     * place.
     */
    private Point lastLocation;
    /**
     * The five prototype nodes are reused across selections; handle overwrites their content
     * before each apply.
     */
    private ListBlock listSetting;
    private IconNode secondSetting;
    private IconShape thirdSetting;
    private ItemBar fourthSetting;
    private RepeatedIconNode fifthSetting;
    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;
    private JMenuItem fourthItem;
    private JMenuItem fifthItem;
    private static String[] strings;

    static {
        // Both entries are built by XOR-ing every character with a key that repeats every five
        // positions. They must be ready before instance is created, because the constructor reads
        // strings[0].
        String[] tempStrings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 47 :
                        (i % 5) == 1 ? 125 :
                        (i % 5) == 2 ? 85 :
                        (i % 5) == 3 ? 115 : 114;
        }
        tempStrings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5) == 0 ? 47 :
                        (i % 5) == 1 ? 125 :
                        (i % 5) == 2 ? 85 :
                        (i % 5) == 3 ? 115 : 114;
        }
        tempStrings[1] = new String(chars).intern();
        strings = tempStrings;
        instance = new ItemMenu();
    }

    public ItemMenu() {
        super(strings[0]);
        setSmallIcon(com.lorrodor.shasta.diagram.ListBlock.ICON);
        setSmallIcon(com.lorrodor.shasta.diagram.ListBlock.ICON);

        listSetting = new ListBlock();
        secondSetting = new IconNode();
        thirdSetting = new IconShape();
        fourthSetting = new ItemBar();
        fifthSetting = new RepeatedIconNode();
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing happens when the current page holds no labelled container.
        LabelledContainer source = currentSelection();
        if (source == null) {
            return;
        }

        if (e.getSource() instanceof ImageButton) {
            ImageButton b = (ImageButton) e.getSource();
            if (popupMenu == null) {
                popupMenu = createPopup();
            }
            // A ShapeTable hides the first, fourth and fifth items; a ValueShape hides the second
            // and third; any other container shows all five. Visibility is reset on each press
            // because the same popup is reused.
            firstItem.setVisible(!(source instanceof ShapeTable));
            secondItem.setVisible(!(source instanceof ValueShape));
            thirdItem.setVisible(!(source instanceof ValueShape));
            fourthItem.setVisible(!(source instanceof ShapeTable));
            fifthItem.setVisible(!(source instanceof ShapeTable));
            Dimension dim = b.getSize();
            // The popup opens just below the button, aligned with its left edge.
            popupMenu.show(b, 0, dim.height);
            return;
        }

        if (e.getSource() instanceof JMenuItem) {
            // Items are matched by identity. Each one passes its own prototype, and that prototype
            // decides which resource list chooseList shows.
            if (e.getSource() == firstItem) {
                chooseList(source, listSetting);
                return;
            }
            if (e.getSource() == fourthItem) {
                chooseList(source, fourthSetting);
                return;
            }
            if (e.getSource() == thirdItem) {
                chooseList(source, thirdSetting);
                return;
            }
            if (e.getSource() == secondItem) {
                chooseList(source, secondSetting);
                return;
            }
            if (e.getSource() == fifthItem) {
                chooseList(source, fifthSetting);
                return;
            }
        }
    }

    /**
     * The owner of source must be a PageNode, otherwise the cast fails before any edit begins. A
     * ValueShape receives a clone of ls, while GroupShape and ShapeTable receive ls itself. Every
     * branch requests the close, republishes the page and ends the edit before returning, so begin
     * and end stay paired.
     */
    protected void applySetting(LabelledContainer source, Node ls) {
        PageNode card = (PageNode) source.getOwner();
        beginEdit();
        if (source instanceof ValueShape) {
            ((ValueShape) source).setValue((Node) ls.clone());
            FileManager.getInstance().requestClose(source);
            ChangeNotifier.getInstance().setValue(this, card);
            endEdit();
            return;
        }
        if (source instanceof GroupShape) {
            ((GroupShape) source).setModel(ls);
            FileManager.getInstance().requestClose(source);
            ChangeNotifier.getInstance().setValue(this, card);
            endEdit();
            return;
        }
        if (source instanceof ShapeTable) {
            ((ShapeTable) source).setPrototype(ls);
        }
        FileManager.getInstance().requestClose(source);
        ChangeNotifier.getInstance().setValue(this, card);
        endEdit();
    }

    /**
     * The ResourceCache list is chosen by the prototype's runtime type, and the first matching
     * instanceof wins. A prototype of none of these types leaves entries null.
     */
    protected void chooseList(LabelledContainer source, Node ls) {
        LinkedList entries = null;
        if (ls instanceof ListBlock) {
            entries = (LinkedList) ResourceCache.getInstance().getSheets();
        } else if (ls instanceof IconShape) {
            entries = (LinkedList) ResourceCache.getInstance().getTextures();
        } else if (ls instanceof IconNode) {
            entries = (LinkedList) ResourceCache.getInstance().getMaps();
        } else if (ls instanceof ItemBar) {
            entries = (LinkedList) ResourceCache.getInstance().getSprites();
        } else if (ls instanceof RepeatedIconNode) {
            entries = (LinkedList) ResourceCache.getInstance().getScripts();
        }

        SelectionDialog dlg = new SelectionDialog(Application.getInstance().getFrame(), ls.getName(), entries);
        // The dialog reopens where it was last closed; the first dialog uses its default position.
        if (lastLocation != null) {
            dlg.setLocation(lastLocation);
        }
        // This action is registered as the dialog's callback only for the modal session and is
        // cleared with null afterwards.
        dlg.selectItem(this);
        boolean b = dlg.showModal();
        // The location is read before dispose, so the next dialog can reuse it.
        lastLocation = dlg.getLocation();
        dlg.dispose();
        dlg.selectItem((Callback) null);
        // A false result from showModal skips applying; otherwise handle receives the dialog.
        if (!b) {
            return;
        }
        handle(dlg);
    }

    /**
     * Re-reads the current selection instead of reusing the one chooseList had, and returns if it
     * is gone. The selected entry's type decides which prototype is filled; for example, a
     * MenuStyle goes into secondSetting. An entry of any other type, or null, changes nothing.
     */
    public void handle(Object obj) {
        SelectionDialog dlg = (SelectionDialog) obj;
        LabelledContainer source = currentSelection();
        if (source == null) {
            return;
        }
        ResourceEntry reference = dlg.getSelectedItem();
        if (reference instanceof ComponentStyle) {
            listSetting.setContent((ComponentStyle) reference);
            applySetting(source, listSetting);
            return;
        }
        if (reference instanceof ToolbarStyle) {
            thirdSetting.setImage((ToolbarStyle) reference);
            applySetting(source, thirdSetting);
            return;
        }
        if (reference instanceof MenuStyle) {
            secondSetting.setReference((MenuStyle) reference);
            applySetting(source, secondSetting);
            return;
        }
        if (reference instanceof SkinDefinition) {
            fourthSetting.setStyle((SkinDefinition) reference);
            applySetting(source, fourthSetting);
            return;
        }
        if (reference instanceof ImageTheme) {
            fifthSetting.setImage((ImageTheme) reference);
            applySetting(source, fifthSetting);
        }
    }

    @Override
    public boolean isApplicable() {
        // Applicable exactly when the current page contains a labelled container.
        if (currentSelection() == null) {
            return false;
        }
        return true;
    }

    @Override
    public ImageButton createButton() {
        // ActionStateListener is attached so the button follows this action's property changes.
        ImageButton ib = new PaddedIconButton(this);
        addPropertyChangeListener(new ActionStateListener(ib));
        return ib;
    }

    @Override
    public void updateState() {
        super.updateState();
        // Shows the icon of the node already set on the container. Other container types, or a
        // container with no node, keep the previous icon.
        LabelledContainer source = currentSelection();
        if (source != null) {
            Node ls = null;
            if (source instanceof ValueShape) {
                ls = ((ValueShape) source).getValue();
            } else if (source instanceof GroupShape) {
                ls = ((GroupShape) source).getModel();
            } else if (source instanceof ShapeTable) {
                ls = ((ShapeTable) source).getPrototype();
            }
            if (ls != null) {
                setSmallIcon(ls.getIcon());
            }
        }
    }

    protected LabelledContainer currentSelection() {
        PageNode page = getCurrentPage();
        if (page != null) {
            // findChild is asked for a LabelledContainer and its result cast; the method returns
            // null when there is no current page.
            return (LabelledContainer) page.findChild(LabelledContainer.class);
        }
        return null;
    }

    /**
     * Creates and wires all five item fields. The popup order (first, fourth, second, third,
     * fifth) differs from the field numbering, and each label appends strings[1] to the node
     * type's display name.
     */
    protected JPopupMenu createPopup() {
        JPopupMenu popup = new JPopupMenu();
        firstItem = new JMenuItem(com.lorrodor.shasta.diagram.ListBlock.name + strings[1],
                com.lorrodor.shasta.diagram.ListBlock.ICON);
        fourthItem = new JMenuItem(com.lorrodor.shasta.diagram.ItemBar.DISPLAY_NAME + strings[1],
                com.lorrodor.shasta.diagram.ItemBar.ICON);
        secondItem = new JMenuItem(com.lorrodor.shasta.diagram.IconNode.displayName + strings[1],
                com.lorrodor.shasta.diagram.IconNode.ICON);
        thirdItem = new JMenuItem(com.lorrodor.shasta.diagram.IconShape.displayName + strings[1],
                com.lorrodor.shasta.diagram.IconShape.ICON);
        fifthItem = new JMenuItem(com.lorrodor.shasta.diagram.RepeatedIconNode.displayName + strings[1],
                com.lorrodor.shasta.diagram.RepeatedIconNode.ICON);
        firstItem.addActionListener(this);
        fourthItem.addActionListener(this);
        secondItem.addActionListener(this);
        thirdItem.addActionListener(this);
        fifthItem.addActionListener(this);

        popup.add(firstItem);
        popup.add(fourthItem);
        popup.add(secondItem);
        popup.add(thirdItem);
        popup.add(fifthItem);
        return popup;
    }

}
