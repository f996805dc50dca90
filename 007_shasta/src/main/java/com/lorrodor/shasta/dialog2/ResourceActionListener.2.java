package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.ResourceDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener
    implements ActionListener
{
	final UsagePanel owner;
    private static final String target = cad("");

    ResourceActionListener(UsagePanel usagePanel)
    {
        owner = usagePanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        String s = target;
        ResourceDispatcher.getInstance().dispatch(s);
    }

    // Removes the XOR mask from an embedded string constant.
    private static String cad(String s) {
        char as[] = s.toCharArray();
        int i = as.length;
        for (int j = 0; j < i; j++)
            as[j] ^= (char) (j % 5 == 0 ? 47 : j % 5 == 1 ? 68 : j % 5 == 2 ? 97 : j % 5 == 3 ? 22 : 55);
        return new String(as).intern();
    }
}
