package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public class ShiftLengthAction extends LinkType
{
	public static final String title = unmask(prepare(""));
	public static final String description = QResourceManager.getInstance().getString(unmask(prepare("")));
	
	/**
	 * Constructor
	 */
	public ShiftLengthAction()
	{
		super();
	}
	
	/**
	 * 
	 * @return Name of the Rule(short name).
	 */
	@Override
	public String getTypeName() {
		return title;
	}
	/**
	 * 
	 * @return Display Name(Rule description).
	 */
	@Override
	public String getDescription() {
		return description;
	}
	
	/**
	 * Work is not editable for this rule.
	 */
	@Override
	public boolean isFixed()
	{
		return false;
	}
	
	/**
	 * Sets the end to the target's finish minus this start.
	 */
	@Override
	public void apply(Node settings)
	{
		settings.setLength(settings.getParent().getEnd() - settings.getStart());
	}

	/**
	 * Prepares an obfuscated string constant for unmasking.
	 */
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x1c;
		}
		return cs;
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String unmask(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 28;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
