/*
 * Abstract Swing panel that serves as the base for a settings page. Subclasses attach and detach
 * an ElementType through bindItem and unbindItem. Every page reads one shared UiMetrics instance,
 * which is fetched once when the class loads.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractPagePanel extends JPanel
{
	private static final long serialVersionUID = -4209076539595619578L;
	protected static UiMetrics layoutMetrics;

	static { layoutMetrics = UiMetrics.getInstance(); }


	public abstract void bindItem(ElementType item);


	public abstract void unbindItem(ElementType item);


	public AbstractPagePanel()
	{}


	public AbstractPagePanel(boolean isDoubleBuffered)
	{
		super(isDoubleBuffered);
	}


	public AbstractPagePanel(LayoutManager layout, boolean isDoubleBuffered)
	{
		super(layout, isDoubleBuffered);
	}


	public AbstractPagePanel(LayoutManager layout)
	{
		super(layout);
	}


	/**
	 * Returns null by default; a page that needs a title overrides this.
	 */
	public String getTitle() {
		return null;
	}
}
