package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.events.Model;
import com.lorrodor.shasta.events.ToolEvent;
import com.lorrodor.shasta.events.ToolListener;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

//action to open the text tool on the selected item
public class ShowPanelAction extends BaseAction implements ToolListener
{
    public static ShowPanelAction instance;
    private static String resourceKey;

    public ShowPanelAction()
    {
        super(resourceKey);
    }

    public void actionPerformed(ActionEvent evt)
    {
        //get selected item
        CheckableItem word=getSelected();

        //nothing selected
        if (word==null) {return;}

        //set zoom level to default
        ViewSwitcher.getInstance().showPanel(ViewSwitcher.getInstance().getYView());

        //get the tool manager
        ToolManager tools=ToolManager.getInstance();

        //get the text editor
        Model model=tools.getTextTool();

        //start the edit
        beginEdit();        

        //add the listener
        tools.addListener(this);

        model.setItem(word);
        tools.setActiveTool(model);
    }    

    @Override
    public boolean isApplicable()
    {
        //get selected item
        return getSelected()!=null;
    }

    //get the current word
    private CheckableItem getSelected()
    {
        Object object=ValueStore.getInstance().getValue();

        if (object instanceof CheckableItem)
        {
            return (CheckableItem)object;
        }
        else
        {
            return null;
        }
    }
    
    //tool listener
    public void toolChanged(ToolEvent evt)
    {
        //get the tool manager
        ToolManager tools=ToolManager.getInstance();
        
        //event of kind 1 from the text tool
        if ((evt.getKind()==1) && (evt.getTool()==tools.getTextTool()))
        {
            endEdit();
            SwingUtilities.invokeLater(new ShowPanelTask(this));
        }
    }

    //decode the obfuscated string
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 9; break;
                case 1: key = 56; break;
                case 2: key = 44; break;
                case 3: key = 30; break;
                default: key = 24; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        resourceKey = new String(chars).intern();
        instance = new ShowPanelAction();
    }
}
