package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashskin.IconTextSkinBuilder;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Places an icon text cell as the skinned clip of its style, with an
 * ActionScript object holding its item texts and the indices of the flagged
 * items (010 twin: export.textfield.ListActionTag).
 */
public class IconTextCellBuilder extends SymbolPlacement
{
    /** ActionScript names, hidden as in the sibling builders. */
    private static final String[] cellStrings = { "", "", "", "", "", "", "" };

    public IconTextCellBuilder(ElementClip clipBuilder, Node bounds) throws Exception
    {
        super(clipBuilder, bounds);
    }

    @Override
    protected void onInit() throws Exception
    {
        buildMovie();
    }

    protected void buildMovie() throws Exception
    {
        IconTextCell cell = (IconTextCell) getBounds();
        getMovieBuilder().setName(cellStrings[0]);
        if (cell.getBehavior() instanceof NoopSizeRule)
        {
            setStartFrame(cell.getStartOffset() + cell.getParent().getStartOffset());
            setEndFrame(getStartFrame() + cell.getSpan());
        } else if (cell.getBehavior() instanceof OffsetClampTool)
        {
            setStartFrame(cell.getStartOffset() + cell.getParent().getStartOffset());
            if (cell.getParent() instanceof Window2)
            {
                setEndFrame(cell.getParent().getEndOffset());
            } else
            {
                setEndFrame(cell.getParent().getSpan());
            }
        }
        IconTextSkinBuilder skin = new IconTextSkinBuilder();
        skin.buildMovie(getMovieBuilder().getContext(), cell);
        setSymbol(skin.getMovie());
    }

    @Override
    public String getActionScript(Actions actions) throws IOException
    {
        IconTextCell cell = (IconTextCell) getBounds();
        actions.createObject(cellStrings[6]);
        actions.setActionscriptVariable(cellStrings[6], cellStrings[4], cellStrings[5]);
        actions.setActionscriptVariable(cellStrings[6], cellStrings[3], cell.getNodeId());
        actions.createArray(cellStrings[2]);
        actions.createArray(cellStrings[1]);
        LinkedList<NamedToggle> items = cell.getItems();
        for (int n = 0; n < items.size(); n++)
        {
            NamedToggle item = items.get(n);
            actions.pushToArray(cellStrings[2], item.getText());
            if (item.isFlag())
            {
                actions.pushToArray(cellStrings[1], n);
            }
        }
        actions.setObjectToObjectMember(cellStrings[6], cellStrings[1], cellStrings[1]);
        actions.setObjectToObjectMember(cellStrings[6], cellStrings[2], cellStrings[2]);
        return cellStrings[6];
    }
}
