/*
 * Builds a header panel with a bold title above a message on the left, an icon on the right and a
 * full-width separator underneath, using fonts, colors and insets from ThemeMetrics. The title and
 * message sit in a transparent nested grid, so they stack together while the icon column keeps its
 * own width. A null icon means the shared default image, loaded once when the class is first used.
 * The setters change the text or icon after construction.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/** MessagePanel provides a title and message beside a message image.
 *
 */
public class MessagePanel extends JPanel {

    private JLabel titleLabel;
    private JLabel messageLabel;
    private JLabel iconLabel;

    /**
     * Shared by all instances; the resource name joins a fixed prefix, the application's label and
     * a fixed suffix.
     */
    protected static ImageIcon defaultIcon;
    static {
        QResourceManager resources = QResourceManager.getInstance();
        defaultIcon = resources.getImage( new StringBuilder().append(
                fromXorChars(toXorChars(""))
            ).append(
                Application.getInstance().getLabel()
            ).append(
                fromXorChars(toXorChars(""))
            ).toString() );
    }

    /** Creates a new instance of MessagePanel without an icon */
    public MessagePanel( String Title, String Message ) {
        // Delegates with a null icon, which selects defaultIcon.
        this( Title, Message, null );
    }

    /** Creates a new instance of MessagePanel with the given icon */
    public MessagePanel( String Title, String Message, Icon Icon ) {
        super();
        ThemeMetrics tm = ThemeMetrics.getInstance();
        titleLabel = new JLabel( Title );
        titleLabel.setFont( tm.getBoldFont() );
        messageLabel = new JLabel( Message );
        messageLabel.setFont( tm.getDefaultFont() );
        if( Icon == null ) {
            iconLabel = new JLabel( defaultIcon );
            if( LoggerFactory.stopFlag != 0 ) iconLabel = new JLabel( Icon );
        }
        else iconLabel = new JLabel( Icon );
        // One constraints object is reused for every add, so any field not reset keeps its earlier
        // value; weighty, for instance, stays 0.0 throughout the outer grid.
        GridBagConstraints c = new GridBagConstraints();

        // put title, message into a subpanel
        JPanel subPanel = new JPanel( new GridBagLayout() );
        subPanel.setOpaque( false );
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = tm.getPanelInsets();
        subPanel.add( titleLabel, c );
        // Moves down one row, placing the message under the title in the same column.
        ++c.gridy;
        c.insets = tm.getPanelInsets();
        subPanel.add( messageLabel, c );

        // Outer grid: row 0 holds the stretching text column and a fixed-width icon column
        // anchored east, and row 1 holds the separator.
        setLayout( new GridBagLayout() );
        setBorder( new EmptyBorder( tm.getPanelInsets() ) );
        setBackground( tm.getBackgroundColor() );
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets( 0, 0, 0, 0 );
        add( subPanel, c );
        ++c.gridx;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = tm.getPanelInsets();
        add( iconLabel, c );
        c.gridx = 0;
        ++c.gridy;
        // Spans both columns, so the separator runs under both the text and the icon.
        c.gridwidth = 2;
        c.insets = new Insets( 0, 0, 0, 0 );
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        add( tm.createSeparator(), c );
    }

    public void setTitle( String Text ) {
        titleLabel.setText( Text );
    }

    public void setMessage( String Text ) {
        messageLabel.setText( Text );
    }

    /**
     * Takes an ImageIcon, whereas the constructor accepts any Icon.
     */
    public void setIcon( ImageIcon Icon ) {
        iconLabel.setIcon( Icon );
    }

    /**
     * XORs each character with a five-character key cycled by index and interns the result; the
     * static block uses it for the icon name parts.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0011U3o/".charAt(i % 5);
        }

        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        return string.toCharArray();
    }
}
