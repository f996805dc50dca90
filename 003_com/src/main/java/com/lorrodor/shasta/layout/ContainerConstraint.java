package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Keeps a {@link ItemGroup} fitted to its children: the group is moved to
 * its first child's start and sized to end with its last child.  The spans
 * of the group and its children are recorded after each application.
 *
 * @see ChainConstraint
 */
public class ContainerConstraint extends Constraint
{
	public static final String TYPE_NAME;
	public static final String DESCRIPTION;
	private static final Logger LOG2;
	
	private ArrayList<SegmentSpan> entries = new ArrayList<SegmentSpan>();
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		boolean aborted = Constraint.abortFlag != 0;
		final ContainerConstraint aux = (ContainerConstraint) super.clone();
		aux.entries = new ArrayList<SegmentSpan>();
		if ( aborted ) return aux;
		for ( final SegmentSpan element : this.entries )
		{
			aux.entries.add( (SegmentSpan)element.clone() );
			if ( aborted ) break;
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
		return false;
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
	 * Fit the given flow group to its children.  If there are fewer children
	 * than recorded, the children are chained so each starts where the
	 * previous one ends.
	 * <P>
	 * Applying this constraint to anything other than a {@link ItemGroup} has no effect.
	 *
	 * @param circuit the group to fit
	 * @see ChainConstraint
	 */
	@Override
	public void apply(Node circuit)
	{
		boolean aborted = Constraint.abortFlag != 0;
		if ( this.isEnabled() == false ) return;
		if ( circuit instanceof ItemGroup == false ) return;
		final ItemGroup group = (ItemGroup) circuit;
		
		if ( group.getChildCount() == 0 ) return;
		if ( this.entries.isEmpty() == false )
		{
			if ( group.getChildCount() > ( this.entries.size() - 1 ) )
			{
				this.trimLeading(group);
			}
			else if ( group.getChildCount() < ( this.entries.size() - 1 ) )
			{
				this.chainOffsets(group);
			}
		}
		// fit the group to span from its first to its last child
		final Node group_head = group.getChild(0);
		final Node group_tail = group.getChild(group.getChildCount()-1);
		final int delta_x = group_head.getStart();
		if ( delta_x != 0 )
		{
			// move the group by the first child's start and shift the children back
			group.setStart( group.getStart() + delta_x );
			for ( final Node circuit0 : group.getChildren() )
			{
				circuit0.setStart( circuit0.getStart() - delta_x );
				if ( aborted ) return;
			}
		}
		group.setLength(group_tail.getEnd() - group_head.getStart() );
		// record the current spans
		this.rebuildEntries(group);
	}
	
	private void trimLeading(ItemGroup group)
	{
	}
	
	private void chainOffsets(ItemGroup group)
	{
		boolean aborted = Constraint.abortFlag != 0;
		// move each child to start where the previous child ends
		int prev_offset = -1;
		for ( final Node child : group.getChildren() )
		{
			if ( prev_offset > 0 ) child.setStart(prev_offset);
			prev_offset = child.getEnd();
			if ( aborted ) break;
		}
	}
	
	/**
	 * Shift the children of the group so they match the spans recorded
	 * in the entries list.
	 */
	private void fitEntries(ItemGroup group)
	{
		boolean aborted = Constraint.abortFlag != 0;
		final SegmentSpan entry_group = this.findEntry(group); 
		for (int i = 0; i < group.getChildCount(); i++)
		{
			final Node node = group.getChild(i);
			final SegmentSpan entry_child = this.findEntry(node);
			boolean done = false;
			if ( entry_group != null && entry_child != null )
			{
				final int g_beg = entry_group.getSavedStart() + entry_child.getSavedStart();
				final int g_end = entry_group.getSavedStart() + entry_child.getSavedEnd();
				
				final int c_beg = entry_child.getSavedLength();
				final int c_end = group.getStart() + node.getStart();
				final int c_end2= group.getStart() + node.getEnd();
				final int c_width = node.getLength();
				
				shift:
				{
					if ( g_beg != c_end && c_beg != c_width )
					{
						if ( i > 0 )
						{
							final Node node0 = group.getChild(i-1);
							node0.setLength(c_end - g_beg);
						}
						done = true;
						if ( ! aborted ) break shift;
					}
					if ( g_beg != c_end )
					{
						// everything before, if any, needs to be shifted by delta
						final int c_delta = c_end - g_beg;
						for (int i0 = i-1; i0 >= 0; i0--)
						{
							final Node node0 = group.getChild(i0);
							node0.setStart(node0.getStart() + c_delta);
							if ( aborted ) break;
						}
						// an aborted pass that shifted a child does not count as done
						if ( ! aborted || i == 0 ) done = true;
					}
					if ( g_end != c_end2 )
					{
						// everything after, if any, needs to be shifted by delta
						final int c_delta = c_end2 - g_end;
						for (int i0 = i+1; i0 < group.getChildCount(); i0++)
						{
							final Node node0 = group.getChild(i0);
							node0.setStart(node0.getStart() + c_delta);
							if ( aborted ) break;
						}
						// an aborted pass that shifted a child does not count as done
						if ( ! aborted || i + 1 >= group.getChildCount() ) done = true;
					}
				}
				if ( done && ! aborted ) break;
			}
			if ( aborted ) break;
		}
	}
	
	/**
	 * Search through all of the entries in this container (parent)
	 * and locate the one that references the given node (child).
	 * @param node the child to search for 
	 * @return the entry that references the node, or null
	 */
	private SegmentSpan findEntry(Node node)
	{
		boolean aborted = Constraint.abortFlag != 0;
		for ( final SegmentSpan entry : this.entries ) 
		{ 
			if ( entry.getNode() == node ) return entry;
			if ( aborted ) break;
		}
		return null;
	}
	
	/**
	 * Record the current spans of the group and its children.
	 * @param group current group that was modified
	 */
	private void rebuildEntries(ItemGroup group)
	{
		boolean aborted = Constraint.abortFlag != 0;
		this.entries.clear();
		final SegmentSpan base = new SegmentSpan(group);
		this.entries.add(base);
		for ( final Node node : group.getChildren() )
		{
			final SegmentSpan elt = new SegmentSpan(node);
			this.entries.add(elt);
			if ( aborted ) break;
		}
	}

	static
	{
		TYPE_NAME = prep(xorToChars(""));
		DESCRIPTION = QResourceManager.getInstance().getString(prep(xorToChars("")));
		String logName = prep(xorToChars("")); 
		LOG2 = DebugLog.getLogger(logName);
	}

	// decodes a constant string with a fixed XOR key
	private static char[] xorToChars(String token)
	{
		char[] cc = token.toCharArray();
		if ( cc.length == 1 ) cc[0] ^= 0x71;
		return cc;
	}
	private static String prep(char[] cc)
	{
		for (int i = 0; i < cc.length; i++)
		{
			char c = cc[i];
			int sh = 0x71;
			switch (i % 5)
			{
				case 0:
					sh = 0x1f;
					break;
				case 1:
					sh = 0x28;
					break;
				case 2:
					sh = 0x44;
					break;
				case 3:
					sh = 0x71;
					break;
			}
			cc[i] = (char) (c ^ sh);
		}
		return (new String(cc)).intern();
	}
}
