package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.DocumentMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A page layout holding one {@link CaptionNode}, the placeholder area of the page.
 * Same class as 002's view.TextNode, laid out as this part's {@link SpecialTool}.
 */
public final class PreviewMode extends PageLayout {

    private static final String[] strings = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
    };

    private static final String[] childNames = { strings[0], strings[1] };

    public static final String NAME = strings[2];

    public static final String DESCRIPTION = QResourceManager.getInstance().getString(strings[3]);

    private static final Icon ICON = QResourceManager.getInstance().getImage(strings[4]);

    private CaptionNode placeholder;

    public PreviewMode() {
        super();
        setFooter(null);
    }

    @Override
    public void attachTo(Page page) {
        super.attachTo(page);
        page.setSelected(true);
        CaptionNode item = new CaptionNode();
        item.initFromContext((DocumentItem) page.getHostPanel());
        item.setStyleId(childNames[0]);
        item.loadStyle();
        item.setBounds(new Rectangle(50, 0, 150, 75));
        setPlaceholder(item);
        layoutPages(page, 0, 95);
    }

    @Override
    public Object clone() {
        PreviewMode copy = (PreviewMode) super.clone();
        if (placeholder != null) {
            copy.placeholder = (CaptionNode) copy.findNodeById(placeholder.getNodeId());
        }
        return copy;
    }

    @Override
    public String getClassName() {
        return NAME;
    }

    @Override
    public String getDefaultName() {
        return DESCRIPTION;
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    public CaptionNode getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(CaptionNode item) {
        if (this.placeholder != null) {
            removeChild(this.placeholder);
        }
        this.placeholder = item;
        addChild(this.placeholder);
    }

    @Override
    public void removeChild(Node child) {
        if (child == placeholder) {
            placeholder = null;
            super.removeChild(child);
            if (getParent() == null) {
                return;
            }
            getParent().removeChild(this);
            if (!Node.stopFlag) {
                return;
            }
        }
        super.removeChild(child);
    }

    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);
        if (placeholder != null) {
            saveChild(context, element, placeholder);
        }
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        super.readItem(context, element);
        Element child = element.getChild(childNames[1]);
        if (child != null) {
            placeholder = (CaptionNode) loadChild(context, this, child);
        }
    }

    @Override
    public ToolBarPanel getEditor() {
        return MainCardPanel.getInstance().getLogPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel() {
        return DocumentMenu.getInstance4();
    }
}
