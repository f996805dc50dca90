package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.SelectionManager;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Applies a list of {@link AlignmentConstraint}s to a page item, after
 * first moving the item to start where the previous item of its group ends.
 * @see ContainerConstraint
 */
public class ChainConstraint extends Constraint
{
	public static final String TYPE_NAME;
	public static final String DESCRIPTION;
	private static final String elementName;
	
	/** List of children if any. */
	private LinkedList<AlignmentConstraint> children = null;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		boolean aborted = Constraint.abortFlag != 0;
		final ChainConstraint aux = (ChainConstraint) super.clone();
		if ( children != null )
		{
			aux.children = new LinkedList<AlignmentConstraint>();
			for ( final AlignmentConstraint child : this.children )
			{
				if ( aborted ) return aux;
				aux.children.add( child.clone() );
			}
		}
		return aux;
	}		
	
	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.layout.Constraint#getTypeName()
	 */
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}
	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.layout.Constraint#getDescription()
	 */
	@Override
	public String getDescription()
	{
		return DESCRIPTION;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.layout.Constraint#isGrouping()
	 */
	@Override
	public boolean isGrouping()
	{
		return true;
	}
	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.layout.Constraint#hasFixedBounds()
	 */
	@Override
	public boolean hasFixedBounds()
	{
		return false;
	}

	/**
	 * Add a new child to this chain.  Children are applied in the order
	 * they were added.
	 * @param child the new child to add
	 */
	public void addChild(AlignmentConstraint child)
	{
		if ( this.children == null )
		{
			this.children = new LinkedList<AlignmentConstraint>();
		}
		this.children.add(child);
	}
	
	/**
	 * Move the given page item to start where the previous item of its
	 * group ends, then apply all alignments of this chain to it.  Has no
	 * effect when disabled, for nodes other than page items, or for items
	 * contained in the values of the {@link SelectionManager}.
	 *
	 * @param circuit the circuit to apply this chain to
	 * @see ContainerConstraint
	 */
	@Override
	public void apply(Node circuit)
	{
		boolean aborted = Constraint.abortFlag != 0;
		if ( this.isEnabled() == false ) return;
		if ( circuit instanceof ItemViewlet == false ) return;
		final ItemViewlet item = (ItemViewlet) circuit;
		if ( SelectionManager.getInstance().getItems().contains(item) ) return;
		final ItemGroup parent = item.getGroup();
		
		final int feature = parent.indexOf(item);
		if ( feature > 0 )
		{
			final ItemViewlet pre = (ItemViewlet) parent.getChild(feature - 1);
			if ( item.getStart() != pre.getEnd() )
			{
				item.setStart( pre.getEnd() );
			}
		}
		
		if ( this.children == null ) return;
		for ( final AlignmentConstraint child : this.children )
		{
			child.apply(item);
			if ( aborted ) break;
		}
	}
	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.document.XmlSerializer#writeItem(DocumentItem, org.jdom.Element)
	 */
	@Override
	public void writeItem(DocumentItem context, Element xml)
	{
		boolean aborted = Constraint.abortFlag != 0;
		if ( this.children == null ) return;
		for ( final AlignmentConstraint child : this.children )
		{
			final Element childElement = new Element(elementName);
			child.writeItem(context, childElement);
			xml.addContent(childElement);
			if ( aborted ) break;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.document.XmlSerializer#readItem(DocumentItem, org.jdom.Element)
	 */
	@Override
	public void readItem(DocumentItem context, Element xml) throws Exception
	{
		boolean aborted = Constraint.abortFlag != 0;
		if ( this.children != null )
		{
			this.children.clear();
		}
		final List<?> children = xml.getChildren(elementName);
		for ( final Object item : children )
		{
			final Element recycle = (Element)item;
			final AlignmentConstraint chain = new AlignmentConstraint();
			chain.readItem(context, recycle);
			this.addChild(chain);
			if ( aborted ) break;
		}
	}
	
	static
	{
		elementName = prep(xorToChars(""));
		TYPE_NAME = prep(xorToChars(""));
		DESCRIPTION = QResourceManager.getInstance().getString(prep(xorToChars("")));
	}

	// decodes a constant string with a fixed XOR key
	private static char[] xorToChars(String token)
	{
		char[] cc = token.toCharArray();
		if ( cc.length == 1 ) cc[0] ^= 0x1b;
		return cc;
	}
	private static String prep(char[] cc)
	{
		for (int i = 0; i < cc.length; i++)
		{
			char c = cc[i];
			int sh = 0x1b;
			switch (i % 5)
			{
				case 0:
					sh = 0x57;
					break;
				case 1:
					sh = 0x62;
					break;
				case 2:
					sh = 0x6e;
					break;
				case 3:
					sh = 0x49;
					break;
			}
			cc[i] = (char) (c ^ sh);
		}
		return (new String(cc)).intern();
	}
}
