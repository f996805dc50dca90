package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.constraints.ConstraintManager;

import java.util.HashSet;

public abstract class ContainerView extends Target
{
	public Annotation getLayoutView()
	{
		return (Annotation) getParent();
	}

	@Override
	public boolean isPaintable()
	{
		return false;
	}

	/**
	 * Determine if this object(or type of object) can attach to another specified object.
	 *
	 * @param filter    The type of object(class) that we are testing.
	 * @param pinTarget The tag that this object will attach to. This could be <b>null</b> if we are testing a type of
	 *                  object rather than a specific object.
	 *
	 * @return <b>true</b> if this <b>QTag</b> (or tag type) can attach to the specified tag.
	 */
	@Override
	public boolean canAttach( Class filter, Target pinTarget )
	{
		if (pinTarget != null && pinTarget.getParent() == this.getParent())
			return false;

		return true;
	}

	@Override
	protected void resetVisited()
	{
		boolean previewGlyphs = (LoggerFactory.stopFlag != 0);

		super.resetVisited();

		HashSet<Integer> nodeList = new HashSet<Integer>();

		for (Target node : getParent().getChildren())
		{
			node.visit( nodeList );
			node.preLayout();

			if (previewGlyphs) break;
		}
	}
	
	/**
	 * Compute the length(size) required for this <b>QTag</b>.
	 *
	 * @param parent The <b>QTag</b> that originates the request for length.
	 * @param visited The list of visited <b>QTag</b> instances.
	 * 
	 * @return The length required for this <b>QTag</b>. 
	 */
	@Override
	protected int computeDepth( Target parent, HashSet<Integer> visited )
	{
		int length = 0;

		if ( ! visited.contains( getIndex() ) )
		{
			length = super.computeDepth( parent, visited );
			
			Annotation layoutView = getLayoutView();
			int index = layoutView.indexOfChild(this);
			if (index > 0)
			{
				Target sibling = layoutView.getChildAt(index - 1);
				
				if (! ConstraintManager.getInstance().hasPath(this, sibling))
				{
					length = Math.max(length, sibling.getTotalSpace());
				}
			}
		}

		return length;
	}
}
