package com.lorrodor.shasta.ui6;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The selected page of the navigation list is drawn on the list's selection background. */
public class CardNavigationPanelTest {

    @Test
    public void theSelectedPageIsHighlighted() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CardNavigationPanel panel = new CardNavigationPanel();
            panel.addPage(null, "page", new JPanel());
            JList list = panel.getList();
            Component cell = list.getCellRenderer().getListCellRendererComponent(list, "page", 0, true, false);
            cell.setSize(60, 20);
            BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_ARGB);
            cell.paint(image.getGraphics());
            assertEquals(list.getSelectionBackground().getRGB(), image.getRGB(59, 19));
        });
    }
}
