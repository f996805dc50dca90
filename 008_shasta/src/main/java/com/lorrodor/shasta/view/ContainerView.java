package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.layout.RuleManager;

import java.util.HashSet;

public abstract class ContainerView extends Node
{
	public ConnectorTool getLayoutView()
	{
		return (ConnectorTool) getParent();
	}

	@Override
	public boolean isRenderable()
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
	public boolean canAdopt( Class filter, Node pinTarget )
	{
		if (pinTarget != null && pinTarget.getParent() == this.getParent())
			return false;

		return true;
	}

	@Override
	protected void refreshLinks()
	{
		boolean previewGlyphs = (LoggerFactory.stopFlag != 0);

		super.refreshLinks();

		HashSet<Integer> nodeList = new HashSet<Integer>();

		for (Node node : getParent().getChildren())
		{
			node.refreshLinksFrom( nodeList );
			node.refreshLayout();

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
	protected int computeExtentFrom( Node parent, HashSet<Integer> visited )
	{
		int length = 0;

		if ( ! visited.contains( getNodeId() ) )
		{
			length = super.computeExtentFrom( parent, visited );
			
			ConnectorTool layoutView = getLayoutView();
			int index = layoutView.indexOfChild(this);
			if (index > 0)
			{
				Node sibling = layoutView.getChildAt(index - 1);
				
				if (! RuleManager.getInstance().isReachable(this, sibling))
				{
					length = Math.max(length, sibling.getEndOffset());
				}
			}
		}

		return length;
	}
}
