package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.document.XmlSerializer;

import org.jdom.Element;

/**
 * Aligns a node with the end of a target node on the same page. The target
 * is looked up on the page by this constraint's offset; depending on the
 * mode, either the end or the start of the node is moved to the target's end.
 * @see ChainConstraint
 */
public class AlignmentConstraint implements XmlSerializer, Cloneable
{
	public static final String TYPE_NAME;
	private static final String OFFSET_ATTR;
	private static final String MODE_ATTR;
	
	/** Reference used to look up the target node on the page, -1 for none. */
	private int offset;
	/** How the node is aligned with its target. */
	private AlignmentMode mode;
	
	public AlignmentConstraint()
	{
		super();
	}
	
	/**
	 * Create an alignment constraint.
	 * @param alignmentMode how the node is aligned with its target
	 * @param offsetTicks reference used to look up the target node
	 */
	public AlignmentConstraint(AlignmentMode alignmentMode, int offsetTicks)
	{
		super();
		this.mode = alignmentMode;
		this.offset = offsetTicks;
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AlignmentConstraint clone()
	{
		AlignmentConstraint copy = null;
		try
		{
			copy = (AlignmentConstraint) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			ExceptionHandler.getInstance().reportException(ex);
		}
		return copy;
	}

	/**
	 * Get the type of this constraint, its name (this is constant for 
	 * this class).
	 * @return the type of this constraint, its name (this is constant for 
	 * this class)
	 */
	public String getTypeName() { return TYPE_NAME; }
	
	/**
	 * Get the reference used to look up the target node on the page.
	 * @return the reference used to look up the target node, -1 for none
	 */
	public int getOffset() { return this.offset; }
	
	/**
	 * Set the reference used to look up the target node on the page.
	 * @param offsetTicks the reference used to look up the target node, -1 for none
	 */
	public void setOffset(int offsetTicks) { this.offset = offsetTicks; }

	/**
	 * Get the mode of this alignment constraint, which determines
	 * its behavior when applied.
	 * @return the mode of this alignment constraint
	 */
	public AlignmentMode getMode() { return this.mode; }
	
	/**
	 * Set the desired alignment mode for this constraint.
	 * @param new_mode the desired alignment mode for this constraint
	 */
	public void setMode(AlignmentMode new_mode) 
	{
		this.mode = new_mode;
	}
	
	/**
	 * Apply this constraint once to the given node.  No effect 
	 * unless the target is found on the same page.
	 * @param circuit the node to align
	 */
	public void apply(Node circuit)
	{
		if ( circuit == null ) return;
		final Node ref = findTarget(circuit);
		if ( ref == null ) return;
		final Page page = (Page) circuit.findAncestor(Page.class);
		if ( page != (Page) ref.findAncestor(Page.class) ) return;
		final int ref_start = ref.getOffsetFrom(page);
		final int circuit_start = circuit.getOffsetFrom(page);
		
		if ( this.mode == AlignmentMode.END_TO_END )
		{
			final int ref_stop    = ref_start + ref.getLength();
			final int circuit_stop = circuit_start + circuit.getLength();
			if ( ref_stop != circuit_stop )
			{
				// end to end - just resize
				circuit.setLength(ref_stop - circuit_start);
			}
			if (Constraint.abortFlag == 0) return;
		}
		
		if ( this.mode == AlignmentMode.START_TO_END )
		{
			final int ref_end = ref_start + ref.getLength();
			if ( circuit_start != ref_end )
			{
				// start to end - move to start on ref end
				circuit.setOffsetFrom(page, ref_end);
			}
		}
	}
	
	/**
	 * Locate the target to which this alignment will apply if at all.
	 * The target is looked up on the page of the given circuit.
	 * @param circuit the circuit scanned for a reference to apply
	 * @return the node if any matched by this constraint
	 */
	public Node findTarget(Node circuit)
	{
		if ( this.offset == -1 ) return null;
		if ( circuit == null ) return null;
		final Page page0 = (Page)circuit.findAncestor(Page.class);
		if ( page0 == null) return null;
		return page0.findById(this.offset);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.document.XmlSerializer#writeItem(DocumentItem, org.jdom.Element)
	 */
	@Override
	public void writeItem(DocumentItem context, Element xml)
	{
		if (this.offset != -1)
		{
			xml.setAttribute(OFFSET_ATTR, Integer.toString(this.offset));
		}
		xml.setAttribute(MODE_ATTR, XmlUtils.enumToString(this.mode));
	}

	/*
	 *  (non-Javadoc)
	 * @see com.lorrodor.shasta.document.XmlSerializer#readItem(DocumentItem, org.jdom.Element)
	 */
	@Override
	public void readItem(DocumentItem context, Element xml) throws Exception
	{
		this.offset = XmlUtils.getAttributeInt(xml, OFFSET_ATTR, -1);
		this.mode = (AlignmentMode)XmlUtils.getAttributeEnum(xml, MODE_ATTR, AlignmentMode.END_TO_END);
	}
	
	static
	{
		OFFSET_ATTR = prep("");
		MODE_ATTR = prep("");
		TYPE_NAME = prep("");
	}
	
	// decodes a constant string with a fixed XOR key
	private static String prep(String token)
	{
		char[] cc = token.toCharArray();
		for (int i = 0; i < cc.length; i++)
		{
			char c = cc[i];
			int sh = 0x72;
			switch (i % 5)
			{
				case 0:
					sh = 0x75;
					break;
				case 1:
					sh = 0x72;
					break;
				case 2:
					sh = 0x3;
					break;
				case 3:
					sh = 0x3a;
					break;
			}
			cc[i] = (char) (c ^ sh);
		}
		
		return (new String(cc)).intern();
	}
}
