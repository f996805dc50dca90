/*
 * The handler opens a ConfirmDialogPresenter editor on the application frame. Only when showEditor
 * returns true is the presenter added to ProjectList and the list saved; a false result leaves the
 * list untouched.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.ui7.ConfirmDialogPresenter;
import com.lorrodor.shasta.ui7.ProjectList;

import java.awt.event.ActionEvent;

public final class OptionsAction extends BaseAction
{
    private static final String[] names = {
        "".intern(),
        "".intern(),
        "".intern()
    };

    public static final OptionsAction instance = new OptionsAction();

    public OptionsAction()
    {
        // The label, small icon and disabled icon come from names entries 1, 2 and 0.
        super(names[1]);
        setSmallIconFromPath(names[2]);
        setDisabledIconFromPath(names[0]);
    }

    public void actionPerformed(ActionEvent tEventIn)
    {
        logExecution();
        ConfirmDialogPresenter presenter = new ConfirmDialogPresenter();

        if (presenter.showEditor(BaseApplication.getInstance().getFrame()))
        {
            ProjectList.getInstance().addItem(presenter);
            ProjectList.getInstance().save();
        }
    }
}
