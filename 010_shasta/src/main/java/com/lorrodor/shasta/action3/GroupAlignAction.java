package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;

import java.util.Iterator;
import java.util.List;

public class GroupAlignAction extends GroupAligner 
{
	public static final GroupAlignAction instance;

	static private final String[] strings;

	static
	{
		String[] decoded= new String[3];
		String[] encoded= { "", "", "" };
		for(int j= 0; j < encoded.length; j++)
		{
			char[] chars= encoded[j].toCharArray();
			for(int k= 0; k < chars.length; k++)
			{
				int key;
				switch(k % 5)
				{
					case 0:
						key= 29;
						break;
					case 1:
						key= 116;
						break;
					case 2:
						key= 44;
						break;
					case 3:
						key= 111;
						break;
					default:
						key= 74;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings= decoded;
		instance= new GroupAlignAction();
	}

	private GroupAlignAction()
	{
		super(strings[0], strings[1], strings[2]);
	}

	/**
	 * Picks an anchor activity and sets the lag of every other activity
	 * so that it does not start before the anchor ends.
	 * @param appList a list of one or more Node
	 */
	@Override
	protected void alignGroup(List appList) 
	{
		boolean ready4Align= false;
		Node linkAnchor= null;
		Iterator i= appList.iterator();
		while(i.hasNext())
		{
			Object obj = i.next();
			ready4Align= obj instanceof Node;
			if(ready4Align)
			{
				Node s= (Node)obj;
				if(linkAnchor == null)
				{
					linkAnchor= s;
					continue;
				}
				if(linkAnchor.getEnd() - s.getStart() < 0)
				{
					s.setLength(0);
					linkAnchor= s;
					continue; 
				}
					
			}
		}

		i= appList.iterator();
		while(i.hasNext())
		{
			Object obj = i.next();
			if(obj instanceof Node && obj != linkAnchor)
			{
				Node s= (Node)obj;
				s.setLength(Math.max(0,linkAnchor.getEnd() - s.getStart()));
			}
		}
	}

	/**
	 * Returns true if any activity in "objList" has a cost or work that
	 * cannot be edited.
	 * @param objList is a list of Node or Page.
	 * @return boolean
	 */
	@Override
	protected boolean anyNeedsEdit(List objList) 
	{
		for (Iterator i = objList.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (obj instanceof Node) 
			{
				Node s = (Node)obj;
				if (!s.getConstraint().isTrailing()
					|| !s.getConstraint().isFixed()) 
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Apply default (Noop) rule to activities in "objList" whose cost or work
	 * cannot be edited but whose lag can.
	 * @param objList is a list of Node or Page.
	 */
	@Override
	protected void applyDefaults(List objList) 
	{
		for (Iterator i = objList.iterator(); i.hasNext();) 
		{
			Object obj = i.next();
			if (obj instanceof Node) 
			{
				Node appSet = (Node)obj;
				Constraint linkType = appSet.getConstraint();
				if ((!appSet.getConstraint().isTrailing() || !appSet.getConstraint().isFixed())
					&& linkType.hasFixedBounds()) 
				{
					appSet.setConstraint(new NoopRule());
				}
			}
		}
	}

	/**
	 * Returns false if any activity in "objList" has a cost or work that
	 * cannot be edited and a lag that cannot be edited either.
	 * @param objList is a list of Node or Page.
	 * @return boolean
	 */
	@Override
	protected boolean allStable(List objList) 
	{
		for (Iterator i = objList.iterator(); i.hasNext();) 
		{
			Object obj = i.next();
			if (obj instanceof Node) 
			{
				Node s = (Node)obj;
				Constraint type = s.getConstraint();
				if ((!s.getConstraint().isTrailing()
					|| !s.getConstraint().isFixed()) && !type.hasFixedBounds()) 
				{
					return false;
				}
			}
		}
		return true;
	}
}
