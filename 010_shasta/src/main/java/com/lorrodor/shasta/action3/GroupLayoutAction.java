package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.NoopRule;

import java.util.Iterator;
import java.util.List;

public class GroupLayoutAction extends GroupAligner 
{
	public static final GroupLayoutAction instance;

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
						key= 60;
						break;
					case 1:
						key= 103;
						break;
					case 2:
						key= 84;
						break;
					case 3:
						key= 120;
						break;
					default:
						key= 44;
						break;
				}
				chars[k]= (char)(chars[k] ^ key);
			}
			decoded[j]= new String(chars).intern();
		}
		strings= decoded;
		instance= new GroupLayoutAction();
	}

	private GroupLayoutAction()
	{
		super(strings[2], strings[0], strings[1]);
	}

	/**
	 * Gives every activity in "appList" the lag and start of the first one.
	 * @param appList  is a list of Node
	 */
	@Override
	protected void alignGroup(List appList) 
	{
		Node first = null;
		for (Iterator i = appList.iterator(); i.hasNext();) 
		{
			Object obj = i.next();
			if(obj instanceof Node) 
			{
				Node as = (Node)obj;
				if (first == null) 
				{
					first = as;
				}
				else 
				{
					as.setLength(first.getLength());
					as.setStart(first.getStart());
				}
			}
		}
	}

	/**
	 * Returns true if any activity in "objList" has a cost, work or duration
	 * that cannot be edited.
	 * @param objList a list of Node or Page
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
				if ((!s.getConstraint().isTrailing()) 
					|| (!s.getConstraint().isFixed()) 
					|| (!s.getConstraint().isGrouping())) 
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Apply default (Noop) rule to activities in "objList" whose cost, work
	 * or duration cannot be edited but whose lag can.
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
				Node app = (Node)obj;
				Constraint type = app.getConstraint();
				if (((!type.isTrailing())
					|| (!type.isFixed())
					|| (!type.isGrouping())) 
					&& type.hasFixedBounds()) 
				{
					app.setConstraint(new NoopRule());
				}
			}
		}
	}

	/**
	 * Returns false if any activity in "objList" has a cost, work or duration
	 * that cannot be edited and a lag that cannot be edited either.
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
				Constraint type = ((Node)obj).getConstraint();
				if (((!type.isTrailing())
					|| (!type.isFixed())
					|| (!type.isGrouping())) 
					&& !type.hasFixedBounds()) 
				{
					return false;
				}
			}
		}
		return true;
	}
}
