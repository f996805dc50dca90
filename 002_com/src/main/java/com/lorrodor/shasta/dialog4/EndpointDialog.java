/*
 * Builds a settings section with two read-only text fields, each in its own titled row beside a
 * button, and a hint label below both rows. The constructor builds every widget, so refresh and
 * the static getters can rely on the fields existing. refresh copies two addresses from the
 * current document's render context into the fields. Each button gets a listener constructed with
 * this panel, and the package-level static getters expose the fields of a given panel. Captions
 * and texts are looked up once, at class load, from the resource manager with keys produced by
 * decodeChars.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The Class EndpointDialog provides a section panel showing two read-only
 * fields, each with a button.
 * 
 * 
 */
public class EndpointDialog extends SectionPanel
{
    //
    // Constants
    //
    private final static String title = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    private static final String description = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    /**
     * Unlike the other constants, this decoded value is not passed through the resource manager;
     * it is used directly as the layout constraint when the content is added to the body.
     */
    private static final String centerConstraint = decodeChars(
            prepareChars("")
    );

    private final static String sourceCaption = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    private final static String targetCaption = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    private final static String hintText = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    private static final String browseText = QResourceManager.getInstance().getString(
            decodeChars(prepareChars(""))
    );

    //
    // Instance Members
    //
    private JTextField  sourceField;
    private JTextField  targetField;
    private JButton     sourceButton;
    private JButton     targetButton;

    /**
     * Instantiates a new endpoint section.
     * 
     * 
     * @param dialog    the owning dialog (unused)
     * @param target    unused
     */
    public EndpointDialog(PreferencesDialog dialog, int target)
    {
        // The static constants are already set here, because class initialization completes before
        // any constructor runs.
        super(title, description, true);

        // ui
        getBody().add(buildContent(), centerConstraint);
    }

    /**
     * Builds the content: two sections, each with a read-only field and a
     * button, followed by a hint.
     * 
     * 
     * @return the j component
     */
    protected JComponent buildContent()
    {
        // fields
        sourceField = new JTextField();
        // Read-only, so the text changes only through refresh or through code that reaches the
        // field with getSourceField.
        sourceField.setEditable(false);

            // button
        sourceButton = new JButton(browseText);
        // The listener receives the whole panel rather than the field.
        sourceButton.addActionListener(new CopyFirstFieldListener(this));

        // fields
        targetField = new JTextField();
        targetField.setEditable(false);

            // button
        targetButton = new JButton(browseText);
        targetButton.addActionListener(new CopySecondFieldListener(this));

        JPanel panel = new JPanel(new GridBagLayout());

        // row 1
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;    c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        // weightx 1 with horizontal fill stretches each row to the full panel width; both rows
        // share column 0.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        JPanel sourceSection = createRow(sourceCaption, sourceField, sourceButton);
        panel.add(sourceSection, c);

        // row 2
        c.gridy++;
        // Only the second row gets a top inset, the theme's section spacing height, which
        // separates it from the first; c is reused, so this value stays until the hint step
        // overwrites it.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        JPanel targetSection = createRow(targetCaption, targetField, targetButton);
        panel.add(targetSection, c);

        // hint
        c.gridx = 0;
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The hint spans two columns, and with weightx 0 and no fill it keeps its preferred size;
        // the WEST anchor set for row 1 is still in c, so the hint sits at the left.
        c.gridwidth = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(hintText), c);

        return panel;
    }

    /**
     * Creates the row, consisting of a title, a field and push button.
     * 
     * 
     * @param caption the caption
     * @param field the field
     * @param button the button
     * 
     * @return the j panel
     */
    protected JPanel createRow(String caption, JTextField field, JButton button)
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;    c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The field in column 0 takes all extra width; its 10-pixel left, right and bottom insets
        // keep it off the titled border and away from the button.
        c.insets.left = 10;
        c.insets.right = 10;
        c.insets.bottom = 10;
        panel.add(field, c);

        c.gridx = 1;    c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // Only the left inset is zeroed, so the button keeps the 10-pixel right and bottom gaps
        // and sits 10 pixels after the field, level with the field's bottom margin.
        c.insets.left = 0;
        panel.add(button, c);

        panel.setBorder(new TitledBorder(caption));

        return panel;
    }

    /**
     * Fills the fields from the current project's viewlet descriptor.
     */
    public void refresh()
    {
        // The cast requires the current document to be a Document2, or a ClassCastException is
        // thrown; both fields are overwritten on each call, so it can be repeated whenever the
        // document changes.
        Document2 project = (Document2)DocumentManager.getInstance().getDocument();
        ViewletInfo viewlet = project.getRenderContext();

        sourceField.setText(viewlet.getViewletUrl());
        targetField.setText(viewlet.getStatsUrl());
    }

    /**
     * Returns the source field.
     *
     *
     * @return the source field
     */
    static JTextField getSourceField(EndpointDialog panel)
    {
        // Static and package-private so classes in this package can read a given panel's field; it
        // is non-null once the constructor has run.
        return panel.sourceField;
    }

    /**
     * Returns the target field.
     *
     *
     * @return the target field
     */
    static JTextField getTargetField(EndpointDialog panel)
    {
        return panel.targetField;
    }


    private static char[] prepareChars(String s)
    {
        // Only a one-character input is altered, by XOR with 54; inputs of any other length pass
        // through unchanged to decodeChars.
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] ^= 54;

        return c;
    }

    private static String decodeChars(char[] c)
    {

        // XORs each char in place with one of five keys chosen by its position modulo 5; for
        // example index 7 gives 7 % 5 = 2 and key 61, and index 10 wraps back to key 100.
        for (int i = 0, l= c.length; i < l; i++)
        {
            switch (i % 5)
            {
                case 0:
                    c[i] ^= 100;
                    break;
                case 1:
                    c[i] ^= 35;
                    break;
                case 2:
                    c[i] ^= 61;
                    break;
                case 3:
                    c[i] ^= 12;
                    break;
                default:
                    c[i] ^= 54;
                    break;
            }
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(c).intern();
    }
}
