/*
 * Fixed tree node whose name and title are two resource strings read once at class load, so every
 * instance shows the same text. Its children are page statistics that a StatInfoLoader fetches
 * when the node's children are first requested.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.resource.QResourceManager;

public class PagesNode extends LazyNode
{
	private static final String pagesName;
	private static final String pagesTitle;
	
	static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        pagesName = resourceManager.getString(decode(""));
        resourceManager = QResourceManager.getInstance();
        pagesTitle = resourceManager.getString(decode(""));
    }

	// resource keys are stored XOR-masked
	private static String decode(String s) {
        // Same scheme as LazyNode.decode, but the masks are 29, 19, 67, 84 and 42 by index modulo
        // 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
	
	public PagesNode() {
	}

	@Override
	public String getName() {
		return pagesName;
	}

	@Override
	public String getTitle() {
		  return pagesTitle;
	}

	@Override
	protected CaptureImporter createLoader(FolderNode rootNode) {
		// The loader gets this node so it can replace its children.
		return new StatInfoLoader(this, rootNode);
	}

}
