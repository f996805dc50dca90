/*
 * Options dialog that shows eleven settings pages in a CardNavigationPanel, each with a label and
 * icon from QResourceManager. load keeps the caller's Document2 as target and gives every page a
 * duplicate, context, so edits leave target untouched until approval. load reads navigation, which
 * only createContent assigns, so createContent must have run first. approve saves the selected
 * page into context, validates every page, detaches them all and then copies context into target.
 * okAction runs the same validation and commit steps but copies context into the document from
 * ProjectManager.loadDocument and marks it loaded. Static accessors let other classes in the
 * package read context and the selected page and set activePage.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;

public final class OptionGroup extends BaseDialog implements ActionListener {
    private static final String title=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String defaultPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String generalPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String editorPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String listHostPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String soundPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String timerPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String featurePageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String userInfoPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String resizePageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String imagePageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String libraryPageName=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final Icon recordEditIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon generalIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon editorIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon listHostIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon soundIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon timerIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon featureIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon userInfoIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon resizeIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon imageIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final Icon libraryIcon=QResourceManager.getInstance().getImage(decodeString(toXorChars("")));
    private static final String errorMessage=QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    /**
     * PAGE_WIDTH goes to every page constructor; LIST_WIDTH sets the width of the navigation
     * scroll pane.
     */
    private static final int PAGE_WIDTH=400;
    private static final int LIST_WIDTH=145;
    private CardNavigationPanel navigation;
    /**
     * target is written only in approve, by copyFrom; context is the working copy that pages read
     * from and save into.
     */
    private Document2 target;
    private Document2 context;
    /**
     * load resets this to null; only the static setActivePage assigns it and only getActivePage
     * reads it.
     */
    private SettingsPage activePage;
    private JButton okButton;
    private JButton cancelButton;
    private JButton defaultButton;
    private JButton resetButton;
    /**
     * createContent passes these labels in the order 0, 2, 1, then takes refs[0], refs[1] and
     * refs[2] as okButton, defaultButton and resetButton.
     */
    private static final String[] buttonLabels={decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars(""))};

    public OptionGroup(Frame parent, boolean modal) {
        super(parent,title,modal);
    }

    public void load(Document2 doc) {
        int dbg=LibraryPanel.debugFlag;
        target=doc;
        // Pages work on this duplicate, so cancelling leaves target unchanged.
        context=target.duplicate();
        activePage=null;
        int i=0;
        while(i < navigation.getPageCount()){
            SettingsPage page=(SettingsPage)navigation.getPageComponent(i);
            // Each page gets onAttach before loadFrom, both with the same copy.
            page.onAttach(context);
            page.loadFrom(context);
            i++;
            if(dbg != 0)return;
            if(dbg != 0)break;
        }
        // Opens on the record-edit page, the first page added, which uses defaultPageName.
        navigation.selectLabel(defaultPageName);
    }

    @Override
    protected JComponent createButtonPanel(){
        AbstractButton[] refs=new AbstractButton[3];
        JPanel panel=DialogFactory.buttonRow(new String[]{buttonLabels[0],buttonLabels[2],buttonLabels[1]},this,refs);
        okButton=(JButton)refs[0];
        defaultButton=(JButton)refs[1];
        resetButton=(JButton)refs[2];
        JRootPane root=getRootPane();
        // Enter fires defaultButton, which actionPerformed routes to approve.
        root.setDefaultButton(defaultButton);
        return panel;
    }

    @Override
    protected JComponent createContent(){
        navigation=new CardNavigationPanel();
        // This addPage order fixes the indices that validateAll and commit pass to selectIndex.
        navigation.addPage(recordEditIcon,defaultPageName,new RecordEditPanel(PAGE_WIDTH));
        navigation.addPage(generalIcon,generalPageName,new GeneralPage(PAGE_WIDTH));
        navigation.addPage(editorIcon,editorPageName,new EditorPage(PAGE_WIDTH));
        navigation.addPage(listHostIcon,listHostPageName,new ListHost(PAGE_WIDTH));
        navigation.addPage(soundIcon,soundPageName,new SoundSettingsPanel(PAGE_WIDTH));
        navigation.addPage(timerIcon,timerPageName,new TimerOptionsPanel(PAGE_WIDTH));
        navigation.addPage(featureIcon,featurePageName,new FeatureTogglePanel(PAGE_WIDTH));
        navigation.addPage(userInfoIcon,userInfoPageName,new UserInfoPanel(PAGE_WIDTH));
        navigation.addPage(resizeIcon,resizePageName,new ResizeOptionsPanel(PAGE_WIDTH));
        navigation.addPage(imageIcon,imagePageName,new ImageSettingsPanel(PAGE_WIDTH));
        navigation.addPage(libraryIcon,libraryPageName,new LibraryPanel(PAGE_WIDTH));
        JScrollPane scroll=navigation.getScrollPane();
        // Both minimum and preferred sizes are set so the list keeps a 145-pixel width, with 100
        // as its height.
        scroll.setMinimumSize(new Dimension(LIST_WIDTH,100));
        scroll.setPreferredSize(new Dimension(LIST_WIDTH,100));
        return navigation;
    }

    private SettingsPage findSelectedPage(){
        int index=navigation.getSelectedIndex();
        // -1 means no page is selected; null is returned and callers then skip the save step.
        if(index != -1){
            Component page=navigation.getPageComponent(index);
            // Any component that is not a SettingsPage also yields null.
            if(page != null && page instanceof SettingsPage){
                return (SettingsPage)page;
            }
        }
        return null;
    }

    private void showValidationError(){
        Dialogs.showError(errorMessage,this);
    }

    @Override
    public void approve(){
        // If validation fails the dialog stays open and target is not touched.
        if(!validateAll())return;
        commit();
        // The copy follows commit, so target gets the values the selected page saved into context.
        target.copyFrom(context);
        super.approve();
    }

    private boolean validateAll(){
        int dbg=LibraryPanel.debugFlag;
        SettingsPage page=findSelectedPage();
        if(page != null){
            // Only the selected page writes its fields into context here; the other pages are
            // checked against context as it already stands.
            page.saveTo(context);
            if(!page.isValid(context)){
                showValidationError();
                return false;
            }
        }
        int i=0;
        // Pages are checked in index order; the first invalid one is selected so the user sees it,
        // an error is shown, and false is returned.
        while(i < navigation.getPageCount()){
            SettingsPage p=(SettingsPage)navigation.getPageComponent(i);
            boolean valid=p.isValid(context);
            if(dbg != 0)return valid;
            if(!valid){
                navigation.selectIndex(i);
                showValidationError();
                return false;
            }
            i++;
            if(dbg != 0)break;
        }
        return true;
    }

    private void commit(){
        int dbg=LibraryPanel.debugFlag;
        SettingsPage page=findSelectedPage();
        if(page != null){
            // Repeats the save and checks of validateAll; a failure here returns before any page
            // is detached.
            page.saveTo(context);
            if(!page.isValid(context)){
                showValidationError();
                return;
            }
        }
        int start=0;
        int i=0;
        while(i < navigation.getPageCount()){
            SettingsPage p=(SettingsPage)navigation.getPageComponent(i);
            boolean valid=p.isValid(context);
            if(dbg != 0){
                start=valid ? 1 : 0;
                break;
            }
            if(!valid){
                navigation.selectIndex(i);
                showValidationError();
                return;
            }
            i++;
            if(dbg != 0)break;
        }
        i=start;
        // Second pass: each page gets onDetach with context, after every page has passed its
        // check.
        while(i < navigation.getPageCount()){
            SettingsPage p=(SettingsPage)navigation.getPageComponent(i);
            p.onDetach(context);
            i++;
            if(dbg != 0)break;
        }
    }

    public void actionPerformed(ActionEvent e){
        int dbg=LibraryPanel.debugFlag;
        Object src=e.getSource();
        // The action is chosen by which button fired: okButton runs okAction, resetButton runs
        // cancel and defaultButton runs approve.
        if(src == okButton){
            okAction();
            if(dbg == 0)return;
        }
        if(src != cancelButton){
            if(src == resetButton){
                cancel();
                if(dbg == 0)return;
            }
            if(src == defaultButton)approve();
        }
    }

    /**
     * Unlike approve, this neither copies into target nor calls super.approve, so the dialog stays
     * open after the copy.
     */
    private void okAction(){
        if(!validateAll())return;
        commit();
        ProjectManager pm=ProjectManager.getInstance();
        Document2 doc=pm.loadDocument();
        // With no loaded document nothing is copied, though commit has already detached the pages.
        if(doc != null){
            doc.copyFrom(context);
            doc.setLoaded(true);
        }
    }

    /**
     * Static package-level accessors give other classes in the package access to this dialog's
     * private state.
     */
    static SettingsPage getActivePage(OptionGroup grp){
        return grp.activePage;
    }

    static Document2 getContext(OptionGroup grp){
        return grp.context;
    }

    static SettingsPage getSelectedPage(OptionGroup grp){
        return grp.findSelectedPage();
    }

    static SettingsPage setActivePage(OptionGroup og,SettingsPage page){
        og.activePage=page;
        return page;
    }

    // First step of the string constant decoding.
    private static char[] toXorChars(String plain){
        char[] arr=plain.toCharArray();
        // Only a one-char array is changed here, by XOR with 'm'; other lengths go unchanged to
        // decodeString.
        if(arr.length == 1){
            arr[0]=(char)(arr[0] ^ 'm');
        }
        return arr;
    }

    // XORs each char with a key that repeats every five positions.
    private static String decodeString(char[] enc){
        for(int idx=0;idx < enc.length;idx++){
            // The key depends on idx % 5: positions 0 to 4 use 'S', char 2, 'x', ')' and 'm';
            // index 6 gives 6 % 5 = 1, so that char is XORed with 2.
            enc[idx]=(char)(enc[idx] ^ (idx % 5 == 0 ? 'S' : idx % 5 == 1 ? (char)2 : idx % 5 == 2 ? 'x' : idx % 5 == 3 ? ')' : 'm'));
        }
        return new String(enc).intern();
    }
}
