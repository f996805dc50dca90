package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.ListSelectionDialog;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.view.AbstractIconItem;
import com.lorrodor.shasta.view.BoxTemplate;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.IconTextBox;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.ShapeElement;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListCell;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EntryMenuAction extends BaseAction implements Callback {
    private static final String[] labels = { "", "" };
    public EntryMenuAction() {
        super(labels[1]);
        setSmallIcon(TextListCell.icon);
        setDisabledIcon(TextListCell.icon);
        newEntryAction = new TextListCell();
        fieldAction = new BoxTemplate();
        linkAction = new ImageItem();
        groupAction = new IconTextBox();
        optionAction = new ShapeElement();
    }
    public void actionPerformed(ActionEvent e) {
        logExecution();
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        if ((e.getSource() instanceof ToolbarButton)) {
            ToolbarButton button = (ToolbarButton)e.getSource();
            if (popupMenu == null) {
                popupMenu = createPopupMenu();
            }
            addItem.setVisible(!(view instanceof TableDiagram));
            editItem.setVisible(!(view instanceof SingleChildPanel));
            deleteItem.setVisible(!(view instanceof SingleChildPanel));
            moveItem.setVisible(!(view instanceof TableDiagram));
            copyItem.setVisible(!(view instanceof TableDiagram));
            Dimension size = button.getSize();
            popupMenu.show(button, 0, size.height);
            return;
        }
        if ((e.getSource() instanceof JMenuItem)) {
            if (e.getSource() == addItem) {
                openDialog(view, newEntryAction);
                return;
            }
            if (e.getSource() == moveItem) {
                openDialog(view, groupAction);
                return;
            }
            if (e.getSource() == deleteItem) {
                openDialog(view, linkAction);
                return;
            }
            if (e.getSource() == editItem) {
                openDialog(view, fieldAction);
                return;
            }
            if (e.getSource() == copyItem) {
                openDialog(view, optionAction);
            }
        }
    }
    protected void applyChange(DiagramPage page, AbstractIconItem widget) {
        Page pageView = (Page) page.getParent();
        beginEdit();
        if ((page instanceof SingleChildPanel)) {
            ((SingleChildPanel)page).setChild((AbstractIconItem)widget.clone());
            AppController.getInstance().notifyListeners(page);
            SelectionManager.getInstance().select(this, pageView);
            endEdit();
            return;
        }
        if ((page instanceof RowGroup)) {
            ((RowGroup)page).applyTemplate(widget);
            AppController.getInstance().notifyListeners(page);
            SelectionManager.getInstance().select(this, pageView);
            endEdit();
            return;
        }
        if ((page instanceof TableDiagram)) {
            ((TableDiagram)page).applyCellStyle(widget);
        }
        AppController.getInstance().notifyListeners(page);
        SelectionManager.getInstance().select(this, pageView);
        endEdit();
    }
    protected void openDialog(DiagramPage view, AbstractIconItem widget) {
        List list = null;
        if ((widget instanceof TextListCell)) {
            list = ResourceCache.getInstance().getSheets();
        } else if ((widget instanceof ImageItem)) {
            list = ResourceCache.getInstance().getTextures();
        } else if ((widget instanceof BoxTemplate)) {
            list = ResourceCache.getInstance().getMaps();
        } else if ((widget instanceof IconTextBox)) {
            list = ResourceCache.getInstance().getSprites();
        } else if ((widget instanceof ShapeElement)) {
            list = ResourceCache.getInstance().getScripts();
        }
        ListSelectionDialog dialog =
            new ListSelectionDialog(BaseApplication.getInstance().getFrame(),
                                    widget.getDefaultName(), list);
        if (lastLocation != null) {
            dialog.setLocation(lastLocation);
        }
        Rectangle half = dialog.getBounds();
        WindowUtils.keepOnScreen(half);
        dialog.setLocation(half.getLocation());

        dialog.setListener(this);
        boolean pressedOK = dialog.showModal();
        lastLocation = dialog.getLocation();
        dialog.dispose();
        dialog.setListener((Callback) null);
        if (!pressedOK) {
            return;
        }
        handle(dialog);
    }
    public void handle(Object obj) {
        ListSelectionDialog dialog = (ListSelectionDialog)obj;
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        DocumentItem node = dialog.getSelectedEntry();
        if ((node instanceof ComponentStyle)) {
            newEntryAction.setStyle((ComponentStyle)node);
            applyChange(view, newEntryAction);
            return;
        }
        if ((node instanceof ToolbarStyle)) {
            linkAction.setImage((ToolbarStyle)node);
            applyChange(view, linkAction);
            return;
        }
        if ((node instanceof MenuStyle)) {
            fieldAction.setImages((MenuStyle)node);
            applyChange(view, fieldAction);
            return;
        }
        if ((node instanceof SkinDefinition)) {
            groupAction.setStyle((SkinDefinition)node);
            applyChange(view, groupAction);
            return;
        }
        if ((node instanceof ImageTheme)) {
            optionAction.setImages((ImageTheme)node);
            applyChange(view, optionAction);
        }
    }
    @Override
    public boolean isApplicable() {
        return getCurrentItem() != null;
    }
    @Override
    public ToolbarButton createToolItem() {
        ToolbarButton button = new ToolbarButton(this);
        addPropertyChangeListener(new ButtonPropertySync(button));
        return button;
    }
    @Override
    public void updateState() {
        super.updateState();
        DiagramPage view = getCurrentItem();
        if (view == null) {
            return;
        }
        AbstractIconItem widget = null;
        if ((view instanceof SingleChildPanel)) {
            widget = ((SingleChildPanel)view).getChild();
        } else if ((view instanceof RowGroup)) {
            widget = ((RowGroup)view).getTemplate();
        } else if ((view instanceof TableDiagram)) {
            widget = ((TableDiagram)view).getDefaultCell();
        }
        if (widget != null) {
            setSmallIcon(widget.getIcon());
        }
    }
    protected DiagramPage getCurrentItem() {
        Page page = getActiveView();
        if (page != null) {
            return (DiagramPage)page.findChild(DiagramPage.class);
        }
        return null;
    }
    protected JPopupMenu createPopupMenu() {
        JPopupMenu menu  = new JPopupMenu();

        addItem = new JMenuItem(TextListCell.displayName + labels[0],
          TextListCell.icon);
        moveItem = new JMenuItem(IconTextBox.labelText + labels[0],
          IconTextBox.icon);
        editItem = new JMenuItem(BoxTemplate.displayName + labels[0],
          BoxTemplate.icon);
        deleteItem = new JMenuItem(ImageItem.displayName + labels[0],
          ImageItem.icon);
        copyItem = new JMenuItem(ShapeElement.displayName + labels[0],
          ShapeElement.icon);

        addItem.addActionListener(this);
        moveItem.addActionListener(this);
        editItem.addActionListener(this);
        deleteItem.addActionListener(this);
        copyItem.addActionListener(this);

        menu.add(addItem);
        menu.add(moveItem);
        menu.add(editItem);
        menu.add(deleteItem);
        menu.add(copyItem);

        return menu;
    }
    public JMenu createMenu() {
        JMenu menu  = new JMenu(getName4());

        addItem = new JMenuItem(TextListCell.displayName + labels[0],
          TextListCell.icon);
        moveItem = new JMenuItem(IconTextBox.labelText + labels[0],
          IconTextBox.icon);
        editItem = new JMenuItem(BoxTemplate.displayName + labels[0],
          BoxTemplate.icon);
        deleteItem = new JMenuItem(ImageItem.displayName + labels[0],
          ImageItem.icon);
        copyItem = new JMenuItem(ShapeElement.displayName + labels[0],
          ShapeElement.icon);

        addItem.addActionListener(this);
        moveItem.addActionListener(this);
        editItem.addActionListener(this);
        deleteItem.addActionListener(this);
        copyItem.addActionListener(this);

        menu.add(addItem);
        menu.add(moveItem);
        menu.add(editItem);
        menu.add(deleteItem);
        menu.add(copyItem);

        DiagramPage view = getCurrentItem();
        if (view != null) {
            addItem.setVisible(!(view instanceof TableDiagram));
            editItem.setVisible(!(view instanceof SingleChildPanel));
            deleteItem.setVisible(!(view instanceof SingleChildPanel));
            moveItem.setVisible(!(view instanceof TableDiagram));
            copyItem.setVisible(!(view instanceof TableDiagram));
        }
        return menu;
    }
    public static EntryMenuAction instance = new EntryMenuAction();

    private JPopupMenu popupMenu;
    private Point lastLocation;
    private JMenuItem addItem;
    private JMenuItem editItem;
    private JMenuItem deleteItem;
    private JMenuItem moveItem;
    private JMenuItem copyItem;
    private TextListCell newEntryAction;
    private BoxTemplate fieldAction;
    private ImageItem linkAction;
    private IconTextBox groupAction;
    private ShapeElement optionAction;
}
