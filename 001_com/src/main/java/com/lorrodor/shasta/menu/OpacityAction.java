/*
 * Provides the shared apply logic, controls and preset menu for an opacity setting, and leaves
 * subclasses to choose the target node and to read and write its opacity as a float in [0..1]. A
 * preset menu item reaches applyValue through actionPerformed. Other classes in the package reach
 * it through applyValueTo. applyValue looks up the current target, writes the new value inside a
 * beginEdit/endEdit pair when it differs, and fires a property change. Registered listeners, such
 * as the spinner's, use that change to resync. updateState fires the same event with equal old and
 * new values so controls show the target's present opacity. A static block fills the strings array
 * that the constructor and the builders index into.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Abstract opacity action.
 */
public abstract class OpacityAction extends BaseAction
{
    /**
     * Gets the opacity level.
     *
     * @param comp the component used for extracting the level
     * @return opacity level as a float with a range of <code>[0..1]</code>
     * (fully transparent to fully opaque)
     */
    protected abstract float getOpacity( Node comp );

    /**
     * Sets the opacity level.
     *
     * @param comp    the component used for storing opacity
     * @param opacity the opacity level as a float with a range of
     *                <code>[0..1]</code> (fully transparent to fully opaque)
     */
    protected abstract void setOpacity( Node comp, float opacity );

    // String resources
    private static final String [] strings;

    /**
     * Opacity action
     */
    protected OpacityAction()
    {
        // strings[5] is the action's name. The array is already filled here, because class
        // initialisation, including the static block, finishes before any constructor of this
        // class or a subclass runs.
        super( strings[ 5 ], null );
    }

    /**
     * Gets the action target component.
     *
     * @return the target component
     */
    protected abstract Node getTarget();

    /**
     * Applies opacity selected via an opacity preset.
     *
     * @param e event fired by the selected opacity preset item
     */
    public void actionPerformed( ActionEvent e )
    {
        beforeAction();

        // Only preset items carry a value, stored as a client property by createPresetItem, so
        // events from any other source are ignored.
        if( e.getSource() instanceof JCheckBoxMenuItem )
        {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
            // The Float cast holds because createPresetItem is the place shown that sets this
            // property under strings[0]. The clicked item is passed on as the event source.
            applyValue( item, (Float)item.getClientProperty( strings[ 0 ] ) );
        }
    }

    // BaseAction interface

    /**
     * Update internal state
     */
    @Override
    public void updateState()
    {
        // The event below carries equal old and new values. Because firePropertyChange2 calls
        // listeners itself instead of going through PropertyChangeSupport, which drops such
        // events, it still pushes the current opacity to every control.
        super.updateState();

        Node comp = getTarget();

        // With no target nothing is fired, and controls keep whatever value they last showed.
        if( comp != null )
        {
            float opacity = getOpacity( comp );
            firePropertyChange2( this, opacity, opacity );
        }
    }

    /**
     * Creates the default control element - an icon label and a spinner for
     * the opacity level.
     *
     * @return the default control element
     */
    public JComponent createDefaultControl()
    {
        // A left inset of 2 before the spinner is the default margin.
        return createControlPanel( 2 );
    }

    /**
     * Creates the control element - an icon label and a spinner for the
     * opacity level.
     *
     * @param slideMargin left inset of the spinner
     * @return the control element
     */
    public JComponent createControlPanel( int slideMargin )
    {
        JPanel p = new JPanel( new GridBagLayout() );
        p.setOpaque( false );

        // GridBagLayout copies the constraints, insets included, when a component is added, so c
        // can be changed for the spinner without moving the label.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.VERTICAL;
        // The label gets 5 above and below and 4 on the left, with no gap on its right.
        c.insets = new Insets( 5, 4, 5, 0 );
        JLabel l = new JLabel( QResourceManager.getInstance().getImage( strings[ 2 ] ) );
        l.setOpaque( false );
        l.setToolTipText( getShortDescription() );
        p.add( l, c );

        c.gridx++;
        // The spinner ends up with insets of top 5, left slideMargin, bottom 5 and right 4.
        c.insets.left = slideMargin;
        c.insets.right = 4;
        // Starts at 0 and runs from 0 to 100 in steps of 1. This is a whole-number scale, unlike
        // the [0..1] floats used by getOpacity and setOpacity.
        JSpinner s = new JSpinner( new SpinnerNumberModel( 0, 0, 100, 1 ) );

        s.setEditor( new JSpinner.NumberEditor( s, strings[ 1 ] ) );
        TextFormat.setTooltipRecursively( s, getShortDescription() );
        // Two classes share the simple name SpinnerChangeListener, so the ui2 one is written out
        // in full. It wraps the package-local one built on this action, together with the spinner.
        s.addChangeListener( 
        		new com.lorrodor.shasta.ui2.SpinnerChangeListener( new SpinnerChangeListener( this ), s ) );
        p.add( s, c );

        // Each panel adds its own listener to the action, so every panel built stays in step with
        // firePropertyChange2. Nothing here removes them.
        addPropertyChangeListener( new SpinnerPropertyListener( s ) );

        return p;
    }

    /**
     * Creates an opacity preset menu - a list of preset values
     * (%0-100). When such a preset is selected, opacity level of a
     * target component gets set to opacity specified by the selected
     * menu item.
     *
     * @return opacity preset menu
     */
    public UpdatingMenu createPresetMenu()
    {
        UpdatingMenu m = new FloatChoiceUpdater( 
        			this, this );
        DecimalFormat f = new DecimalFormat( strings[ 4 ] );

        // There are eleven presets, from 1 down to 0 in steps of 0.1, listed top to bottom. Each
        // label is its value formatted with the pattern in strings[4].
        m.add( createPresetItem( f, 1 ) );
        m.add( createPresetItem( f, 0.9f ) );
        m.add( createPresetItem( f, 0.8f ) );
        m.add( createPresetItem( f, 0.7f ) );
        m.add( createPresetItem( f, 0.6f ) );
        m.add( createPresetItem( f, 0.5f ) );
        m.add( createPresetItem( f, 0.4f ) );
        m.add( createPresetItem( f, 0.3f ) );
        m.add( createPresetItem( f, 0.2f ) );
        m.add( createPresetItem( f, 0.1f ) );
        m.add( createPresetItem( f, 0 ) );
        return m;
    }

    private JCheckBoxMenuItem createPresetItem( DecimalFormat f, float value )
    {
        JCheckBoxMenuItem i = new JCheckBoxMenuItem( f.format( value ) );
        // The value is boxed and kept on the item so actionPerformed can read it back. A literal
        // such as 0.9f is the nearest float, and that same float is what applyValue compares.
        i.putClientProperty( strings[ 0 ], new Float( value ) );
        // The action listens to its own items, so a click lands in actionPerformed.
        i.addActionListener( this );
        return i;
    }

    private void applyValue( Object src, Object val )
    {
        // The target is fetched when the value is applied, so the change goes to whatever is
        // selected now, not to what was selected when the control was built.
        Node comp = getTarget();

        float oldOpacity = getOpacity( comp );
        float newOpacity = ( (Number)val ).floatValue();

        // An edit is opened only for a real change. Picking 0.5 when the target already holds 0.5
        // writes nothing and records no edit, yet the event below still fires so the controls
        // resync.
        if( oldOpacity != newOpacity )
        {
            beginEdit();
            setOpacity( comp, newOpacity );
        }

        // The event fires after setOpacity and before notifyUpdated and endEdit, so listeners see
        // the new value while the edit is still open.
        firePropertyChange2( src, oldOpacity, newOpacity );

        // This repeats the test above, so endEdit is called exactly when beginEdit was.
        if( oldOpacity != newOpacity )
        {
            DocumentManager.getInstance().notifyUpdated( comp );
            endEdit();
        }
    }

    /**
     * Fire property change to notify of opacity change.
     */
    private void firePropertyChange2( Object src, float oldOpacity,
            float newOpacity )
    {
        // stopFlag is read once, before delivery. When it is nonzero, the loop ends after the
        // first listener.
        int flag = LoggerFactory.stopFlag;
        PropertyChangeEvent pc = new PropertyChangeEvent(
                src, strings[ 3 ], new Float( oldOpacity ), new Float( newOpacity ));

        PropertyChangeListener [] l = getPropertyChangeListeners();

        for( int i = 0; i < l.length; ++i )
        {
            // A listener that is itself the source is skipped, so whatever started the change is
            // not handed its own value back.
            if( l[ i ] != src )
                l[ i ].propertyChange( pc );
            if( flag != 0 )
                break;
        }
    }

    @Override
    public boolean isApplicable()
    {
        // The action is always enabled, whether or not getTarget finds a node.
        return true;
    }

    /**
     * Lets other classes in this package run the private applyValue on a given action.
     */
    static void applyValueTo( OpacityAction action, Object src, Object val )
    {
        action.applyValue( src, val );
    }


    /**
     * Each entry is built the same way. Every character is XORed with a key chosen by its index
     * modulo 5: 85, 105, 12, 14 and 53 for remainders 0 to 4, so index 7 uses 12. The result is
     * then interned.
     */
    static
    {
        Object buf0 = "";
        buf0 = ((String) buf0).toCharArray();
        for (int i = 0, len = ((char[]) buf0).length; i < len; i++)
        {
            char ch = ((char[]) buf0)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf0)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf0)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf0)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf0)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf0)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str0 = (new String(((char[]) buf0))).intern();
        // The second entry, strings[1], is used as the spinner's number pattern.
        Object buf1 = "";
        buf1 = ((String) buf1).toCharArray();
        for (int i = 0, len = ((char[]) buf1).length; i < len; i++)
        {
            char ch = ((char[]) buf1)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf1)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf1)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf1)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf1)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf1)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str1 = (new String(((char[]) buf1))).intern();
        // The third entry, strings[2], is the name of the label's image.
        Object buf2 = "";
        buf2 = ((String) buf2).toCharArray();
        for (int i = 0, len = ((char[]) buf2).length; i < len; i++)
        {
            char ch = ((char[]) buf2)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf2)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf2)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf2)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf2)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf2)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str2 = (new String(((char[]) buf2))).intern();
        // The fourth entry, strings[3], is the property name of every opacity event.
        Object buf3 = "";
        buf3 = ((String) buf3).toCharArray();
        for (int i = 0, len = ((char[]) buf3).length; i < len; i++)
        {
            char ch = ((char[]) buf3)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf3)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf3)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf3)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf3)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf3)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str3 = (new String(((char[]) buf3))).intern();
        // The fifth entry, strings[4], is the DecimalFormat pattern for preset labels.
        Object buf4 = "";
        buf4 = ((String) buf4).toCharArray();
        for (int i = 0, len = ((char[]) buf4).length; i < len; i++)
        {
            char ch = ((char[]) buf4)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf4)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf4)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf4)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf4)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf4)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str4 = (new String(((char[]) buf4))).intern();
        // The sixth entry, strings[5], is the action name passed to the superclass.
        Object buf5 = "";
        buf5 = ((String) buf5).toCharArray();
        for (int i = 0, len = ((char[]) buf5).length; i < len; i++)
        {
            char ch = ((char[]) buf5)[i];
            switch (i % 5)
            {
            case 0:
                ((char[]) buf5)[i] = (char) (ch ^ 85);
                break;
            case 1:
                ((char[]) buf5)[i] = (char) (ch ^ 105);
                break;
            case 2:
                ((char[]) buf5)[i] = (char) (ch ^ 12);
                break;
            case 3:
                ((char[]) buf5)[i] = (char) (ch ^ 14);
                break;
            default:
                ((char[]) buf5)[i] = (char) (ch ^ 53);
                break;
            }
        }
        String str5 = (new String(((char[]) buf5))).intern();
        // The array order fixes the meaning of every strings[n] above. Reordering or inserting
        // entries shifts all of those indices.
        strings = new String[]
        { str0, str1, str2, str3, str4, str5 };
    }
}
