/*
 * A tabbed SQL client window: it builds a menu bar, a toolbar and a JTabbedPane whose tabs are
 * MySplitPane editors, and all tabs share one DialogConnect. Buttons and menu items reach handler
 * methods here through small adapter classes or anonymous listeners. Most handlers just forward
 * the action to the MySplitPane in the selected tab. Startup order matters: the dialog is created
 * before jbInit so the first tab can receive it, and main then either connects through the dialog
 * or shows it. A global key dispatcher replays key events on the frame so Ctrl+Enter works
 * anywhere, and frame resizes push the content height to every tab's divider.
 */
package velvilix;

import java.awt.BorderLayout;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class App extends JFrame
    implements KeyEventDispatcher
  {

  static public boolean bDebug;

  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JToolBar jToolBar0 = new JToolBar();
  JToolBar jToolBar1 = new JToolBar();
  JButton jButtonNewFile = new JButton();
  JButton jButtonOpenFile = new JButton();
  JButton jButtonConnect = new JButton();
  JButton jButtonCloseTab = new JButton();
  /**
   * Single connect dialog shared by every tab; each MySplitPane is constructed with this instance.
   */
  DialogConnect dialogConnect;

  public static void main(String[] args) throws Exception {
    try {
      // Failure is swallowed, so where this look and feel class is unavailable the default look
      // and feel stays in effect.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch(Exception e) {
    }
    App frame = new App(args);
    frame.setVisible(true);
    // With command line arguments connect right away, otherwise show the connect dialog
    if (args.length > 0) {
      frame.dialogConnect.jButtonConnect.doClick();
    }
    else {
      // frame.jButtonConnect is the toolbar button, whose handler only makes dialogConnect
      // visible.
      frame.jButtonConnect.doClick();
    }
  }

  //Construct the frame
  public App(String[] args) {
    // Exceptions from building the dialog or the components are only printed, so construction
    // still completes and main goes on to show the frame.
    try {
      // Must come before jbInit, because jbInit builds the first tab with this dialog.
      dialogConnect = new DialogConnect(this, "Connect", true, args);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    // Resolved relative to App's package on the classpath, like the button icons below.
    Image im = tk.getImage(App.class.getResource("POS.gif"));
    this.setIconImage(im);

    contentPane = (JPanel) this.getContentPane();
    // borderLayout1 and the other fields declared further down are initialized before this
    // constructor body runs, so none of them is null here.
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(640, 480));
    // The 640x480 size becomes the restored size, while the window opens maximized.
    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    this.addComponentListener(new App_this_componentAdapter(this));

    this.setTitle("SQL Grip");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new App_jMenuFileExit_ActionAdapter(this));
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new App_jMenuHelpAbout_ActionAdapter(this));

    jButtonNewFile.setIcon(new ImageIcon(App.class.getResource("doc_add_16.png")));
    jButtonNewFile.setText("New");
    jButtonNewFile.setToolTipText("New File");

    jButtonOpenFile.setIcon(new ImageIcon(App.class.getResource("folder_16.png")));
    jButtonOpenFile.setText("Open");
    jButtonOpenFile.setToolTipText("Open File");

    jButtonCloseTab.setText("Close");
    jButtonCloseTab.setToolTipText("Close Tab");
    jButtonCloseTab.setIcon(new ImageIcon(App.class.getResource("close_16.png")));

    jButtonConnect.setText("Connect");
    jButtonConnect.setToolTipText("Connect to the database");
    jButtonConnect.setIcon(new ImageIcon(App.class.getResource("connect_16.png")));
    jButtonConnect.addActionListener(new App_jButtonConnect_actionAdapter(this));

    jButtonExecute.setText("Execute");
    jButtonExecute.setToolTipText("Execute statement");
    jButtonExecute.setIcon(new ImageIcon(App.class.getResource("play_16.png")));
    jButtonExecute.addActionListener(new App_jButtonExecute_actionAdapter(this));

    jButtonExecuteAll.setText("Execute All");
    jButtonExecuteAll.setToolTipText("Execute all statements from cursor");
    jButtonExecuteAll.setIcon(new ImageIcon(App.class.getResource("last_16.png")));
    jButtonExecuteAll.addActionListener(new App_jButtonExecuteAll_actionAdapter(this));

    jButtonCommit.setText("Commit");
    jButtonCommit.setToolTipText("Commit changes");
    jButtonCommit.setIcon(new ImageIcon(App.class.getResource("ok_16.png")));
    jButtonCommit.addActionListener(new App_jButtonCommit_actionAdapter(this));

    jButtonRollback.setText("Rollback");
    jButtonRollback.setToolTipText("Rollback changes");
    jButtonRollback.setIcon(new ImageIcon(App.class.getResource("cancel_16.png")));
    jButtonRollback.addActionListener(new App_jButtonRollback_actionAdapter(this));

    jButtonSysProps.setText("System properties");
    jButtonSysProps.setToolTipText("Display system properties");
    jButtonSysProps.setIcon(new ImageIcon(App.class.getResource("info_16.png")));
    jButtonSysProps.addActionListener(new App_jButtonSysProps_actionAdapter(this));

    // The final toolbar order is New, Open, Close, then Connect, then Execute, Execute All, Commit
    // and Rollback, then System properties; the last three are appended further down.
    jToolBar0.add(jButtonNewFile);
    jToolBar0.add(jButtonOpenFile);
    jToolBar0.add(jButtonCloseTab);
    jToolBar0.addSeparator();
    jToolBar0.add(jButtonConnect, null);
    jToolBar0.addSeparator();
    jToolBar0.add(jButtonExecute, null);
    jToolBar0.add(jButtonExecuteAll, null);
    jToolBar0.add(jButtonCommit, null);
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jToolBar0, BorderLayout.NORTH);
    contentPane.add(jToolBar1, BorderLayout.CENTER);
    // Added without a constraint, BorderLayout puts tabbedPane in CENTER, so the tabs fill the
    // space below the toolbar.
    contentPane.add(tabbedPane);
    // Keeps all tabs on one row with scroll arrows instead of wrapping them onto extra rows.
    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    jToolBar0.add(jButtonRollback, null);
    jToolBar0.addSeparator();
    jToolBar0.add(jButtonSysProps, null);
    // This listener alone would see keys only when the frame itself has focus; the dispatcher
    // registered below feeds it events from every component.
    this.addKeyListener(new App_keyAdapter(this));
    KeyboardFocusManager manager = DefaultKeyboardFocusManager.
                                   getCurrentKeyboardFocusManager();
    // dispatchKeyEvent now runs for every key event in the application before the focused
    // component receives it.
    manager.addKeyEventDispatcher(this);

    // Adds a new query tab.
    jButtonNewFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newFile();
      }
    });

    // Opens a file into the current tab.
    jButtonOpenFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openFile();
      }
    });

    // Closes the current tab unless it is the last one.
    jButtonCloseTab.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The last tab is never removed, so a MySplitPane stays selected for the focus call and
        // for the casts in the other handlers.
        if (tabbedPane.getTabCount() > 1) {
          closeTab(tabbedPane.getSelectedIndex());
        }
        ((MySplitPane)tabbedPane.getSelectedComponent()).focus();
      }
    });

    // The title computes to "Query 1" because the pane is still empty here.
    MySplitPane originalTab = new MySplitPane(dialogConnect);
    tabbedPane.addTab("Query " + (tabbedPane.getTabCount() + 1), originalTab);
    originalTab.jEditorPane1.requestFocus();

  }
  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
    // Window closing also ends up here, through processWindowEvent clicking this menu item.
    System.exit(0);
  }
  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
    JOptionPane.showMessageDialog(this, getTitle() + "\nJDBC SQL client", "About",
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  // Adds a new query tab, selects it and sizes its divider.
  public void newFile() {

    MySplitPane newTab = new MySplitPane(dialogConnect);
    // The number comes from the current count: with two tabs open, the new one is titled "Query
    // 3".
    tabbedPane.addTab("Query " + (tabbedPane.getTabCount() + 1), newTab);
    tabbedPane.setSelectedComponent(newTab);

    // Uses the same height that this_componentResized passes, so a new tab's divider matches the
    // existing tabs.
    int height = contentPane.getHeight();
    newTab.resizeDivider(height);

    newTab.jEditorPane1.requestFocus();

  }

  // Opens a file into the current tab.
  public void openFile() {
    ((MySplitPane)tabbedPane.getSelectedComponent()).openFileInTab();
    ((MySplitPane)tabbedPane.getSelectedComponent()).focus();
  }

  /**
   * Removes the tab and renames the remaining tabs by position so titles stay contiguous; for
   * example, closing "Query 2" of three renames "Query 3" to "Query 2". The index must refer to an
   * existing tab.
   */
  public void closeTab(int index) {
    tabbedPane.remove(index);
    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
      tabbedPane.setTitleAt(i, "Query " + (i + 1));
    }
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first so standard window handling still happens, and then closing goes
    // through the Exit item's listener, which exits the process.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuFileExit.doClick();
    }
  }

  BorderLayout borderLayout1 = new BorderLayout();

  void jButtonConnect_actionPerformed(ActionEvent e) {
    dialogConnect.setVisible(true);
  }

  /**
   * Called by App_keyAdapter on Ctrl+Enter, and has the same effect as the Execute button.
   */
  void ctrlEnterTyped() {
    ((MySplitPane)tabbedPane.getSelectedComponent()).execute();
  }

  JTabbedPane tabbedPane = new JTabbedPane();

  JButton jButtonExecute = new JButton();

  /**
   * Every tab added in this class is a MySplitPane, so this cast and those in the handlers below
   * hold for the selected tab.
   */
  void jButtonExecute_actionPerformed(ActionEvent e) {
    ((MySplitPane)tabbedPane.getSelectedComponent()).execute();
  }

  JButton jButtonExecuteAll = new JButton();

  void jButtonExecuteAll_actionPerformed(ActionEvent e) {
    ((MySplitPane)tabbedPane.getSelectedComponent()).executeAll();
  }

  JButton jButtonSysProps = new JButton();

  void jButtonSysProps_actionPerformed(ActionEvent e) {
    ((MySplitPane)tabbedPane.getSelectedComponent()).showSystemProperties();
  }

  JButton jButtonCommit = new JButton();

  void jButtonCommit_actionPerformed(ActionEvent e) {
    ((MySplitPane)tabbedPane.getSelectedComponent()).commit();
  }

  JButton jButtonRollback = new JButton();

  void jButtonRollback_actionPerformed(ActionEvent e) {
    ((MySplitPane)tabbedPane.getSelectedComponent()).rollback();
  }

  // Passes every key event to this frame while it is active, so Ctrl+Enter works from any component.
  public boolean dispatchKeyEvent(KeyEvent e) {
    // Only an active frame replays events, so keys typed in other windows are ignored;
    // processKeyEvent hands the event to App_keyAdapter, and returning false lets normal delivery
    // to the focused component continue.
    if (this.isActive()) this.processKeyEvent(e);
    return false;
  }

  void this_componentResized(ComponentEvent e) {
    // The full content pane height, toolbar included, is passed to every tab, including ones not
    // currently visible.
    int height = contentPane.getHeight();
    for(int i=0; i<tabbedPane.getTabCount(); i++){
      ((MySplitPane)tabbedPane.getComponentAt(i)).resizeDivider(height);
    }
  }
}
