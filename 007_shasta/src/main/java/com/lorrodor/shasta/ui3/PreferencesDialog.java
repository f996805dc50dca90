/*
 * Dialog with two tabs, each an EditableTablePanel, for editing the primary and secondary sections
 * of a SectionGroup. The titles and panel keys are looked up through QResourceManager once, when
 * the class initializes. loadValues fills the first panel from the primary section and the second
 * from the secondary section, and saveValues writes them back the same way. Both methods use the
 * panels that createMainComponent creates, so that method must have run first or the fields are
 * still null.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * 詳細設定ダイアログ クラスです。
 */
public class PreferencesDialog extends ButtonDialog {

    /**
     * If any of these static lookups throws, the class fails to initialize.
     */
    private static final String dialogTitle = QResourceManager
                .getInstance().getString( decode( "" ) );




    private static final String firstTabTitle =
            QResourceManager.getInstance().getString( decode( "" ) );

    private static final String firstPanelKey =
            QResourceManager.getInstance().getString( decode( "" ) );

    private static final String secondTabTitle =
            QResourceManager.getInstance().getString( decode( "" ) );

    private static final String secondPanelKey =
            QResourceManager.getInstance().getString( decode( "" ) );




    private JTabbedPane tabs;
    private EditableTablePanel firstPanel;
    private EditableTablePanel secondPanel;




    /**
     * インスタンスを生成します。
     * 
     * @param owner  オーナーフレーム
     */
    public PreferencesDialog( final Frame owner ) {
        super( owner, dialogTitle, true );
    }




    /**
     * ダイアログの初期表示の値をモデルから取得します。
     * 
     * @param pageSetup  ページ設定
     */
    public void loadValues( final SectionGroup pageSetup ) {
        // The first panel always pairs with the primary section and the second with the secondary
        // section, both here and in saveValues.
        firstPanel.load( pageSetup.getPrimarySection() );
        secondPanel.load( pageSetup.getSecondarySection() );
    }


    /**
     * ダイアログで編集した値をモデルへ保存します。
     * 
     * @param pageSetup  ページ設定
     */
    public void saveValues( final SectionGroup pageSetup ) {
        firstPanel.save( pageSetup.getPrimarySection() );
        secondPanel.save( pageSetup.getSecondarySection() );
    }




    @Override
    protected Insets getCenterInsets() {
        // The insets, and the vertical gap below, are read from the ThemeMetrics singleton on each
        // call.
        return ThemeMetrics.getInstance().getDialogInsets();
    }


    protected int getVerticalGap() {
        return ThemeMetrics.getInstance().getVerticalGap();
    }




    @Override
    protected JComponent createMainComponent() {
        firstPanel = new EditableTablePanel( firstPanelKey );
        secondPanel = new EditableTablePanel( secondPanelKey );
        // A single border instance is shared by both panels.
        final Insets panelInsets = ThemeMetrics.getInstance().getPanelInsets();
        final EmptyBorder border = new EmptyBorder( panelInsets );
        firstPanel.setBorder( border );
        secondPanel.setBorder( border );
        tabs = new JTabbedPane();
        // The tab order matches the panel order used by loadValues and saveValues.
        tabs.add( firstTabTitle, firstPanel );
        tabs.add( secondTabTitle, secondPanel );
        return tabs;
    }




    /**
     * 難読化された形で格納された文字列を復号します。
     */
    private static String decode( String value ) {
        char[] chars = value.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            // Keys cycle 39, 3, 20, 99, 94 by index modulo 5, and each character is XORed with its
            // key.
            switch ( i % 5 ) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ key );
        }
        return new String( chars ).intern();
    }

}
