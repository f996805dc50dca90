/*
 * Turns a TextIconItem into a movie element. init sets the item's frame span from its constraint
 * and builds its clip with FlashSkinBuilder. getActionScript later writes an ActionScript object
 * holding the item's name, an array of its children's texts and an array of the indices of its
 * flagged children. All names come from the static string table.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.flashskin.FlashSkinBuilder;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;

import java.io.IOException;
import java.util.LinkedList;

public class ArrayVariableExporter extends MovieElement
{
	/**
	 * Filled once at class load by decodeStr; the indices used below, 0 to 6, match its seven
	 * slots.
	 */
	private static final String[]	strings	= decodeStr();
	
	public ArrayVariableExporter(SceneClip sc,Node spec) throws Exception
	{
		super(sc,spec);
	}
	
	@Override
	protected void init() throws Exception
	{
		exportActions();
	}
	
	protected void exportActions() throws Exception
	{
		int debug= debugLevel;
		TextIconItem lib= (TextIconItem) getSpec();
		TextIconItem.trace(strings[0]);
		
		frames:
		{
			// A NoOpBehavior item starts at its own start plus its parent's start and runs for its
			// own length, e.g. start 5 in a parent at 20 with length 10 gives frames 25 to 35;
			// when debugLevel is zero, the DurationRule check is then skipped.
			if ((lib.getConstraint() instanceof NoOpBehavior))
			{
				setLastFrame(lib.getStart()+lib.getParent().getStart());
				setTargetFrame(getLastFrame()+lib.getLength());

				if (debug == 0)
					break frames;
			}

			// A DurationRule item runs to its parent's end frame when the parent is a
			// ContainerShape and debugLevel is zero, otherwise to the parent's length.
			if ((lib.getConstraint() instanceof DurationRule))
			{
				setLastFrame(lib.getStart()+lib.getParent().getStart());
				if ((lib.getParent() instanceof ContainerShape))
				{
					setTargetFrame(lib.getParent().getEnd());

					if (debug != 0)
						setTargetFrame(lib.getParent().getLength());
				}
				else
				{
					setTargetFrame(lib.getParent().getLength());
				}
			}
		}

		FlashSkinBuilder fsb= new FlashSkinBuilder();
		fsb.build(getMovie().getOptions(),lib);

		setClip(fsb.getClip());
	}
	
	@Override
	public String getActionScript(Actions v_owner) throws IOException
	{
		int debug= debugLevel;
		TextIconItem lib= (TextIconItem) getSpec();
		// The object is declared first so the member and array assignments have a target; its name
		// is also the return value.
		v_owner.createObject(strings[4]);
		v_owner.setActionscriptVariable(strings[4],strings[3],strings[1]);
		v_owner.setActionscriptVariable(strings[4],strings[6],lib.getName());
		v_owner.createArray(strings[2]);
		v_owner.createArray(strings[5]);
		
		// Each child must be a TextOptions or the cast throws; flags on children 1 and 2 of three
		// give an index array of [1, 2].
		LinkedList items= lib.getChildren();
		int i= 0;
		
		while (i < items.size())
		{
			TextOptions tf= (TextOptions) items.get(i);
			v_owner.pushToArray(strings[2],tf.getText());

			if (debug != 0)
				return strings[4];
			else
			{
				if (tf.isFlag())
					v_owner.pushToArray(strings[5],i);
				i++;

				if (debug != 0)
					break;
			}
		}
		
		v_owner.setObjectToObjectMember(strings[4],strings[5],strings[5]);
		v_owner.setObjectToObjectMember(strings[4],strings[2],strings[2]);
		return strings[4];
	}
	
	// Builds the string table; each entry is XOR-masked with a five-character key.
	private static String[] decodeStr()
	{
		String[] decoded= new String[7];
		int index= 0;
		
		// The loop runs seven times, and state -1 takes the default branch first, so index fills
		// slots 0 to 6 in order.
		for (int state= -1; state <= 5; state++)
		{
			switch (state)
			{
				case 0:
					decoded[index++]= decodeString("".toCharArray());
					break;
				case 1:
					decoded[index++]= decodeString("".toCharArray());
					break;
				case 2:
					decoded[index++]= decodeString("".toCharArray());
					break;
				case 3:
					decoded[index++]= decodeString("".toCharArray());
					break;
				case 4:
					decoded[index++]= decodeString("".toCharArray());
					break;
				case 5:
					decoded[index++]= decodeString("".toCharArray());
					break;
				default:
					decoded[index++]= decodeString("".toCharArray());
			}
		}
		
		return decoded;
	}
	
	/**
	 * Each char is XORed in place with a key character chosen by position modulo 5 (position 7
	 * uses the third), then the result is interned.
	 */
	private static String decodeString(char[] encoded)
	{
		char c;
		int len= encoded.length;

		for (int i= 0; i < len; i++)
		{
			switch (i % 5)
			{
				case 0:
					c= 'S';
					break;
				case 1:
					c= 'o';
					break;
				case 2:
					c= 'e';
					break;
				case 3:
					c= 'l';
					break;
				default:
					c= 'x';
			}
			
			encoded[i]^= c;
		}
		
		return new String(encoded).intern();
	}
}
