package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

public class ShiftEndAction extends ChainedRule
{
	public static final String title = unmask(prepare(""));
	private static final String[] FORWARD = { unmask(prepare("")), unmask(prepare("")) };
	public static final String description = QResourceManager.getInstance().getString(unmask(prepare("")));
	private static Logger log = LoggerFactory.getLogger(unmask(prepare("")));
	
	/**
	 * Constructor
	 */
	public ShiftEndAction()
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
	 * Applies the rules, 
	 * logs the information when the rule is applied and 
	 * sets the start to the target's finish.
	 */
	@Override
	public void apply(Node settings)
	{
		Node targetSettings = resolveTarget(settings);
		if (targetSettings != null && settings != null) {
            log.debug(FORWARD[1]+settings.getName()+FORWARD[0]+targetSettings.getName());
            settings.setStart(targetSettings.getEnd());
		}
	}

	/**
	 * Prepares an obfuscated string constant for unmasking.
	 */
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x68;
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
				key = 54;
				break;
			case 1:
				key = 49;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 104;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
