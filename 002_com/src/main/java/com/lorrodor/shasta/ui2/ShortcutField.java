/*
 * Captures a keyboard shortcut inside a dialog. The accept button starts capture, which locks
 * focus traversal, clears the dialog's default button, routes keys through the glass pane and
 * starts a ShortcutRefreshThread. The next key release ends capture, builds the display text and
 * key-code list from the modifiers and the key, checks each code with FlashUtils.findKeyMapping,
 * and on success stores them and notifies ShortcutListeners. Capture also ends when the field or
 * its dialog is hidden, and stopCapture undoes each change that startCapture made. The field must
 * sit inside a JDialog, because addNotify and both capture methods cast its window ancestor to
 * one.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.Span;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A single shortcut component.
 */
public class ShortcutField extends JPanel implements KeyListener, ComponentListener
{
	private static final String acceptLabel;

	private static final String hintText;

	private static final String conflictMessage;

	private static final ThemeMetrics metrics;

	private JButton acceptButton;

	private JLabel statusLabel;

	private JTextField keyField;

	/**
	 * The dialog's default button, saved in addNotify and put back by stopCapture.
	 */
	private JButton savedDefaultButton;

	private String shortcut;

	/**
	 * Key codes of the current shortcut, with modifiers first, in the order keyReleased adds them.
	 */
	private List<Integer> keyCodes = new LinkedList<Integer>();

	/**
	 * Non-null only while capture is active; stopCapture uses it as its guard.
	 */
	private ShortcutRefreshThread captureThread;

	private List<ShortcutListener> listeners = new ArrayList<ShortcutListener>();

	/**
	 * Components whose focus traversal keys were disabled while capturing.
	 */
	private HashSet<Component> focusLocked;

	/**
	 * Modifier texts used by keyReleased: index 2 for Ctrl, 0 for Shift and 1 for Alt.
	 */
	private static final String[] strings;

	public ShortcutField()
	{
		super( new GridBagLayout() );

		keyField = new JTextField( shortcut );
		keyField.setEditable( false );
		keyField.setEnabled( false );

		acceptButton = new JButton( acceptLabel );
		acceptButton.addActionListener( new CaptureStartListener( this ) );

		statusLabel = new JLabel( hintText );
		// Sizes the label to the hint text and then clears it, so the row keeps room for the hint
		// that appears later without the layout shifting.
		statusLabel.setMinimumSize( statusLabel.getPreferredSize() );
		statusLabel.setPreferredSize( statusLabel.getPreferredSize() );
		statusLabel.setText( "" );

		GridBagConstraints constraints = new GridBagConstraints();
		// First row
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add( keyField, constraints );
		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		// The gap between the text field and the button comes from the theme's title spacing.
		constraints.insets.left = metrics.getTitleSpacing().width;
		add( acceptButton, constraints );
		// Second row
		constraints.gridx = 0;
		// The status label spans both columns below. The constraints object is reused, so the left
		// inset set for the button still applies along with the new top inset of 3.
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets.top = 3;
		add( statusLabel, constraints );
	}

	public void addNotify()
	{
		super.addNotify();

		// Read once the field is in a window hierarchy; throws ClassCastException if that window
		// is not a JDialog.
		savedDefaultButton = ((JDialog) SwingUtilities.getWindowAncestor( this )).getRootPane().getDefaultButton();
	}

	public String getShortcut()
	{
		return shortcut;
	}

	public void setShortcut(String shortcut)
	{
		this.shortcut = shortcut;
		keyField.setText( this.shortcut );
	}

	public List<Integer> getKeyCodes()
	{
		// Returns the live list, not a copy; keyReleased replaces the list rather than changing
		// it.
		return keyCodes;
	}

	public void setKeyCodes(List<Integer> keyCodes)
	{
		this.keyCodes = keyCodes;
	}

	/**
	 * Activates capture state.
	 */
	private void startCapture()
	{
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor( this );
		Component glassPane = dialog.getGlassPane();

		// Disabled so capture cannot be started a second time while it is running.
		acceptButton.setEnabled( false );

		// Lock focus of all components by disabling the traversal keys.
		focusLocked = new HashSet<Component>();
		// Without this, Tab and similar keys would move focus instead of reaching the glass pane
		// as a shortcut.
		disableFocusTraversal( dialog, focusLocked );
		// Cleared so that Enter is captured rather than firing the default button.
		dialog.getRootPane().setDefaultButton( null );

		// Activate the glass pane to receive the key events
		glassPane.setVisible( true );
		glassPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		glassPane.addKeyListener( this );
		// The glass pane takes focus so that its key listener, this field, receives the next key
		// events.
		glassPane.requestFocus();

		// Leave capture mode when this component or the dialog gets hidden
		addComponentListener( this );
		// Listens on both the field and the dialog, so hiding either one runs componentHidden and
		// ends capture.
		dialog.addComponentListener( this );

		// Activate the capture thread
		captureThread = new ShortcutRefreshThread( this );
		captureThread.start();
	}

	/**
	 * Disables focus traversal for the specified component hierarchy.
	 *
	 * @param component    Root component of hierarchy.
	 * @param affectedSet  Will record the affected components so focus traversal can be restored.
	 */
	private void disableFocusTraversal(Component component, HashSet<Component> affectedSet)
	{
		// Only affect the container if it has the traversal keys enabled
		if (component.getFocusTraversalKeysEnabled())
		{
			// Only components that had the keys enabled are recorded, so stopCapture re-enables
			// exactly these and leaves already-disabled ones alone.
			component.setFocusTraversalKeysEnabled( false );
			affectedSet.add( component );
		}

		if (component instanceof Container)
		{
			Container container = (Container) component;

			for (int i = 0; i < container.getComponentCount(); i++)
			{
				Component subcomp = container.getComponent( i );
				// Only descend into Swing components.
				if (subcomp instanceof JComponent)
				{
					// Recursion enters only JComponent children; other children and their subtrees
					// keep their traversal keys.
					disableFocusTraversal( subcomp, affectedSet );
				}
			}
		}
	}

	/**
	 * Deactivates capture state.
	 */
	public void stopCapture()
	{
		// Returns early when no capture is running, so keyReleased and componentHidden can both
		// call it.
		if (captureThread == null)
			return;

		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor( this );

		// Stop the thread
		captureThread.requestStop();
		try
		{
			// Blocks until the thread ends after requestStop; an interruption or other exception
			// is swallowed and the cleanup continues.
			captureThread.join();
		}
		catch (Exception ex)
		{
			// Ignored
		}
		// Cleared before the rest of the teardown so that later calls return at the guard.
		captureThread = null;

		Component glassPane = dialog.getGlassPane();

		// Detach from the glass pane
		glassPane.setVisible( false );
		glassPane.removeKeyListener( this );

		removeComponentListener( this );
		dialog.removeComponentListener( this );

		// Restore default button
		dialog.getRootPane().setDefaultButton( savedDefaultButton );

		// Restore traversal
		Iterator iterator = focusLocked.iterator();
		// Re-enables traversal only on the components recorded by disableFocusTraversal.
		while (iterator.hasNext())
		{
			Component component = (Component) iterator.next();
			component.setFocusTraversalKeysEnabled( true );
		}

		// Restore the mode
		acceptButton.setEnabled( true );
		// Clears any text shown in the status label during capture.
		statusLabel.setText( "" );
	}

	public void keyPressed(KeyEvent e)
	{
	}

	/**
	 * Called while the capture state is active. Deactivates capture state.
	 */
	public void keyReleased(KeyEvent ke)
	{
		// Capture ends before the key is decoded, so a rejected shortcut leaves the field idle
		// until the accept button is pressed again.
		stopCapture();

		StringBuffer sb = new StringBuffer();
		LinkedList keyCodesTmp = new LinkedList();
		// Modifiers are read from the released key's extended mask and appended in the order Ctrl,
		// Shift, Alt; for example, Ctrl+Shift+A gives codes [VK_CONTROL, VK_SHIFT, VK_A] and text
		// strings[2]+strings[0]+"A".
		if ((ke.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) > 0)
		{
			sb.append( strings[2] );
			keyCodesTmp.add( new Integer( KeyEvent.VK_CONTROL ) );
		}
		if ((ke.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) > 0)
		{
			sb.append( strings[0] );
			keyCodesTmp.add( new Integer( KeyEvent.VK_SHIFT ) );
		}
		if ((ke.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) > 0)
		{
			sb.append( strings[1] );
			keyCodesTmp.add( new Integer( KeyEvent.VK_ALT ) );
		}

		// The key text is upper-cased; a released modifier key is itself appended here, after any
		// modifier flags.
		sb.append( KeyEvent.getKeyText( ke.getKeyCode() ).toUpperCase() );
		keyCodesTmp.add( new Integer( ke.getKeyCode() ) );
		for (Iterator i = keyCodesTmp.iterator(); i.hasNext();)
		{
			int keyCode = ((Integer) i.next()).intValue();
			// The first code without a mapping shows an error with the built text and returns,
			// leaving the previous shortcut and key codes unchanged.
			if (FlashUtils.findKeyMapping( keyCode ) == Span.UNSET)
			{
				MessageDialogs.showError( QResourceManager.getInstance().getFormattedString(
						conflictMessage,
						sb ),
						this );
				return;
			}
		}
		// The new list replaces the old one only after every code has passed the check.
		this.keyCodes = keyCodesTmp;
		setShortcut( sb.toString() );
		// Listeners receive the new display text.
		fireShortcutChanged( new SelectionEvent( this, getShortcut() ) );
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
		// Ends capture whenever the field or its dialog is hidden.
		stopCapture();
	}

	public void addShortcutListener(ShortcutListener msl)
	{
		listeners.add( msl );
	}

	public void removeShortcutListener(ShortcutListener msl)
	{
		listeners.remove( msl );
	}

	/**
	 * Notifies listeners in the order they were added; a listener added twice is called twice.
	 */
	public void fireShortcutChanged(SelectionEvent me)
	{
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext())
		{
			ShortcutListener msl = (ShortcutListener) iterator.next();
			msl.onShortcutChanged( me );
		}
	}

	/**
	 * Package-level entry to the private startCapture.
	 */
	static void beginCapture(ShortcutField field)
	{
		field.startCapture();
	}

	static String getHintText()
	{
		return hintText;
	}

	static JLabel getStatusLabel(ShortcutField field)
	{
		return field.statusLabel;
	}

	/**
	 * Resolves all label texts and the theme metrics when the class loads, so the resource manager
	 * and ThemeMetrics must be usable at that point.
	 */
	static
	{
		conflictMessage = xorToString( toXorChars( "" ) );
		strings = new String[3];
		strings[0] = xorToString( toXorChars( "" ) );
		strings[1] = xorToString( toXorChars( "" ) );
		strings[2] = xorToString( toXorChars( "" ) );

		QResourceManager resManager = QResourceManager.getInstance();
		acceptLabel = resManager.getString( xorToString( toXorChars( "" ) ) );
		resManager = QResourceManager.getInstance();
		hintText = resManager.getString( xorToString( toXorChars( "" ) ) );
		metrics = ThemeMetrics.getInstance();
	}

	/**
	 * Turns the array back into text by XORing each char in place with a key that repeats every
	 * five positions, then interns the result; the argument array is modified.
	 */
	private static String xorToString(char[] ca)
	{
		for (int i = 0; i < ca.length; i++)
		{
			final char d;
			switch (i % 5)
			{
				case 0:
					d = 0x28;
					break;
				case 1:
					d = 0x1a;
					break;
				case 2:
					d = 0x4c;
					break;
				case 3:
					d = 0x0d;
					break;
				default:
					d = 0x27;
					break;
			}
			ca[i] ^= d;
		}
		return new String( ca ).intern();
	}

	private static char[] toXorChars(String string)
	{
		final char[] ca = string.toCharArray();
		// A one-character array is XORed with 0x27 before xorToString applies its own key; longer
		// arrays pass through unchanged.
		if (ca.length == 1)
			ca[0] ^= 0x27;
		return ca;
	}
}
