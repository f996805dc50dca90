/*
 * Controls the stroke width of the broadcast ConnectorViewlet, or of the highlight pen when none
 * is broadcast. A width can come from a spinner panel built by createPanel, whose changes go to a
 * ScaleSpinnerHandler built on this action, or from a menu of check items 1 to 10 that send this
 * action an ActionEvent. The menu path ends in applyValue, which changes the shape inside
 * beginEdit and endEdit only when the value differs. applyValue then fires a property change to
 * the registered listeners, such as the ScaleSpinnerUpdater each panel adds. updateState pushes
 * the shape's current width through the same path.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action3.HighlightAction;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.ConnectorViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.RefreshingMenu;
import com.lorrodor.shasta.ui.SpinnerChangeAdapter;
import com.lorrodor.shasta.util.TextFormatter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * Chooses the stroke width of the selected shape, from a spinner panel
 * or from a menu of fixed values.
 */
@SuppressWarnings("serial")
public class ScaleSelectorAction extends BaseAction
{
    /**
     * Shared instance, created at class load.
     */
    public static ScaleSelectorAction instance;

    /**
     * Decoded at class load: index 3 is the action's name key, index 1 the panel icon, index 2 the
     * client-property key that holds a menu item's width, and index 0 the property name of the
     * change event.
     */
    private static final String[] labels = { decode( "" ), decode( "" ),
        decode( "" ), decode( "" ) };

    static
    {
        instance = new ScaleSelectorAction();
    }

    protected ScaleSelectorAction()
    {
        super( labels[3], null );
    }

    // Decodes a resource key that is stored XOR-encoded
    private static String decode( String encoded )
    {
        // Uses the same position-modulo-5 XOR loop as the sibling actions, with its own keys.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars ).intern();
    }

    /**
     * Finds the selected shape, or the highlight pen when no shape is selected.
     */
    protected ConnectorViewlet selectedShape()
    {
        StateBroadcaster sb = StateBroadcaster.getInstance();
        Object value = sb.getValue();
        if (value != null)
        {
            if (value instanceof ConnectorViewlet)
                return (ConnectorViewlet)value;
        }
        // Falls back to the highlight pen; callers treat a null result as nothing to size.
        return HighlightAction.instance.getPen();
    }

    @Override
    public void updateState()
    {
        super.updateState();

        ConnectorViewlet shape = selectedShape();
        if (shape != null)
        {
            Integer value = new Integer( shape.getStrokeWidth() );
            // Passing the shape's own width means before equals degree in applyValue. A width of 3
            // gives 3 against 3, so no edit opens and only the listeners hear of it, which brings
            // the spinners in line with the selection.
            applyValue( this, value );
        }
    }

    public JComponent createDefaultPanel()
    {
        // A gap of 2 pixels between the icon and the spinner.
        return createPanel( 2 );
    }

    /**
     * Builds a panel with an icon label and a spinner, separated by the given gap.
     */
    public JComponent createPanel( int gap )
    {
        JPanel panel = new JPanel();
        panel.setOpaque( false );
        panel.setLayout( new GridBagLayout() );

        GridBagConstraints cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.VERTICAL;
        // Insets are 5 pixels at the top and bottom and none at the sides.
        cons.insets = new Insets( 5, 0, 5, 0 );
        cons.gridx = 0;
        cons.gridy = 0;
        JLabel label = new JLabel( QResourceManager.getInstance().getImage(
                labels[1] ) );
        label.setOpaque( false );
        label.setToolTipText( getShortDescription() );
        panel.add( label, cons );
        // Each component goes one column further along row 0: label in column 0, strut in column
        // 1, spinner in column 2.
        cons.gridx++;
        panel.add( Box.createHorizontalStrut( gap ), cons );
        cons.gridx++;

        // Starts at 0 and allows 0 to 50 in steps of 1, wider than the menu's 1 to 10.
        SpinnerNumberModel model = new SpinnerNumberModel( 0, 0, 50, 1 );
        JSpinner spinner = new JSpinner( model );
        TextFormatter.setTooltipRecursively( spinner, getShortDescription() );
        ChangeListener listener = new SpinnerChangeAdapter( new ScaleSpinnerHandler( this ), spinner );
        spinner.addChangeListener( listener );
        panel.add( spinner, cons );

        // Each panel adds its own updater, and none is removed here, so every panel created keeps
        // receiving this action's property changes.
        this.addPropertyChangeListener( new ScaleSpinnerUpdater( spinner ) );

        return panel;
    }

    public RefreshingMenu createSizeMenu()
    {
        RefreshingMenu menu = new SelectionMenu( this, this );
        // Ten fixed widths, 1 through 10, added in order.
        menu.add( createMenuItem( 1 ) );
        menu.add( createMenuItem( 2 ) );
        menu.add( createMenuItem( 3 ) );
        menu.add( createMenuItem( 4 ) );
        menu.add( createMenuItem( 5 ) );
        menu.add( createMenuItem( 6 ) );
        menu.add( createMenuItem( 7 ) );
        menu.add( createMenuItem( 8 ) );
        menu.add( createMenuItem( 9 ) );
        menu.add( createMenuItem( 10 ) );
        return menu;
    }

    private JCheckBoxMenuItem createMenuItem( int i )
    {
        String name = Integer.toString( i );
        JCheckBoxMenuItem c = new JCheckBoxMenuItem( name );
        // The width is stored on the item as a client property, so actionPerformed can read it
        // back without parsing the label.
        c.putClientProperty( labels[2], new Integer( i ) );
        c.addActionListener( this );
        return c;
    }

    public void applyValue( Object source, Object value )
    {
        ConnectorViewlet page = null;

        page = selectedShape();
        if (page == null)
            return;

        // The old width is used both to decide whether an edit is needed and as the old value in
        // the event.
        int before = page.getStrokeWidth();

        int degree = (Integer)value;
        // Only a real change opens an edit: going from 4 to 4 fires the event but records nothing.
        if (before != degree)
        {
            beginEdit();
            page.setStrokeWidth( degree );
        }

        // The event carries the caller's source, so listeners can tell which control started the
        // change.
        PropertyChangeEvent notice = new PropertyChangeEvent( source,
                labels[0], new Integer( before ), new Integer( degree ) );
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].propertyChange( notice );
            if ((LoggerFactory.stopFlag != 0))
                return;
        }

        // Repeats the earlier test, so endEdit runs only when beginEdit did.
        if (before != degree)
        {
            // The shape is looked up again and reported before the edit is closed.
            DocumentManager.getInstance().notifyUpdated( selectedShape() );
            endEdit();
        }
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Only menu check items carry a width; events from other sources are ignored.
        if (event.getSource() instanceof JCheckBoxMenuItem)
        {
            JCheckBoxMenuItem source = (JCheckBoxMenuItem)event.getSource();
            // Reads back the Integer stored by createMenuItem.
            Integer value = (Integer)source.getClientProperty( labels[2] );
            applyValue( source, value );
        }
    }
}
