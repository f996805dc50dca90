/*
 * Click-to-pick tool. attach puts mouse listeners, a cursor and an Escape binding on the
 * component. A left click hit-tests the current Page, and when the hit Node is Attachable, it
 * posts a SELECT_ITEM ToolStateEvent through a later ToolEventTask. Escape, through StopAction,
 * and a right click both reset ToolManager's tool. detach undoes attach and always posts a
 * QUIT_TOOL event. The cursor resource and action key come from the strings table, built once when
 * the class loads.
 */
package com.lorrodor.shasta.overlay;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.view.Attachable;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public class SelectTool extends AbstractTool implements MouseListener, MouseMotionListener {

	private JComponent component;
	private StateListener listener;
	private Cursor cursor;
	private String actionKey;
	private KeyStroke escapeKey;
	private StopAction stopAction;

	/**
	 * The cursor is loaded from strings[1] with hotspot (0,1). strings[0] is the key that links
	 * the Escape stroke in the input map to stopAction in the action map.
	 */
	public SelectTool() {
		cursor = ImageUtils.loadCursor(strings[1], new Point(0, 1), 1);
		
		actionKey = strings[0];
		escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		stopAction = new StopAction();
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW lets Escape fire while any component of the window has focus, not
	 * only this one.
	 */
	public void attach(JComponent component) {
		this.component = component;
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
		this.component.setCursor(cursor);

		InputMap inputMap = this.component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = this.component.getActionMap();

		inputMap.put(escapeKey, actionKey);
		actionMap.put(actionKey, stopAction);
	}

	/**
	 * When not attached, detach skips the clean-up but still posts the QUIT_TOOL event. The
	 * component field is nulled, so a second call behaves the same way.
	 */
	public void detach() {
		if (component != null) {
			InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			ActionMap actionMap = component.getActionMap();

			inputMap.remove(escapeKey);
			actionMap.remove(actionKey);

			component.removeMouseListener(this);
			component.removeMouseMotionListener(this);
			component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			component = null;
		}

		ToolStateEvent event = new ToolStateEvent(this);
		SwingUtilities.invokeLater(new ToolEventTask(this, event));
	}

	@Override
	protected JComponent getComponent() {
		return component;
	}
	
	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	public void mousePressed(MouseEvent event) {}
	public void mouseReleased(MouseEvent event) {}

	/**
	 * With a Page found, a left click picks the topmost eligible Node, and the selection event is
	 * posted later rather than sent at once.
	 */
	public void mouseClicked(MouseEvent event) {
		if (SwingUtilities.isLeftMouseButton(event)) {
			Page pageView = getCurrentRoot();

			if (pageView != null) {
				final Node item = hitTest(pageView, event.getPoint());
				
				if (item != null && item instanceof Attachable) {
					ToolStateEvent toolEvent = new ToolStateEvent(this, (Attachable) item);
					SwingUtilities.invokeLater(new ToolEventTask(this, toolEvent));
				}
			}
			// A left click ends here unless abortRequested is set, in which case it falls through
			// to the right-button test.
			if (!abortRequested) return;
		}
		if (SwingUtilities.isRightMouseButton(event)) {
			com.lorrodor.shasta.overlay.ToolManager.getInstance().resetTool();
		}
	}

	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}

	public void mouseMoved(MouseEvent event) {}
	public void mouseDragged(MouseEvent event) {}

	
	/**
	 * Static accessor for the listener given to setListener; it is null until setListener is
	 * called.
	 */
	static StateListener listenerOf(SelectTool tool) {
		return tool.listener;
	}

	
	/**
	 * Filled once at class load through decode. Index 0 is the action key and index 1 is the
	 * cursor resource.
	 */
	private static final String[] strings;
	
	static {
		strings = new String[] {
			decode(""), 
			decode("")
		};
	}

	/**
	 * XORs each char with one of five fixed keys, picked by the char's index modulo 5, and returns
	 * the interned result. Applying it twice gives back the input.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 51;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
