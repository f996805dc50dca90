/*
 * Color picker action that takes its name from a resource string and can build a small panel for
 * toolbars. The panel holds, left to right, an icon label, a two-pixel gap and the action's tool
 * button. The label's tooltip repeats the action's short description. Panel and label are not
 * opaque, so the container's background shows through.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class IconPanelMenuItem extends ColorPickerMenuItem
{
	private static final long serialVersionUID = -5446298549754803092L;
	/**
	 * Index 0 is the image key for the panel label and index 1 the resource name passed to the
	 * superclass along with a null keystroke.
	 */
	private static final String[] strings = new String[] {
        decode(""),
        decode(""),
    };

	public IconPanelMenuItem()
    {
        super(strings[1], null);
    }

    // XOR-decodes an obfuscated resource key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public JPanel createPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JLabel label = new JLabel(QResourceManager.getInstance().getImage(strings[0]));
        label.setOpaque(false);
        label.setToolTipText(getShortDescription());

        panel.add(label);
        panel.add(Box.createHorizontalStrut(2));
        // createToolItem builds a ColorButton bound to this action, so the button in the panel
        // opens the color chooser.
        panel.add(createToolItem());

        panel.setOpaque(false);
        return panel;
    }
}
