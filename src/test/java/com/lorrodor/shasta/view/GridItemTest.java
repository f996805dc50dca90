package com.lorrodor.shasta.view;

import static org.junit.Assert.assertSame;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.document.DocumentModel;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Element;
import org.junit.Before;
import org.junit.Test;

import sun.reflect.ReflectionFactory;

/** A grid item paints a placeholder without a cell item, and writes a cell item reference that reading finds. */
public class GridItemTest {

    /** An element that keeps its attributes by any name, the hidden (empty) one too. */
    private static final class AttributeElement extends Element {
        private final Map<String, String> values = new HashMap<String, String>();

        AttributeElement() {
            super("item");
        }

        @Override
        public Element setAttribute(final String name, final String value) {
            values.put(name, value);
            return this;
        }

        @Override
        public String getAttributeValue(final String name) {
            return values.get(name);
        }
    }

    /**
     * A grid item made by the viewlet constructors alone: GridItem's own constructor asks the resource cache
     * for its default cell item, and that cache needs the installed data folder (else it shows a modal notice).
     */
    private static GridItem newGridItem() throws Exception {
        return (GridItem) ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(GridItem.class, AbstractViewlet.class.getDeclaredConstructor())
                .newInstance();
    }

    @Before
    public void makeTheApplication() {
        if (Application.getInstance() == null) {
            new Application();
        }
    }

    @Test(timeout = 20000)
    public void paintsPlaceholderWithoutCellItem() throws Exception {
        GridItem item = newGridItem();
        Graphics g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).getGraphics();
        item.paintIfVisible(g, 0);
        g.dispose();
    }

    @Test(timeout = 20000)
    public void writesTheCellItemByTheNameReadingLooksUp() throws Exception {
        final Icon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
        ImageTheme theme = new ImageTheme() {
            @Override
            public Icon getFirstIcon() {
                return icon;
            }
        };
        theme.setName("cell.theme");
        DocumentModel document = new DocumentModel();
        document.addItem(theme);

        GridItem item = newGridItem();
        item.setNodeId(1);
        // a behaviour whose element name is not hidden, so that writing reaches the cell item
        item.setBehavior(new SpacingRule() {
            public String getName() {
                return "behaviour";
            }

            public String getLabel() {
                return "";
            }

            public void apply() {
            }
        });
        item.addLink(theme);
        AttributeElement element = new AttributeElement();
        item.writeItem(document, element);
        // readItem looks the reference up with context.getItem(value of the cell item attribute)
        assertSame(theme, document.getItem(element.getAttributeValue(GridItem.attrCellItem)));
    }
}
