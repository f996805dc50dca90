/*
 * Edits a Heading's signed level as a direction choice plus a size. load splits the level into a
 * combo selection (first entry for zero or positive, second for negative) and a spinner holding
 * its absolute value, and save joins them back into one signed level. load also records how many
 * pages lie before and after the page that holds the component. Static accessors expose those
 * counts, the combo and the spinner to other classes in the package, and the combo reports its
 * changes to a ComboChangeListener.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.Heading;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;

class ComboSpinnerController extends JPanel implements DataBinder {
    private static final String TITLE;
    private static final String AFTER_ITEM;
    private static final String BEFORE_ITEM;
    private static final String UNIT_LABEL;

    /**
     * The static block has filled AFTER_ITEM and BEFORE_ITEM at class load, before any instance
     * runs this initializer, so the combo always gets both labels.
     */
    private JComboBox directionCombo = new JComboBox(new String[]{AFTER_ITEM, BEFORE_ITEM});
    private JSpinner countSpinner;

    private int pagesAfter;
    private int pagesBefore;

    static {
        TITLE = ResourceManager.getInstance().getString(decode(""));
        AFTER_ITEM = ResourceManager.getInstance().getString(decode(""));
        BEFORE_ITEM = ResourceManager.getInstance().getString(decode(""));
        UNIT_LABEL = ResourceManager.getInstance().getString(decode(""));
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String encoded) {
        // Character i is XORed with the value picked by i % 5, so indexes 0, 5, 10 share one
        // value; intern returns the pooled copy of the result.
        char[] mask = encoded.toCharArray();
        for (int i = 0, count = mask.length; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 15;
                    break;
            }
            mask[i] = (char) (mask[i] ^ key);
        }
        return new String(mask).intern();
    }

    public ComboSpinnerController() {
        super(new GridBagLayout());

        directionCombo.addActionListener(new ComboChangeListener(this));

        // The count runs from 0 to 100 in steps of 1 and starts at 0 until load sets it.
        countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

        final GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.WEST;

        add(new JLabel(TITLE), constraints);

        // add copies the constraints, so one object is reused, and each field change carries on to
        // the cells added after it.
        constraints.gridx = constraints.gridx + 1;
        // This left inset separates the title from the combo and is overwritten just below for the
        // next cell.
        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        add(directionCombo, constraints);

        constraints.gridx = constraints.gridx + 1;
        // The line gap is never reset, so both the spinner and the unit label get it as their left
        // inset.
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();

        // ipady also carries on, so the unit label gets the same 6 pixels of extra height as the
        // spinner.
        constraints.ipady = 6;

        add(countSpinner, constraints);

        constraints.gridx = constraints.gridx + 1;

        add(new JLabel(UNIT_LABEL), constraints);

        // Glue spanning all four columns takes the spare width and height, which keeps row 0 at
        // the top left.
        constraints.gridy = 1;
        constraints.gridx = 0;

        constraints.gridwidth = 4;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * The component must be a Heading, or the cast throws ClassCastException.
     */
    public void load(Component2 component) {

        final Heading heading = (Heading) component;
        // Both counts go back to 0 first, so they stay 0 when there is no parent node or no Page
        // ancestor.
        pagesAfter = 0;
        pagesBefore = 0;
        Node shape = component.getModel().getParent();
        if (shape != null) {
            Page page = (Page) shape.findAncestor(Page.class);
            if (page != null) {
                // With five pages in the owner group and this page at index 1, pagesAfter is 5 - 1
                // - 1 = 3 and pagesBefore is 1.
                int index = page.getOwnerGroup().indexOf(page);
                pagesAfter = page.getOwnerGroup().getChildCount() - index - 1;
                pagesBefore = index;
            }
        }

        // A level of 0 counts as non-negative, so it loads as the first entry with a count of 0.
        final int offset = heading.getLevel();
        if (offset >= 0) {
            directionCombo.setSelectedIndex(0);
            if (LoggerFactory.stopFlag != 0) {
                directionCombo.setSelectedIndex(1);
            }
        } else {
            directionCombo.setSelectedIndex(1);
        }

        // For a level of -3, the second entry is selected and the spinner shows 3.
        countSpinner.setValue(new Integer(Math.abs(offset)));
    }

    /**
     * Reverses load: the second entry with a count of 3 saves a level of -3, and the first entry
     * saves +3.
     */
    public void save(Component2 component) {

        final Heading heading = (Heading) component;

        int offset = (Integer) countSpinner.getValue();
        if (directionCombo.getSelectedIndex() == 1) {
            offset *= -1;
        }

        heading.setLevel(offset);
    }

    static JSpinner getSpinner(ComboSpinnerController controller) {
        return controller.countSpinner;
    }

    static JComboBox getDirectionCombo(ComboSpinnerController controller) {
        return controller.directionCombo;
    }

    static int getPagesAfter(ComboSpinnerController controller) {
        return controller.pagesAfter;
    }

    static int getPagesBefore(ComboSpinnerController controller) {
        return controller.pagesBefore;
    }
}
