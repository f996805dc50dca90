package com.lorrodor.shasta.db;

import com.lorrodor.shasta.ui5.ViewMode;

import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.actions.file.CreateCaptureAction;
import com.lorrodor.shasta.actions.RecentFileAction;
import com.lorrodor.shasta.actions.SelectCaptureAction;
import com.lorrodor.shasta.actions2.ActionRegistry;
import com.lorrodor.shasta.actions.help.ActivateAction;
import com.lorrodor.shasta.actions2.HelpAction;
import com.lorrodor.shasta.actions.help.TutorialAction;
import com.lorrodor.shasta.activation.ActivationEvent;
import com.lorrodor.shasta.activation.ActivationListener;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.dialog2.AbstractItem;
import com.lorrodor.shasta.dialog2.ImageRegistry;
import com.lorrodor.shasta.dialog2.RefreshListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.icons.IconSet;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.registry.ShastaRegistry;
import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HelpPanel;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.ui.IconButton;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextUtil;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.QViewletStats;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

/**
 * Тип панели, показываемой при запуске программы.
 */
public class StartPanel extends JPanel
        implements RefreshListener, DocumentEventListener, PreferenceListener,
        HyperlinkListener, ActivationListener {

    /**
     * Имя журнала для отладки.
     */
    private static final Logger LOG;

    /**
     * Имя панели.
     */
    private static final String NAME;

    /**
     * Заголовок панели в целом.
     */
    private static final String TITLE_TEXT;

    /**
     * Заголовок списка недавно используемых файлов.
     */
    private static final String RECENT_HEADING;

    /**
     * Заголовок раздела поддержки.
     */
    private static final String SUPPORT_TEXT;

    /**
     * Заголовок панели истории.
     */
    private static final String HISTORY_HEADING;

    /**
     * Заголовок раздела учебных материалов.
     */
    private static final String TUTORIALS_HEADING;

    /**
     * Заголовок страницы новостей.
     */
    private static final String NEWS_TITLE;

    /**
     * Текст заполнителя страницы новостей.
     */
    private static final String NEWS_SUBTITLE;

    /**
     * Содержимое страницы новостей.
     */
    private static final String NEWS_BODY;

    /**
     * Подпись к среднему времени просмотра.
     */
    private static final String AVG_TIME_LABEL;

    /**
     * Подпись к средней оценке.
     */
    private static final String AVG_SCORE_LABEL;

    /**
     * Текст для единственного просмотра.
     */
    private static final String SINGLE_VIEW_LABEL;

    /**
     * Шаблон текста с числом просмотров.
     */
    private static final String VIEWS_PATTERN;

    /**
     * Подсказка кнопки обновления.
     */
    private static final String OPEN_TOOLTIP;

    /**
     * Exposed to package helpers only through getHelpText; nothing else in this class reads it.
     */
    private static final String HELP_TEXT;

    /**
     * Текст, показываемый при пустом списке недавних файлов.
     */
    private static final String NO_RECENT_TEXT;

    /**
     * Заголовок сообщения об ошибке.
     */
    private static final String ERROR_TITLE;

    /**
     * Заголовок сообщения об ошибке для особого кода ошибки.
     */
    private static final String ERROR_ALT_TEXT;

    /**
     * Текст ссылки на карточке новостей.
     */
    private static final String LINK_TEXT;

    /**
     * Текст ссылки при активированной программе.
     */
    private static final String ACTIVATE_LINK;

    /**
     * Текст ссылки при неактивированной программе.
     */
    private static final String BUY_LINK;

    /**
     * Text of the first action row in the header, the row bound to SelectCaptureAction.
     */
    private static final String OPEN_LABEL;

    /**
     * Text of the header row bound to CreateCaptureAction.
     */
    private static final String CREATE_LABEL;

    /**
     * Text of the header row bound to TutorialAction.instance; it is separate from the numbered
     * tutorial list built in createTutorialsPanel.
     */
    private static final String TUTORIAL_LABEL;

    /**
     * Text of the help row in the support section, wrapped between STRINGS[17] and STRINGS[2]
     * before it becomes an item bound to HelpAction.
     */
    private static final String HELP_LABEL;

    /**
     * Text of the first link in the support section; it is built with createLink, so it carries no
     * action and no listener of its own.
     */
    private static final String FORUM_TEXT;

    /**
     * Text of the last link in the support section, wrapped between STRINGS[16] and STRINGS[2].
     */
    private static final String STORE_LABEL;

    /**
     * Icon of the first button in the links row, whose clicks go to a ResourceActionListener.
     */
    private static final Icon OPEN_ICON;

    /**
     * Icon of the third button in the links row; that button is created only when the config
     * property checked in createLinksPanel is true.
     */
    private static final Icon TUTORIAL_ICON;

    /**
     * Значок строки статистики Вьюлета.
     */
    private static final Icon NEW_ICON;

    /**
     * Значок кнопки обновления.
     */
    private static final Icon REFRESH_ICON;

    /**
     * Bullet shown before the forum link and the store link.
     */
    private static final Icon BULLET_ICON;

    /**
     * Bullet shown before the help row, which sits between the two BULLET_ICON rows.
     */
    private static final Icon BULLET_ICON_ALT;

    /**
     * Leading icon of the status panel; refreshStatusPanel adds it again at each rebuild after
     * removeAll.
     */
    private static final Icon INFO_ICON;

    /**
     * Icon beside the news body on the news card; package helpers read it through getNewsIcon.
     */
    private static final Icon NEWS_ICON;

    /**
     * Имя карты с сообщением.
     */
    private static final String MESSAGE_CARD;

    /**
     * Имя карты со списком статистики.
     */
    private static final String LIST_CARD;

    /**
     * Формат для вывода даты Вьюлета.
     */
    private static final DateFormat DATE_FORMAT;

    /**
     * Формат для отображения очков.
     */
    private static final NumberFormat NUMBER_FORMAT;

    /**
     * Предпочтительная ширина новостной области.
     */
    private static final int NEWS_WIDTH = 580;

    /**
     * Максимальное число строк
     * в списке недавно используемых файлов.
     */
    private static final int RECENT_LIMIT = 7;

    /**
     * Префикс ключей настроек со списком недавних файлов.
     */
    private static final String RECENT_PREF_PREFIX;

    /**
     * Ключ настройки положения разделителя левой панели.
     */
    private static final String PREF_LEFT_DIVIDER;

    /**
     * Ключ настройки положения разделителя панели новостей.
     */
    private static final String PREF_TOP_DIVIDER;

    /**
     * Ключ настройки положения разделителя правой панели.
     */
    private static final String PREF_RIGHT_DIVIDER;

    /**
     * Ключ настройки положения внешнего разделителя.
     */
    private static final String PREF_OUTER_DIVIDER;

    /**
     * Набор из двенадцати значков.
     */
    private static final List<Icon> MONTH_ICONS;

    /**
     * Шаг прокрутки списка статистики блоками.
     */
    private static final int LABEL_WIDTH = 46;

    /**
     * Режим показа окна.
     */
    private final ViewMode mode;

    /**
     * Шрифт для меток на панели.
     */
    private Font bodyFont;

    /**
     * Шрифт для заголовков разделов.
     */
    private Font titleFont;

    /**
     * History panel with the tutorials container below it; showStats resets this pane to preferred
     * sizes after filling the list, and its divider is saved and restored under PREF_LEFT_DIVIDER.
     */
    SplitPane leftSplit;

    /**
     * Holds the news panel and the links row; saveDividerLocations stores its divider under
     * PREF_TOP_DIVIDER.
     */
    SplitPane newsSplit;

    /**
     * Built as a VerticalSplitPane around leftSplit and newsSplit, so both must exist before the
     * constructor creates it.
     */
    SplitPane rightSplit;

    /**
     * Root of the split tree and the only child added to this panel: the sidebar container beside
     * rightSplit.
     */
    SplitPane outerSplit;

    /**
     * Панель с недавно используемыми
     * файлами и ссылками на справку.
     */
    private JPanel sidebarPanel;

    /**
     * Панель истории со статистикой.
     */
    private JPanel historyPanel;

    /**
     * Панель учебных материалов.
     */
    private JPanel tutorialsPanel;

    /**
     * Панель новостей.
     */
    private JPanel newsPanel;

    /**
     * Панель с основными ссылками раздела.
     */
    private JPanel linksPanel;

    /**
     * Прокручиваемый список статистики.
     */
    private JScrollPane historyScroll;

    /**
     * Панель, переключающая карты списка и сообщения.
     */
    private JPanel cardPanel;

    /**
     * Панель со строками статистики.
     */
    private JPanel listPanel;

    /**
     * Карта с сообщением о состоянии загрузки.
     */
    private CardInfoPanel messagePanel;

    /**
     * Менеджер размещения, используемый для переключения между картами.
     */
    private QCardLayout cardLayout;

    /**
     * Панель недавно используемых файлов.
     */
    private JPanel recentPanel;

    /**
     * Панель со ссылками, зависящими от активации.
     */
    private JPanel statusPanel;

    /**
     * Адрес страницы новостей.
     */
    private String newsUrl;

    /**
     * Компонент, показывающий новости.
     */
    private HelpPanel newsView;

    /**
     * Кнопка обновления статистики.
     */
    private IconButton refreshButton;

    /**
     * Объект, анимирующий значок, пока продолжается загрузка.
     */
    private IconAnimator statsLoader;

    /**
     * Признак, указывающий на идущую в данный момент загрузку статистики.
     */
    private boolean loading;

    /**
     * Общий флаг, меняющий порядок выполнения.
     */
    public static boolean mainCountValid;

    /**
     * Position-indexed table of text pieces used across the class: prefixes and suffixes joined
     * around labels and URLs, resource and config keys, styles, and link descriptions compared in
     * hyperlinkUpdate. Code refers to entries 0 to 26 by number, so reordering the array changes
     * every use.
     */
    private static final String[] STRINGS;

    static {
        // Every string constant is produced by passing a literal through toCharArrayXor and then
        // xorToString. The preference keys, card names and STRINGS are set before LOG and the
        // resource lookups, and since each static field is final it must be assigned exactly once
        // in this block.
        PREF_TOP_DIVIDER = xorToString(toCharArrayXor(""));
        PREF_OUTER_DIVIDER = xorToString(toCharArrayXor(""));
        RECENT_PREF_PREFIX = xorToString(toCharArrayXor(""));
        LIST_CARD = xorToString(toCharArrayXor(""));
        MESSAGE_CARD = xorToString(toCharArrayXor(""));
        PREF_LEFT_DIVIDER = xorToString(toCharArrayXor(""));
        PREF_RIGHT_DIVIDER = xorToString(toCharArrayXor(""));
        STRINGS = new String[] {
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
                xorToString(toCharArrayXor("")),
        };
        // The logger name comes through the same two helpers; LOG is assigned here, so nothing
        // earlier in this block can log.
        LOG = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
        // Each text is looked up once in the resource manager singleton under a key built by the
        // two helpers; being static final, the labels stay fixed for the life of the class and are
        // shared by every instance.
        NAME = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        TITLE_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        RECENT_HEADING = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        SUPPORT_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        HISTORY_HEADING = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        TUTORIALS_HEADING = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        NEWS_TITLE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        NEWS_SUBTITLE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        NEWS_BODY = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        AVG_TIME_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        AVG_SCORE_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        SINGLE_VIEW_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        VIEWS_PATTERN = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        OPEN_TOOLTIP = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        HELP_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        NO_RECENT_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        ERROR_TITLE = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        ERROR_ALT_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        LINK_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        ACTIVATE_LINK = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        BUY_LINK = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        OPEN_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        CREATE_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        TUTORIAL_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        HELP_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        FORUM_TEXT = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        STORE_LABEL = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        // Icons are resolved once through QResourceManager.getImage and shared by every StartPanel
        // instance.
        OPEN_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        TUTORIAL_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        NEW_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        REFRESH_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        BULLET_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        BULLET_ICON_ALT = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        INFO_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        NEWS_ICON = QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")));
        // Short date style in the default locale, used for each viewlet's last-modified date in
        // createViewletRow.
        DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
        NUMBER_FORMAT = NumberFormat.getNumberInstance();
        // Grouping on and at most two fraction digits: an average score of 1234.567 prints as
        // 1,234.57 in an English locale.
        NUMBER_FORMAT.setGroupingUsed(true);
        NUMBER_FORMAT.setMaximumFractionDigits(2);
        // Twelve icons are loaded under one base key with the loop index appended as is, 0 through
        // 11 without padding; getMonthIcons hands out this list itself.
        MONTH_ICONS = new ArrayList<Icon>(12);
        for (int i = 0; i < 12; i++) {
            MONTH_ICONS.add(QResourceManager.getInstance().getImage(xorToString(toCharArrayXor("")) + i));
        }
    }

    /**
     * Создаёт новый компонент.
     */
    public StartPanel() {
        super();
        // The shared flag is snapshotted before any work, because the end of the constructor may
        // flip mainCountValid and the toggle is based on the value seen at entry.
        boolean flag = mainCountValid;
        String shortName = AppConfig.getInstance().getShortName();
        // QUIZ only when the configured short name equals STRINGS[13]; any other value, null
        // included since equals is called on the constant, gives BUILDER. Mode supplies the
        // backgrounds, colours and product icon used by every builder below, so it is set first.
        if (STRINGS[13].equals(shortName)) {
            mode = ViewMode.QUIZ;
        } else {
            mode = ViewMode.BUILDER;
        }
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        // A one-pixel shadow line outside a four-pixel white line, matching the white background.
        setBorder(new CompoundBorder(new LineBorder(SystemColor.controlShadow),
                new LineBorder(Color.WHITE, 4)));
        // The body font comes from UIManager under key STRINGS[14], and the title font is the same
        // face at 18 points. A missing UIManager entry makes deriveFont throw a
        // NullPointerException before any section exists.
        bodyFont = UIManager.getFont(STRINGS[14]);
        titleFont = bodyFont.deriveFont(18f);
        // Builder order matters. createSidebar fills recentPanel and statusPanel.
        // createHistoryPanel fills refreshButton, cardLayout, cardPanel, messagePanel, listPanel
        // and historyScroll, and may already start a stats load, so bodyFont and mode must be set
        // before these calls.
        sidebarPanel = createSidebar();
        historyPanel = createHistoryPanel();
        tutorialsPanel = createTutorialsPanel();
        newsPanel = createNewsPanel();
        linksPanel = createLinksPanel();
        // The sidebar and tutorials are wrapped in container classes that receive this panel, so
        // they can reach its state through the static accessors at the end of the class.
        SidebarContainer left = new SidebarContainer(this, sidebarPanel);
        NewsContainer bottom = new NewsContainer(this, tutorialsPanel);
        // Split tree: leftSplit stacks history and tutorials, newsSplit stacks news and links,
        // rightSplit joins those two, and outerSplit puts the sidebar beside rightSplit.
        leftSplit = new SplitPane(this, 1,
                true, historyPanel, bottom);
        newsSplit = new SplitPane(this, 0,
                true, newsPanel, linksPanel);
        rightSplit = new VerticalSplitPane(this,
                0, true, leftSplit, newsSplit);
        outerSplit = new SplitPane(this, 1,
                true, left, rightSplit);
        // A negative stored value leaves the pane's own default in place; each key is read twice,
        // once for the test and once for the value.
        if (PreferenceStore.getInstance().getInt(PREF_OUTER_DIVIDER) >= 0) {
            outerSplit.setDividerLocation(PreferenceStore.getInstance().getInt(PREF_OUTER_DIVIDER));
        }
        if (PreferenceStore.getInstance().getInt(PREF_LEFT_DIVIDER) >= 0) {
            leftSplit.setDividerLocation(PreferenceStore.getInstance().getInt(PREF_LEFT_DIVIDER));
        }
        if (PreferenceStore.getInstance().getInt(PREF_RIGHT_DIVIDER) >= 0) {
            rightSplit.setDividerLocation(PreferenceStore.getInstance().getInt(PREF_RIGHT_DIVIDER));
        }
        // Resize weights are set after the restored locations, so they govern how later size
        // changes are shared between the two sides of each pane.
        outerSplit.setResizeWeight(0.25);
        leftSplit.setResizeWeight(0.75);
        newsSplit.setResizeWeight(1.0);
        // outerSplit is the single child, placed with the BorderLayout constraint STRINGS[15].
        add(outerSplit, STRINGS[15]);
        // Listeners are registered only after the whole split tree is built and added.
        ImageRegistry.getInstance().addListener(this);
        DocumentManager.getInstance().addListener(this);
        ActivationManager.getInstance().addListener(this);
        PreferenceStore.getInstance().addListener(this);
        // When the registry widget count is non-zero, the shared flag is set to the opposite of
        // its value at entry, so consecutive constructions toggle it. Every method here that reads
        // mainCountValid afterwards sees the new value.
        if (ShastaRegistry.widgetCount != 0) {
            mainCountValid = !flag;
        }
    }

    /**
     * Создаёт боковую панель с действиями, недавними файлами и поддержкой.
     */
    private JPanel createSidebar() {
        JPanel sidebar = new SidebarPanel(this);
        sidebar.setBorder(new EmptyBorder(20, 10, 20, 20));
        sidebar.setFont(bodyFont);
        sidebar.setBackground(mode.getActionsBackground());
        sidebar.setLayout(new GridBagLayout());
        // One GridBagConstraints object is reused for every add; GridBagLayout stores a copy at
        // each add, so changing fields afterwards affects only later components.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        sidebar.add(createHeader(), constraints);
        constraints.gridy++;
        // The 20-pixel top inset set here stays for the recent panel, the info panel and the glue,
        // spacing the sections apart.
        constraints.insets.top = 20;
        // Kept in a field because addRecentFile later clears and refills this same panel in place.
        recentPanel = createRecentPanel();
        sidebar.add(recentPanel, constraints);
        constraints.gridy++;
        sidebar.add(createInfoPanel(), constraints);
        constraints.gridy++;
        // Glue in the last row takes all extra height, so the sections stay packed at the top.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        sidebar.add(Box.createGlue(), constraints);
        return sidebar;
    }

    /**
     * Создаёт область заголовка.
     */
    private Component createHeader() {
        JPanel component;
        JPanel header = new JPanel(new GridBagLayout());
        header.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        // The title spans both columns; each later row puts an icon in column 0 with no weight and
        // an action item in column 1 that takes all extra width.
        JLabel titleLabel = new HeaderLabel(this, TITLE_TEXT);
        header.add(titleLabel, constraints);
        // The 10-pixel top inset is set once and kept for the three action rows below.
        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        // The row icons are looked up under keys STRINGS[10], STRINGS[12] and STRINGS[11], in that
        // order.
        header.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[10])), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        header.add(createItem(SelectCaptureAction.instance, OPEN_LABEL), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        header.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[12])), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        header.add(createItem(CreateCaptureAction.instance, CREATE_LABEL), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        header.add(new JLabel(QResourceManager.getInstance().getImage(STRINGS[11])), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        header.add(createItem(TutorialAction.instance, TUTORIAL_LABEL), constraints);
        component = header;
        return component;
    }

    /**
     * Создаёт панель истории с кнопкой обновления и картами списка и сообщения.
     */
    private JPanel createHistoryPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(mode.getHistoryBackground());
        panel.setFont(bodyFont);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 20;
        constraints.insets.left = 9;
        // The heading takes column 0 and all extra width; the refresh button sits in column 1 at
        // its own size.
        panel.add(new HeaderLabel(this, HISTORY_HEADING), constraints);
        constraints.gridx++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 20;
        constraints.insets.right = 9;
        refreshButton = new IconButton(REFRESH_ICON);
        refreshButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        refreshButton.setToolTipText(OPEN_TOOLTIP);
        // The button starts visible only when the image registry is enabled; reloadStats and
        // showStats change its visibility later.
        refreshButton.setVisible(ImageRegistry.getInstance().isEnabled());
        // RefreshAction receives this panel, so refresh clicks lead back here through the package
        // accessors.
        refreshButton.addActionListener(new RefreshAction(this));
        panel.add(refreshButton, constraints);
        // Two cards share one area: LIST_CARD holds the scrollable stats list and MESSAGE_CARD
        // holds the status panel, with only one visible at a time.
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setOpaque(false);
        historyScroll = new JScrollPane(createHistoryList());
        historyScroll.setBorder(null);
        // Block scrolling in the history list moves by LABEL_WIDTH pixels.
        historyScroll.getVerticalScrollBar().setBlockIncrement(LABEL_WIDTH);
        messagePanel = new CardInfoPanel(this);
        // With the registry enabled, the message card starts in its empty state and is switched to
        // the details state when mainCountValid is set; with the registry disabled, the details
        // state is shown.
        if (ImageRegistry.getInstance().isEnabled()) {
            messagePanel.showEmptyCard();
            if (mainCountValid) {
                messagePanel.showDetailsCard();
            }
        } else {
            messagePanel.showDetailsCard();
        }
        cardPanel.add(historyScroll, LIST_CARD);
        cardPanel.add(messagePanel, MESSAGE_CARD);
        // The message card is shown first; showStats switches to the list card only after rows
        // exist.
        cardLayout.show(cardPanel, MESSAGE_CARD);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        // A fresh Insets replaces the shared one, clearing the top, left and right values set for
        // the heading and button.
        constraints.insets = new Insets(10, 0, 0, 0);
        panel.add(cardPanel, constraints);
        // Loading starts only when the registry is enabled; by this point refreshButton,
        // messagePanel, cardPanel and cardLayout exist, and reloadStats needs all of them.
        if (ImageRegistry.getInstance().isEnabled()) {
            reloadStats();
        }
        return panel;
    }

    /**
     * Создает список со статистикой.
     */
    private Component createHistoryList() {
        JPanel panel = new HistoryListPanel(this, new GridBagLayout());
        panel.setBackground(mode.getHistoryBackground());
        // listPanel is kept in a field because showStats clears and refills it, while the wrapper
        // stays inside the scroll pane.
        listPanel = new JPanel(new GridBagLayout());
        listPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // WEST anchor with no fill keeps rows at their preferred width on the left, and the glue
        // below takes spare height so rows stay at the top.
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(listPanel, constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), constraints);
        return panel;
    }

    /**
     * Создаёт строку списка для одного Вьюлета.
     */
    private Component createViewletRow(QViewletStatInfo viewlet) {
        JPanel row = new JPanel(new GridBagLayout());
        row.setOpaque(false);
        row.setFont(bodyFont);
        // Only the last entry of the stats vector is shown. A null or empty vector yields null,
        // and createStatsPanel then returns an empty panel, so the row still shows the icon, title
        // and date.
        Vector stats = viewlet.getStats();
        QViewletStats queryStats;
        if (stats != null && stats.size() > 0) {
            queryStats = (QViewletStats) stats.elementAt(stats.size() - 1);
        } else {
            queryStats = null;
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.anchor = GridBagConstraints.WEST;
        // These left and top insets remain in force for the link and date cells until the Insets
        // object is replaced for the second row.
        constraints.insets.left = 10;
        constraints.insets.top = 6;
        row.add(new JLabel(NEW_ICON), constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The title link text joins STRINGS[3], the viewlet URL, STRINGS[4], the title and
        // STRINGS[2] in that order; the link has no listener of its own.
        row.add(createLink(STRINGS[3]
                + viewlet.getViewletUrl() + STRINGS[4] + viewlet.getTitle() + STRINGS[2]), constraints);
        constraints.gridx = 3;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        // The date sits in column 3 at the top right, with a right inset of 10.
        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets.right = 10;
        row.add(new InfoLabel(this, DATE_FORMAT.format(viewlet.getLastModified())), constraints);
        constraints.gridx = 1;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.gridwidth = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // Second row: the stats panel under the link, spanning columns 1 to 3, with new Insets so
        // the first row's values do not carry over.
        constraints.insets = new Insets(3, 10, 6, 10);
        row.add(createStatsPanel(queryStats), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        row.add(Box.createGlue(), constraints);
        return row;
    }

    /**
     * Создаёт панель с данными о статистике Вьюлета.
     *
     * @param stats – Последняя статистика Вьюлета.
     */
    private Component createStatsPanel(QViewletStats stats) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        // Null stats give an empty transparent panel rather than no component, so the caller's
        // layout cell still exists.
        if (stats == null) {
            return panel;
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        // A count of exactly one uses the singular label; any other count, zero included, goes
        // through VIEWS_PATTERN with the count as argument 0, which MessageFormat renders with the
        // locale's number format, so 1234 becomes 1,234 in English. With mainCountValid set, the
        // pattern label is added for a single view as well.
        if (stats.getViews() == 1) {
            panel.add(new InfoLabel(this, SINGLE_VIEW_LABEL), constraints);
        }
        if (stats.getViews() != 1 || mainCountValid) {
            panel.add(new InfoLabel(this, MessageFormat.format(VIEWS_PATTERN, stats.getViews())), constraints);
        }
        // Average time goes in a centred middle column padded by 30 pixels on each side, formatted
        // by TextUtil.formatMinutes.
        constraints.gridx++;
        constraints.insets.left = 30;
        constraints.insets.right = 30;
        constraints.anchor = GridBagConstraints.CENTER;
        panel.add(new InfoLabel(this, AVG_TIME_LABEL + " " + TextUtil.formatMinutes(stats.getAvgTime())),
                constraints);
        constraints.gridx++;
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        // Average score goes in the right column through NUMBER_FORMAT, so 3.456 shows as 3.46 in
        // an English locale.
        constraints.anchor = GridBagConstraints.EAST;
        panel.add(new InfoLabel(this, AVG_SCORE_LABEL
                + " " + NUMBER_FORMAT.format(stats.getAvgScore())), constraints);
        return panel;
    }

    /**
     * Создаёт панель недавно используемых файлов.
     */
    private JPanel createRecentPanel() {
        // The flag is snapshotted so the whole loop sees one value even if mainCountValid changes
        // meanwhile.
        boolean flag = mainCountValid;
        JPanel panel;
        // This local shadows the historyPanel field; the field is not touched here.
        JPanel historyPanel = new JPanel(new GridBagLayout());
        historyPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        // The heading spans both columns; rows below put a document-type icon in column 0 and a
        // file link in column 1.
        JLabel titleLabel = new HeaderLabel(this, RECENT_HEADING);
        historyPanel.add(titleLabel, constraints);
        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        int actions = 0;
        // Reads preference keys made of RECENT_PREF_PREFIX followed by 0 through 6. With the
        // snapshot flag set, the method returns after the first read with only the heading.
        for (int i = 0; i < RECENT_LIMIT; i++) {
            String name = PreferenceStore.getInstance().getString(RECENT_PREF_PREFIX + i);
            if (flag) {
                panel = historyPanel;
                return panel;
            }
            // An entry appears only if its key is set, the file exists and the document manager
            // has a handler for it. Other slots are skipped silently, so three valid files among
            // seven keys give three rows.
            if (name != null) {
                File file = new File(name);
                if (file.exists()) {
                    DocumentType type = DocumentManager.getInstance().findHandler(file);
                    if (type != null) {
                        constraints.gridy++;
                        constraints.gridx = 0;
                        constraints.weightx = 0.0;
                        constraints.insets.left = 0;
                        historyPanel.add(new JLabel(type.getIcon()), constraints);
                        constraints.gridx++;
                        constraints.weightx = 1.0;
                        constraints.insets.left = 10;
                        historyPanel.add(createRecentItem(file), constraints);
                        actions++;
                    }
                }
            }
            if (flag) {
                break;
            }
        }
        // No rows gives the empty-list text across both columns with a 20-pixel left inset. gridy
        // is raised twice, but GridBagLayout gives an empty row no height, so no gap appears.
        if (actions == 0) {
            constraints.gridy++;
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.gridwidth = 2;
            constraints.insets.left = 20;
            historyPanel.add(new InfoLabel(this, NO_RECENT_TEXT), constraints);
        }
        panel = historyPanel;
        return panel;
    }

    /**
     * Добавляет указанный файл в начало списка последних документов.
     *
     * @param file – Открытый или сохранённый файл.
     */
    private void addRecentFile(File file) {
        boolean flag = mainCountValid;
        // A null, missing or unhandled file changes nothing, including a null file passed on from
        // onFileEvent.
        if (file == null || !file.exists()) {
            return;
        }
        DocumentType type = DocumentManager.getInstance().findHandler(file);
        if (type == null) {
            return;
        }
        // The new file's row goes first, and rows already in the panel follow in their current
        // order.
        List<ItemRow> items = new LinkedList<ItemRow>();
        ItemRow item = createRecentItem(file);
        items.add(item);
        // Leaving this block early skips removeAll, so the existing content is kept.
        collect:
        {
            for (int i = 0; i < recentPanel.getComponentCount(); i++) {
                Component component = recentPanel.getComponent(i);
                if (flag) {
                    break collect;
                }
                // Only rows backed by a RecentFileAction are kept, and only if their file still
                // exists and differs from the new one by File.equals, which compares pathnames.
                // For example, rows A, B, C followed by a new B give B, A, C. The heading and icon
                // labels are not ItemRows and are dropped.
                if (component instanceof ItemRow) {
                    ItemRow row = (ItemRow) component;
                    if (row.getAction() instanceof RecentFileAction) {
                        RecentFileAction action = (RecentFileAction) ((ItemRow) component).getAction();
                        if (action.getFile() != null && action.getFile().exists() && !action.getFile().equals(file)) {
                            items.add(row);
                        }
                    }
                }
            }
            // The panel is emptied and rebuilt from the list; kept rows are the same component
            // objects, moved back in.
            recentPanel.removeAll();
        }
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 2;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The heading mirrors createRecentPanel so the rebuilt panel matches the first build.
        recentPanel.add(new HeaderLabel(this, RECENT_HEADING), constraints);
        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        int actions = 0;
        for (ItemRow row : items) {
            if (flag) {
                break;
            }
            // At most RECENT_LIMIT rows are shown: with seven rows present and a new file opened,
            // eight items are collected and the last one is dropped. This method writes no
            // preference keys, so the list read at start-up is not changed here.
            if (actions >= RECENT_LIMIT && !flag) {
                break;
            }
            File itemFile = ((RecentFileAction) row.getAction()).getFile();
            constraints.gridy++;
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            // The icon is looked up again from the file's current handler.
            recentPanel.add(new JLabel(DocumentManager.getInstance().findHandler(itemFile).getIcon()), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = 10;
            recentPanel.add(row, constraints);
            actions++;
        }
        // Reached only when the loop stopped on the flag before adding anything; otherwise the new
        // file itself counts as one row.
        if (actions == 0) {
            constraints.gridy++;
            constraints.weightx = 1.0;
            constraints.gridwidth = 2;
            constraints.insets.left = 20;
            recentPanel.add(new InfoLabel(this, NO_RECENT_TEXT), constraints);
        }
    }

    /**
     * Создает элемент для файла.
     *
     * @param file – Файл, который нужно открыть.
     */
    public ItemRow createRecentItem(File file) {
        RecentFileAction action = new RecentFileAction(file);
        // Only the file name, not its folder, goes between STRINGS[22] and STRINGS[2], so two
        // files of the same name in different folders show the same text.
        String text = STRINGS[22] + action.getFile().getName() + STRINGS[2];
        return createFileItem(action, text);
    }

    /**
     * Создаёт раздел поддержки.
     */
    private JPanel createInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        // The heading spans both columns; after it, fill is turned off so links keep their
        // preferred width.
        panel.add(new HeaderLabel(this, SUPPORT_TEXT), constraints);
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;
        constraints.gridwidth = 1;
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(BULLET_ICON), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        // The forum and store entries are links made by createLink, while the help entry is an
        // action row bound to HelpAction.
        String openLabel = STRINGS[17] + FORUM_TEXT + STRINGS[2];
        panel.add(createLink(openLabel), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(BULLET_ICON_ALT), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        String helpLabel = STRINGS[17] + HELP_LABEL + STRINGS[2];
        panel.add(createItem(HelpAction.instance, helpLabel), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        panel.add(new JLabel(BULLET_ICON), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        String folderLabel = STRINGS[16] + STORE_LABEL + STRINGS[2];
        panel.add(createLink(folderLabel), constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.insets.left = 0;
        constraints.gridwidth = 2;
        // The status panel starts empty and is filled by refreshStatusPanel; the field lets
        // onActivationChanged rebuild only this part.
        statusPanel = new JPanel();
        refreshStatusPanel();
        panel.add(statusPanel, constraints);
        return panel;
    }

    /**
     * Заполняет панель ссылками, зависящими от состояния активации.
     */
    private void refreshStatusPanel() {
        // Everything is removed and the layout replaced, so repeated calls rebuild rather than
        // append.
        statusPanel.removeAll();
        statusPanel.setLayout(new GridBagLayout());
        statusPanel.setOpaque(false);
        GridBagConstraints constraints = new GridBagConstraints();
        // A new GridBagConstraints starts with gridy RELATIVE, which is -1, so this increment puts
        // the icon in row 0.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets.left = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        statusPanel.add(new JLabel(INFO_ICON), constraints);
        // Activated: an ActivateAction row with ACTIVATE_LINK below it in column 1. The method
        // then returns unless mainCountValid is set, in which case the rows below are added too.
        if (ActivationManager.getInstance().isActivated()) {
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = 10;
            String only = STRINGS[19] + ActivateAction.instance.getLabel() + STRINGS[2];
            ItemRow row = createItem(ActivateAction.instance, only);
            statusPanel.add(row, constraints);
            constraints.gridy++;
            constraints.insets.top = 0;
            // Styled link with width 0, no listener, STRINGS[18] as normal style and no alternate
            // style.
            LinkLabel link = createStyledLink(ACTIVATE_LINK, 0, null,
                    STRINGS[18], null);
            statusPanel.add(link, constraints);
            if (!mainCountValid) {
                return;
            }
        }
        // Not activated: a row for ActionRegistry.instance, its label wrapped in STRINGS[21] and
        // STRINGS[2], with BUY_LINK under it using STRINGS[20] as style.
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        String label = STRINGS[21] + ActionRegistry.instance.getLabel() + STRINGS[2];
        ItemRow row = createItem(ActionRegistry.instance, label);
        statusPanel.add(row, constraints);
        constraints.gridy++;
        constraints.insets.top = 0;
        LinkLabel link = createStyledLink(BUY_LINK, 0, null, STRINGS[20], null);
        statusPanel.add(link, constraints);
    }

    /**
     * Создаёт раздел учебных материалов.
     */
    private JPanel createTutorialsPanel() {
        // The flag is snapshotted so every check in the loop sees one value.
        boolean flag = mainCountValid;
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(20, 10, 20, 20));
        panel.setBackground(mode.getTutorialsBackground());
        panel.setFont(bodyFont);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 10;
        JLabel titleLabel = new HeaderLabel(this, TUTORIALS_HEADING);
        panel.add(titleLabel, constraints);
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;
        // Integer format with at least two digits: 1 gives 01 and 12 gives 12, so keys for entries
        // 1 to 9 carry a leading zero.
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setMinimumIntegerDigits(2);
        for (int i = 1; i <= 12; i++) {
            String value = format.format(i);
            // The key joins STRINGS[7], the app's short name, STRINGS[8] and the padded number, so
            // each product reads its own tutorial set. A null result from getString makes trim
            // throw a NullPointerException.
            String key = STRINGS[7]
                    + AppConfig.getInstance().getShortName() + STRINGS[8] + value;
            String number = QResourceManager.getInstance().getString(key).trim();
            // With the snapshot flag set, the panel returns after the first lookup with only the
            // heading and no glue.
            if (flag) {
                return panel;
            }
            // The first blank entry ends the list, so entries after a gap never show: 01 to 04 set
            // and 05 blank gives four rows even if 06 is set.
            if (number.equals("") && !flag) {
                break;
            }
            // The caption joins STRINGS[6], the padded number, STRINGS[4], the looked-up text and
            // STRINGS[2].
            String caption = STRINGS[6] + value + STRINGS[4] + number + STRINGS[2];
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0.0;
            constraints.insets.left = 0;
            panel.add(new JLabel(IconSet.bullet.getIcon()), constraints);
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.insets.left = 10;
            panel.add(createLink(caption), constraints);
            if (flag) {
                break;
            }
        }
        // Glue below the last row takes the spare height.
        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), constraints);
        return panel;
    }

    /**
     * Создаёт панель новостей.
     */
    private JPanel createNewsPanel() {
        JPanel panel = new NewsPanel(this, new GridBagLayout());
        panel.setBackground(mode.getNewsBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        // The news URL is STRINGS[23] resolved against the link handler's source; it is kept in
        // newsUrl so hyperlinkUpdate can reload the same page.
        newsUrl = LinkHandler.getInstance().getSource().resolve(STRINGS[23]);
        // The card and placeholder are built before the view and handed to it, and NEWS_WIDTH sets
        // its width.
        newsView = createNewsView(newsUrl,
                createNewsCard(newsUrl), createNewsPlaceholder(newsUrl), NEWS_WIDTH);
        panel.add(newsView, constraints);
        return panel;
    }

    /**
     * Creates a news view component displaying both an
     * existing news card and a placeholder.
     *
     * @param url         – Ссылка на страницу новостей.
     * @param newsCard    – Карточка новостей.
     * @param placeholder – Заполнитель.
     * @param newsWidth   – Ширина компонента.
     * @return Компонент новостей.
     */
    protected HelpPanel createNewsView(String url, JComponent newsCard, JComponent placeholder, int newsWidth) {
        boolean flag = mainCountValid;
        // The view gets this panel, the card and the placeholder, and loading starts with the
        // given url before borders and width are set.
        HelpPanel newsView = new NewsView(this, newsCard, placeholder);
        newsView.setFont(bodyFont);
        newsView.setOpaque(false);
        newsView.setFocusable(false);
        newsView.load(url);
        // Only direct JScrollPane children lose their border, not nested ones. With the flag set,
        // the method returns at the first child, before any border change or width.
        for (Component component : newsView.getComponents()) {
            if (flag) {
                return newsView;
            }
            if (component instanceof JScrollPane) {
                ((JScrollPane) component).setBorder(null);
            }
        }
        // Width is applied last, after load, through ComponentFactory.
        ComponentFactory.applyWidth(newsView, newsWidth);
        return newsView;
    }

    private JComponent createNewsCard(String url) {
        // The body text starts as an empty link so it gets the shared link setup, then its font is
        // made bold and the text replaced. setFont must follow createLink because
        // configureTextField sets bodyFont.
        HtmlPane newsText = createLink("");
        newsText.setFont(bodyFont.deriveFont(Font.BOLD));
        newsText.setText(NEWS_BODY);
        // The feedback link passes this panel as listener, so its activations reach
        // hyperlinkUpdate.
        LinkLabel feedback = createLinkLabel(LINK_TEXT, this);
        JPanel card = new NewsCardPanel(this, new GridBagLayout());
        card.setBorder(new EmptyBorder(20, 20, 20, 20));
        card.setBackground(mode.getNewsBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The title spans both columns in the mode's news title colour; the icon sits in column 0
        // and the body and feedback link in column 1 below it.
        JLabel titleLabel = new HeaderLabel(this, NEWS_TITLE);
        titleLabel.setForeground(mode.getNewsTitleColor());
        card.add(titleLabel, constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 10;
        card.add(new JLabel(NEWS_ICON), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.left = 10;
        card.add(newsText, constraints);
        constraints.gridy++;
        card.add(feedback, constraints);
        constraints.gridy++;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.VERTICAL;
        // Vertical glue in the last row keeps the content at the top of the card.
        card.add(Box.createVerticalGlue(), constraints);
        return card;
    }

    private JComponent createNewsPlaceholder(String url) {
        // Same setup as the card body, but with NEWS_SUBTITLE in a single column: title, then
        // text, then glue taking all spare space.
        HtmlPane panel = createLink("");
        panel.setFont(bodyFont.deriveFont(Font.BOLD));
        panel.setText(NEWS_SUBTITLE);
        JPanel placeholderCard = new JPanel(new GridBagLayout());
        placeholderCard.setBackground(mode.getNewsBackground());
        placeholderCard.setBorder(new EmptyBorder(20, 20, 20, 20));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        JLabel titleLabel = new HeaderLabel(this, NEWS_TITLE);
        titleLabel.setForeground(mode.getNewsTitleColor());
        placeholderCard.add(titleLabel, constraints);
        constraints.gridy++;
        constraints.insets.top = 10;
        placeholderCard.add(panel, constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        placeholderCard.add(Box.createGlue(), constraints);
        return placeholderCard;
    }

    /**
     * Создаёт панель с кнопками-ссылками.
     */
    private JPanel createLinksPanel() {
        // One hand cursor object is shared by all buttons.
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        JButton openButton = new IconButton(OPEN_ICON, null);
        openButton.setCursor(cursor);
        // Each button has its own listener class holding this panel.
        openButton.addActionListener(new ResourceActionListener(this));
        JButton productButton = new IconButton(mode.getProductIcon(), null);
        productButton.setCursor(cursor);
        productButton.addActionListener(new ResourceCommandListener(this));
        JButton tutorialButton = null;
        // The tutorial button is built only when config property STRINGS[9] is true, with true
        // passed as the fallback.
        if (AppConfig.getInstance().getBooleanProperty(STRINGS[9], true)) {
            tutorialButton = new IconButton(TUTORIAL_ICON, null);
            tutorialButton.setCursor(cursor);
            tutorialButton.addActionListener(new ResourceEventListener(this));
        }
        JPanel links = new LinksPanel(this, new GridBagLayout());
        links.setBackground(mode.getLinksBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Equal weightx on every button splits the row width evenly between two or three buttons,
        // and ipady adds internal height.
        constraints.weightx = 1.0;
        constraints.ipady = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        links.add(openButton, constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        links.add(productButton, constraints);
        if (tutorialButton != null) {
            constraints.gridx++;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            links.add(tutorialButton, constraints);
        }
        return links;
    }

    /**
     * Возвращает имя панели.
     */
    @Override
    public String getName() {
        // Returns the resource name fixed at class load, so a setName call does not change what
        // this reports.
        return NAME;
    }

    public String getTabTitle() {
        return "";
    }

    public List<Icon> getMonthIcons() {
        // The shared static list itself is returned, so a change by any caller is seen by every
        // panel.
        return MONTH_ICONS;
    }

    /**
     * Запускает анимацию значка обновления.
     */
    private void startLoading() {
        // loading is set before updateRefreshIcon, so the icon is left alone for the animator;
        // each load creates a new animator.
        loading = true;
        updateRefreshIcon();
        statsLoader = new IconAnimator(this);
        statsLoader.start();
    }

    /**
     * Останавливает анимацию и дожидается её завершения.
     */
    private void stopLoading() {
        // No load has started yet, so there is nothing to stop.
        if (statsLoader == null) {
            return;
        }
        // A stop is requested, then join waits for the animator to finish before showStats changes
        // cards, and any exception from join is dropped. loading is not cleared here; package
        // helpers set it through setLoading.
        statsLoader.requestStop();
        try {
            statsLoader.join();
        } catch (Exception ignored) {
            // Игнорируем.
        }
    }

    /**
     * Восстанавливает обычный значок, если загрузка не идёт.
     */
    private void updateRefreshIcon() {
        // While loading, the animated icon stays in place.
        if (!loading) {
            refreshButton.setIcon(REFRESH_ICON);
        }
    }

    /**
     * Создаёт метку, реализующую поведение ссылки.
     *
     * @param text – Текст метки.
     */
    private LinkLabel createLink(String text) {
        // No listener, so clicks are handled only by the link itself.
        return createLinkLabel(text, null);
    }

    /**
     * Создаёт метку-ссылку с обработчиком перехода.
     *
     * @param text     – Текст метки.
     * @param listener – Объект, принимающий на себя обработку перехода.
     */
    private LinkLabel createLinkLabel(String text, HyperlinkListener listener) {
        // Width 0 and the default styles STRINGS[0] and STRINGS[1].
        return createStyledLink(text, 0, listener, STRINGS[0], STRINGS[1]);
    }

    /**
     * Создаёт стилизованную метку, реализующую поведение ссылки.
     *
     * @param text     – Текст метки.
     * @param width    – Ширина метки; 0 – без ограничения.
     * @param listener – Обработчик перехода.
     * @param norStyle – Обычный стиль.
     * @param altStyle – Альтернативный стиль.
     */
    public LinkLabel createStyledLink(String text, int width,
                                      HyperlinkListener listener, String norStyle, String altStyle) {
        // The listener and styles go to the LinkLabel, and the text and width go through the
        // shared setup.
        LinkLabel field = new LinkLabel(listener, norStyle, altStyle);
        configureTextField(field, text, width);
        return field;
    }

    /**
     * Создает ссылку для действия открытия файла.
     *
     * @param action – Действие открытия файла.
     * @param text   – Текст; если null, берётся из действия.
     */
    public FileLink createFileItem(RecentFileAction action, String text) {
        String value;
        // A null text falls back to the action's label; the item is a FileLink with the default
        // styles.
        if (text == null) {
            value = action.getLabel();
        } else {
            value = text;
        }
        FileLink item = new FileLink(action, STRINGS[0], STRINGS[1]);
        configureTextField(item, value, 0);
        return item;
    }

    /**
     * Создает новую строку панели для действия.
     *
     * @param action – Действие, требуемое для создания пункта.
     * @param text   – Текст; если null, берётся из действия.
     */
    public ItemRow createItem(ShastaAction action, String text) {
        String value;
        // A null text falls back to the action's label before the row is styled with the default
        // styles and no fixed width.
        if (text == null) {
            value = action.getLabel();
        } else {
            value = text;
        }
        return createStyledItem(action, value, 0, STRINGS[0], STRINGS[1]);
    }

    /**
     * Создаёт стилизованную строку для действия.
     *
     * @param action    – Действие.
     * @param text      – Текст строки.
     * @param width     – Ширина строки; 0 – без ограничения.
     * @param normStyle – Обычный стиль.
     * @param altStyle  – Альтернативный стиль.
     */
    public ItemRow createStyledItem(ShastaAction action, String text, int width, String normStyle, String altStyle) {
        // The action is bound to the row, and the text and width go through the shared setup.
        ItemRow item = new ItemRow(action, normStyle, altStyle);
        configureTextField(item, text, width);
        return item;
    }

    /**
     * Настраивает текстовое поле для этой панели.
     *
     * @param field – Настраиваемое поле.
     * @param text  – Текст поля.
     * @param width – Ширина поля; 0 – без ограничения.
     */
    private void configureTextField(HtmlPane field, String text, int width) {
        // Every link and row shares this setup: body font, transparent, read-only, unfocusable and
        // no margin.
        field.setFont(bodyFont);
        field.setOpaque(false);
        field.setEditable(false);
        field.setText(text);
        field.setFocusable(false);
        field.setMargin(new Insets(0, 0, 0, 0));
        // With a width, the field is first sized to that width and 1000 tall so the preferred
        // height read next reflects text wrapped at that width. The preferred size is then fixed
        // at the width and that height, and the size shrunk to match. Every caller in this class
        // passes 0, so only outside callers of createStyledLink or createStyledItem reach this
        // branch.
        if (width != 0) {
            field.setSize(width, 1000);
            field.setPreferredSize(new Dimension(
                    width, field.getPreferredSize().height));
            field.setSize(field.getPreferredSize());
        }
    }

    /**
     * Запускает загрузку статистики, если она ещё не идёт.
     */
    private void reloadStats() {
        // A load already running makes a new request a no-op, so repeated clicks start one loader.
        if (loading) {
            return;
        }
        // The button is shown even if hidden, and the message card is shown in its empty state
        // while loading.
        refreshButton.setVisible(true);
        messagePanel.showEmptyCard();
        cardLayout.show(cardPanel, MESSAGE_CARD);
        // The animation starts before the loader, so loading is true by the time a result can
        // arrive.
        startLoading();
        // StatsLoader gets this panel and hands results back through deliverStats, which calls
        // showStats.
        StatsLoader loader = new StatsLoader(this);
        loader.start();
    }

    /**
     * Выводит загруженную статистику или сообщение об ошибке.
     *
     * @param stats – Список статистики Вьюлетов.
     * @param error – Ошибка загрузки или null.
     */
    private void showStats(List<QViewletStatInfo> stats, Exception error) {
        // The flag is snapshotted so all early-return checks below see one value.
        boolean flag = mainCountValid;
        boolean enabled = ImageRegistry.getInstance().isEnabled();
        // The button stays visible only when the registry is enabled and the load succeeded.
        refreshButton.setVisible(enabled && error == null);
        // The animation is stopped before any card changes.
        stopLoading();
        // Registry disabled: the details state is shown, and unless mainCountValid is set, the
        // stats and error are ignored.
        if (!enabled) {
            messagePanel.showDetailsCard();
            if (!flag) {
                return;
            }
        }
        if (error != null) {
            String caption = ERROR_TITLE;
            // A ViewletException whose code equals STRINGS[5] gets the alternate caption, and any
            // other error gets the default one; the exception's localized message becomes the
            // status text.
            if (error instanceof ViewletException
                    && ((ViewletException) error).getCode().equals(STRINGS[5])) {
                caption = ERROR_ALT_TEXT;
            }
            String message = error.getLocalizedMessage();
            messagePanel.setStatus(message);
            messagePanel.setMessage(caption);
            messagePanel.showStatusCard();
            if (!flag) {
                return;
            }
        }
        // Null or empty stats with no error change nothing else: the message card from reloadStats
        // stays, with the animation stopped.
        if (stats != null && stats.size() > 0) {
            listPanel.removeAll();
            GridBagConstraints constraints = new GridBagConstraints();
            rows:
            {
                for (QViewletStatInfo viewlet : stats) {
                    // Rows start from gridy RELATIVE, which is -1, so the first viewlet lands in
                    // row 0, the next in row 1, and so on.
                    constraints.gridy++;
                    constraints.weightx = 0.0;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.anchor = GridBagConstraints.NORTHWEST;
                    constraints.insets = new Insets(3, 0, 0, 0);
                    listPanel.add(createViewletRow(viewlet), constraints);
                    if (flag) {
                        break rows;
                    }
                }
                constraints.gridx++;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;
                constraints.fill = GridBagConstraints.BOTH;
                listPanel.add(Box.createGlue(), constraints);
                // After filling, the list card is shown and leftSplit is reset to preferred sizes
                // so the history pane fits the new rows.
                cardLayout.show(cardPanel, LIST_CARD);
                leftSplit.resetToPreferredSizes();
            }
            // StatsListUpdater runs later on the event queue, after the work done in this call.
            SwingUtilities.invokeLater(new StatsListUpdater(this));
        }
    }

    /**
     * Добавляет открытый или сохранённый документ в список недавних файлов.
     *
     * @param event – Событие документа.
     */
    @Override
    public void onFileEvent(DocumentEvent2 event) {
        // Opened and saved documents both go to the front of the recent list; other event types
        // are ignored.
        if (event.getAction() == EventType.OPENED) {
            addRecentFile(event.getDocument().getFile());
            if (!mainCountValid) {
                return;
            }
        }
        if (event.getAction() == EventType.SAVED) {
            addRecentFile(event.getDocument().getFile());
        }
    }

    /**
     * Registered in the constructor, yet no preference change alters the panel.
     */
    @Override
    public void onPreferenceChanged(PreferenceEvent event) {
    }

    /**
     * Сохраняет текущее положение разделителей.
     */
    public void saveDividerLocations() {
        // Positions are written only when this is called; the constructor applies a stored value
        // only when it is non-negative.
        PreferenceStore.getInstance().setInt(PREF_LEFT_DIVIDER,
                leftSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(PREF_TOP_DIVIDER,
                newsSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(PREF_RIGHT_DIVIDER,
                rightSplit.getDividerLocation());
        PreferenceStore.getInstance().setInt(PREF_OUTER_DIVIDER,
                outerSplit.getDividerLocation());
    }

    /**
     * Перезагружает статистику.
     *
     * @param event – Событие обновления.
     */
    @Override
    public void onRefreshRequest(ChangeEvent2 event) {
        // A request made during a load is dropped by reloadStats.
        reloadStats();
    }

    /**
     * Обрабатывает переход по ссылке.
     *
     * @param event – Информация о переходе.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        boolean flag = mainCountValid;
        // Only activation clicks are handled; entered and exited events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = event.getDescription();
            // Three descriptions are handled here. STRINGS[25] re-applies the image registry's
            // current item when it accepts the frame, STRINGS[26] reloads stats and STRINGS[24]
            // reloads the news page. Any other description goes to LinkHandler, and unless
            // mainCountValid is set, a matched one returns before LinkHandler sees it.
            if (url.equals(STRINGS[25])) {
                AbstractItem current
                        = ImageRegistry.getInstance().getCurrent();
                if (current.accepts(AppConfig.getInstance().getFrame())) {
                    ImageRegistry.getInstance().setCurrent(current);
                }
                if (!flag) {
                    return;
                }
            }
            if (url.equals(STRINGS[26])) {
                reloadStats();
                if (!flag) {
                    return;
                }
            }
            if (url.equals(STRINGS[24])) {
                newsView.load(newsUrl);
                if (!flag) {
                    return;
                }
            }
            LinkHandler.getInstance().hyperlinkUpdate(event);
        }
    }

    /**
     * Перестраивает панель ссылок после изменения активации.
     *
     * @param event – Событие активации.
     */
    @Override
    public void onActivationChanged(ActivationEvent event) {
        // The status links are rebuilt, then the status panel and this panel are revalidated so
        // new rows are laid out, then repainted.
        refreshStatusPanel();
        statusPanel.invalidate();
        statusPanel.revalidate();
        invalidate();
        revalidate();
        repaint();
    }

    // Методы доступа для вспомогательных классов пакета.

    static JPanel getSidebarPanel(StartPanel panel) {
        // These accessors let helper classes in the package, which hold a StartPanel, read private
        // fields; they return the live objects, not copies.
        return panel.sidebarPanel;
    }

    static JPanel getTutorialsPanel(StartPanel panel) {
        return panel.tutorialsPanel;
    }

    static JPanel getLinksPanel(StartPanel panel) {
        return panel.linksPanel;
    }

    static ViewMode getMode(StartPanel panel) {
        return panel.mode;
    }

    static void doReloadStats(StartPanel panel) {
        panel.reloadStats();
    }

    static JPanel getListPanel(StartPanel panel) {
        return panel.listPanel;
    }

    static JScrollPane getHistoryScroll(StartPanel panel) {
        return panel.historyScroll;
    }

    static Font getTitleFont(StartPanel panel) {
        return panel.titleFont;
    }

    static Font getBodyFont(StartPanel panel) {
        return panel.bodyFont;
    }

    static void deliverStats(StartPanel panel, List list, Exception error) {
        // The raw List is passed on unchecked; entries that are not QViewletStatInfo make the loop
        // in showStats throw a ClassCastException.
        panel.showStats(list, error);
    }

    static boolean setLoading(StartPanel panel, boolean loading) {
        // Returns the value it was given, so a caller can set and test in one expression.
        panel.loading = loading;
        return loading;
    }

    static void resetRefreshIcon(StartPanel panel) {
        // Has an effect only when loading is false.
        panel.updateRefreshIcon();
    }

    static IconButton getRefreshButton(StartPanel panel) {
        return panel.refreshButton;
    }

    static String getHelpText() {
        return HELP_TEXT;
    }

    static LinkLabel linkLabelFor(StartPanel panel, String text, HyperlinkListener listener) {
        return panel.createLinkLabel(text, listener);
    }

    static Icon getNewIcon() {
        return NEW_ICON;
    }

    static LinkLabel linkFor(StartPanel panel, String text) {
        return panel.createLink(text);
    }

    static String getErrorTitle() {
        return ERROR_TITLE;
    }

    static Icon getNewsIcon() {
        return NEWS_ICON;
    }

    /**
     * Подготавливает символы строки к раскодированию.
     */
    private static char[] toCharArrayXor(String text) {
        // toCharArray gives a new array, so the in-place changes here and in xorToString leave the
        // literal untouched.
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR with 0x55; empty and longer inputs pass
        // through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * Раскодирует строку, зашифрованную XOR с циклическим ключом.
     */
    private static String xorToString(char[] chars) {
        // Each char is XORed in place with a key picked by its index modulo 5 from a cycle of five
        // values, so index 5 reuses the key of index 0. A one-character input is thus XORed with
        // 0x55 first and then with the first key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
