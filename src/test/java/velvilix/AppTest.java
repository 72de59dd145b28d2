/*
 * Drives a Swing SQL client end to end against a live Firebird database by pressing the App's
 * buttons and reading results back from the selected tab's editor, table and status bar. Calls
 * that block their caller, such as the modal connect dialog, the file chooser and option-pane
 * messages, run on helper threads, while the test thread polls the Window and Frame lists until
 * they show and then answers or disposes them. The items table is recreated once per class and
 * emptied before each test, and a fresh App is built for each test. After each test, every App
 * frame is disposed and any open connection is closed.
 */
package velvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The program's jobs through an App frame and its connect dialog, against the Firebird database
 * that FB_URL, FB_USER and FB_PASSWORD name (see .ci/test).
 */
public class AppTest {
  /**
   * Read from the environment; when one is unset it is null and the class setup fails at its first
   * connection.
   */
  static final String URL = System.getenv("FB_URL");
  static final String USER = System.getenv("FB_USER");
  static final String PASSWORD = System.getenv("FB_PASSWORD");

  /**
   * Caps each test at 60 seconds, so a dialog that never closes fails the test instead of hanging
   * the run.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(60);

  /**
   * Rebuilt in setUp; tab is the query tab selected when the App opens, which the execute helpers
   * fill and read.
   */
  App app;
  MySplitPane tab;

  @BeforeClass
  public static void createTable() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
      // recreate replaces any earlier table of that name, so every run starts from the same two
      // columns.
      c.createStatement().execute("recreate table items (id integer, name varchar(20))");
    }
  }

  @Before
  public void setUp() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
      // With JDBC's default auto-commit the delete is committed before the App's own connection
      // sees the table.
      c.createStatement().execute("delete from items");
    }
    // The tests that need a database call connect themselves, and one expects an Execute without
    // it to report Not connected.
    app = new App(new String[0]);
    tab = (MySplitPane) app.tabbedPane.getSelectedComponent();
  }

  @After
  public void tearDown() throws Exception {
    // Frame.getFrames also returns frames that App.main made on helper threads, so those are
    // disposed too, not only app.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof App) {
        App a = (App) f;
        if (a.dialogConnect.con != null) a.dialogConnect.con.close();
        a.dialogConnect.dispose();
        a.dispose();
      }
    }
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls up to 200 times at 50 ms, about ten seconds, then asserts once more so a condition
    // that never held fails the test.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(condition.getAsBoolean());
  }

  // Runs the action on a thread of its own, closes the message that it shows and returns
  // "title: message", or null when no message comes.
  static String message(Runnable action) throws Exception {
    Thread t = new Thread(action);
    t.start();
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JDialog
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          // Disposing the dialog lets the blocked action thread go on; join then gives it up to
          // two seconds to finish.
          w.dispose();
          t.join(2000);
          // Example: a dialog titled Message with the text Error - Not connected yields "Message:
          // Error - Not connected".
          return ((JDialog) w).getTitle() + ": " + pane.getMessage();
        }
      }
      Thread.sleep(50);
    }
    return null;
  }

  // App.main with these arguments, as a Runnable for a thread of its own.
  static Runnable main(String... args) {
    return () -> {
      try {
        App.main(args);
      }
      catch (Exception e) {
        // Runnable.run cannot throw checked exceptions, so they are wrapped and end the helper
        // thread.
        throw new RuntimeException(e);
      }
    };
  }

  static App shownApp() throws Exception {
    // One-element array so the lambda can store what it finds; if several App frames are showing,
    // the last in the list wins.
    App[] shown = new App[1];
    waitFor(() -> {
      for (Frame f : Frame.getFrames()) {
        if (f instanceof App && f.isShowing()) shown[0] = (App) f;
      }
      return shown[0] != null;
    });
    return shown[0];
  }

  // Opens the connect dialog as the toolbar's Connect does; the thread ends when it is hidden.
  Thread showDialog() throws Exception {
    // The click runs on a helper thread because the modal dialog blocks its caller until hidden.
    Thread t = new Thread(() -> app.jButtonConnect.doClick());
    t.start();
    waitFor(() -> app.dialogConnect.isShowing());
    return t;
  }

  /**
   * Fills and submits the dialog's fields directly, whether or not it is showing; an empty
   * encoding is passed where no decoding is tested.
   */
  void connect(String encoding) {
    DialogConnect d = app.dialogConnect;
    d.jTextFieldUser.setText(USER);
    d.jPasswordField.setText(PASSWORD);
    d.jTextFieldURL.setText(URL);
    d.jTextFieldEncoding.setText(encoding);
    d.jButtonConnect.doClick();
    assertNotNull(d.con);
  }

  /**
   * The caret chooses which statement Execute runs, as executeRunsStatementAroundCaret checks.
   */
  void execute(String text, int caret) {
    tab.jEditorPane1.setText(text);
    tab.jEditorPane1.setCaretPosition(caret);
    app.jButtonExecute.doClick();
  }

  String query(String select) {
    execute(select, 0);
    // Cells come back as strings even for numbers and counts, so callers compare with text such as
    // "1".
    return (String) tab.jTable1.getValueAt(0, 0);
  }

  @Test
  public void startShowsWindowAndConnectDialog() throws Exception {
    // The setUp App is disposed so shownApp can only find the frame that main creates.
    app.dispose();
    Thread main = new Thread(main());
    main.start();
    App started = shownApp();
    waitFor(() -> started.dialogConnect.isShowing());
    assertEquals("File", started.getJMenuBar().getMenu(0).getText());
    assertEquals("Help", started.getJMenuBar().getMenu(1).getText());
    assertTrue(started.jButtonExecute.isShowing());
    assertEquals("Query 1", started.tabbedPane.getTitleAt(0));
    started.dialogConnect.jButtonCancel.doClick();
    // Cancelling the startup dialog must let main return within five seconds.
    main.join(5000);
    assertFalse(main.isAlive());
  }

  @Test
  public void startWithFailingArgumentsShowsErrorThenDialog() throws Exception {
    app.dispose();
    // A wrong password as the second argument makes the startup connection fail; the error appears
    // first, then the dialog with the given URL filled in.
    String shown = message(main(USER, "wrong", URL));
    assertTrue(shown, shown.startsWith("Message: Error - "));
    App started = shownApp();
    waitFor(() -> started.dialogConnect.isShowing());
    assertEquals(URL, started.dialogConnect.jTextFieldURL.getText());
    started.dialogConnect.jButtonCancel.doClick();
  }

  @Test
  public void connectOpensConnectionAndCancelOrCloseKeepsIt() throws Exception {
    Thread opener = showDialog();
    DialogConnect d = app.dialogConnect;
    // Auto-commit is chosen before connecting and checked on the open connection afterwards.
    d.jCheckBoxAutoCommit.setSelected(true);
    connect("UTF-8");
    opener.join(5000);
    assertFalse(d.isShowing());
    assertTrue(d.con.getAutoCommit());
    assertEquals("UTF-8", d.encoding);

    // Kept to show that neither Cancel, even after the URL was edited, nor closing the window
    // replaces or drops the live connection.
    Connection con = d.con;
    opener = showDialog();
    d.jTextFieldURL.setText("jdbc:firebirdsql:127.0.0.1/3050:/no/such.fdb");
    d.jButtonCancel.doClick();
    opener.join(5000);
    assertFalse(d.isShowing());
    opener = showDialog();
    // WINDOW_CLOSING stands in for the title bar's close button.
    d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    opener.join(5000);
    assertFalse(d.isShowing());
    assertSame(con, d.con);
    assertEquals("1", query("select 1 from rdb$database"));
  }

  @Test
  public void badDriverShowsErrorAndDialogStays() throws Exception {
    Thread opener = showDialog();
    DialogConnect d = app.dialogConnect;
    d.jTextFieldDriver.setText("no.such.Driver");
    // The error names the driver class that could not be loaded, and the dialog stays open with no
    // connection.
    assertEquals("Message: Error - no.such.Driver", message(() -> d.jButtonConnect.doClick()));
    assertTrue(d.isShowing());
    assertNull(d.con);
    d.jButtonCancel.doClick();
    opener.join(5000);
  }

  @Test
  public void presetsFillFieldsAndOracleShowsDriverError() throws Exception {
    Thread opener = showDialog();
    DialogConnect d = app.dialogConnect;
    assertTrue(d.jButtonDefFirebird.isShowing() && d.jButtonDefOracle.isShowing());
    assertSame(d.panel1, d.jButtonDefOracle.getParent());
    // Password and encoding are set first to check that the presets leave them untouched.
    d.jPasswordField.setText("secret");
    d.jTextFieldEncoding.setText("Cp1252");
    d.jButtonDefOracle.doClick();
    assertEquals("APPUSER", d.jTextFieldUser.getText());
    assertEquals("oracle.jdbc.driver.OracleDriver", d.jTextFieldDriver.getText());
    assertTrue(d.jTextFieldURL.getText().startsWith("jdbc:oracle:thin:@"));
    assertEquals("secret", new String(d.jPasswordField.getPassword()));
    assertEquals("Cp1252", d.jTextFieldEncoding.getText());

    d.jTextFieldURL.setText("jdbc:oracle:thin:@127.0.0.1:1521:INTL");
    String shown = message(() -> d.jButtonConnect.doClick());
    // The failure text starts with ORA-, so it comes from the Oracle driver, and the dialog stays
    // open for another try.
    assertTrue(shown, shown.startsWith("Message: Error - ORA-"));
    assertTrue(d.isShowing());

    d.jButtonDefFirebird.doClick();
    assertEquals("POS", d.jTextFieldUser.getText());
    assertEquals("org.firebirdsql.jdbc.FBDriver", d.jTextFieldDriver.getText());
    assertTrue(d.jTextFieldURL.getText().startsWith("jdbc:firebirdsql:127.0.0.1/3050:"));
    assertEquals("secret", new String(d.jPasswordField.getPassword()));
    d.jButtonCancel.doClick();
    opener.join(5000);
  }

  @Test
  public void executeRunsStatementAroundCaret() throws Exception {
    connect("");
    String text = "insert into items values (1, 'a');\ninsert into items values (2, 'b');\n"
                  + "select id, name from items order by id";
    // Runs at caret 0, at the caret the first run left and at the end of the text; since the final
    // select finds two rows, the second run must have reached the second insert.
    execute(text, 0);
    execute(text, tab.jEditorPane1.getCaretPosition());
    execute(text, text.length());
    assertTrue(tab.statusBar.getText(),
               tab.statusBar.getText().matches("Done  Execute time:\\S+ 2 rows x 2 columns in .*"));
    assertEquals("2", tab.jTable1.getValueAt(1, 0));
    assertEquals("b", tab.jTable1.getValueAt(1, 1));
    // With the caret just after ";" the statement that it ends runs.
    execute(text, text.indexOf(";") + 1);
    // The first insert ran twice, at caret 0 and again just after its semicolon, so two rows have
    // id 1 and the update reports 2 rows.
    execute("update items set name = 'c' where id = 1", 0);
    assertTrue(tab.statusBar.getText(), tab.statusBar.getText().contains(" 2 rows in "));

    // Where the text holds "^", only "^" separates statements.
    execute("insert into items values (3, 'x;y')^\nselect 1 from rdb$database", 0);
    // The semicolon inside the quoted value stays in the name because ^ is the separator here.
    assertEquals("x;y", query("select name from items where id = 3"));

    String status = tab.statusBar.getText();
    // The select plus ";" spans 27 characters and index 27 is the newline, so caret 28 lies in the
    // blank tail where no statement is; the status text must stay unchanged.
    execute("select 1 from rdb$database;\n   ", 28);
    assertEquals(status, tab.statusBar.getText());
  }

  @Test
  public void executeWithoutConnectionSaysNotConnected() throws Exception {
    tab.jEditorPane1.setText("select 1 from rdb$database");
    assertEquals("Message: Error - Not connected", message(() -> app.jButtonExecute.doClick()));
  }

  @Test
  public void executeAllRunsEachStatementOnceAndStopsAtError() throws Exception {
    connect("");
    String text = "delete from items where id > 2;\ninsert into items values (3, 'a');\n"
                  + "insert into items values (4, 'b');";
    // The script with a trailing newline, with no trailing newline and with no newlines at all
    // must each leave exactly ids 3 and 4; the leading delete clears the previous pass, so a
    // statement run twice would give a count of 3.
    for (String t : new String[] {text, text + "\n", text.replace("\n", "")}) {
      tab.jEditorPane1.setText(t);
      tab.jEditorPane1.setCaretPosition(0);
      app.jButtonExecuteAll.doClick();
      assertEquals("2", query("select count(*) from items where id > 2"));
    }
    // A third value for a two-column table makes the middle statement fail; a count of 0 shows the
    // delete ran and the insert of 4 after the error did not.
    tab.jEditorPane1.setText(text.replace("(3, 'a')", "(3, 'a', 'too many')"));
    tab.jEditorPane1.setCaretPosition(0);
    String shown = message(() -> app.jButtonExecuteAll.doClick());
    assertTrue(shown, shown.startsWith("Message: Error - "));
    assertEquals("0", query("select count(*) from items where id > 2"));
  }

  @Test
  public void rollbackDropsAndCommitKeepsChanges() throws Exception {
    connect("");
    execute("insert into items values (10, 'c')", 0);
    app.jButtonRollback.doClick();
    assertEquals("0", query("select count(*) from items where id = 10"));
    execute("insert into items values (10, 'c')", 0);
    app.jButtonCommit.doClick();
    // A rollback after the commit must leave the committed row in place.
    app.jButtonRollback.doClick();
    assertEquals("1", query("select count(*) from items where id = 10"));
  }

  @Test
  public void encodingDecodesRawBytes() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD);
         PreparedStatement ps = c.prepareStatement("insert into items values (?, ?)")) {
      ps.setInt(1, 20);
      // Written as raw ISO-8859-1 bytes through a separate connection, so é is stored as one byte
      // that the App must decode with the encoding given at connect.
      ps.setBytes(2, "caf\u00e9".getBytes(StandardCharsets.ISO_8859_1));
      ps.execute();
      ps.setInt(1, 21);
      ps.setNull(2, java.sql.Types.VARCHAR);
      ps.execute();
    }
    connect("ISO-8859-1");
    assertEquals("caf\u00e9", query("select name from items where id >= 20 order by id"));
    // The NULL name of id 21 appears as an empty string.
    assertEquals("", tab.jTable1.getValueAt(1, 0));
    // Reconnecting with an unknown encoding name still returns rows; the cell reads "? Exception:"
    // followed by that name.
    connect("NOPE");
    assertEquals("? Exception:NOPE", query("select name from items where id = 20"));
  }

  @Test
  public void systemPropertiesFillTable() {
    app.jButtonSysProps.doClick();
    // The first row is availableProcessors; the loop then looks for java.version paired with this
    // JVM's value.
    assertEquals("availableProcessors", tab.jTable1.getValueAt(0, 0));
    boolean found = false;
    for (int i = 0; i < tab.jTable1.getRowCount(); i++) {
      found |= "java.version".equals(tab.jTable1.getValueAt(i, 0))
               && System.getProperty("java.version").equals(tab.jTable1.getValueAt(i, 1));
    }
    assertTrue(found);
  }

  @Test
  public void tabsNewOpenAndClose() throws Exception {
    app.jButtonNewFile.doClick();
    app.jButtonNewFile.doClick();
    // Two new tabs after the first are titled by count and the newest is selected.
    assertEquals("Query 3", app.tabbedPane.getTitleAt(2));
    assertEquals(2, app.tabbedPane.getSelectedIndex());

    File file = File.createTempFile("query", ".sql");
    file.deleteOnExit();
    Files.write(file.toPath(), "select 1 from rdb$database".getBytes());
    MySplitPane third = (MySplitPane) app.tabbedPane.getSelectedComponent();
    // Open shows a modal chooser held by the selected tab, so it is clicked on a helper thread and
    // answered through that tab's fc.
    Thread open = new Thread(() -> app.jButtonOpenFile.doClick());
    open.start();
    waitFor(() -> third.fc.isShowing());
    third.fc.setSelectedFile(file);
    third.fc.approveSelection();
    open.join(5000);
    assertEquals("select 1 from rdb$database", third.jEditorPane1.getText());

    app.tabbedPane.setSelectedIndex(1);
    // Closing the middle tab renumbers the titles: the former third tab now sits at index 1 and is
    // titled Query 2.
    app.jButtonCloseTab.doClick();
    assertEquals(2, app.tabbedPane.getTabCount());
    assertEquals("Query 2", app.tabbedPane.getTitleAt(1));
    assertSame(third, app.tabbedPane.getComponentAt(1));
    // Two more closes leave one tab, so closing the last remaining tab keeps it, titled Query 1.
    app.jButtonCloseTab.doClick();
    app.jButtonCloseTab.doClick();
    assertEquals(1, app.tabbedPane.getTabCount());
    assertEquals("Query 1", app.tabbedPane.getTitleAt(0));
  }

  @Test
  public void resizePutsEveryDividerAtAThird() throws Exception {
    app.jButtonNewFile.doClick();
    app.setVisible(true);
    app.setExtendedState(Frame.NORMAL);
    app.setSize(700, 600);
    waitFor(() -> {
      // With content height h, both tabs' dividers, including the unselected one, must sit at h /
      // 3 in integer division; third > 100 skips the moments before layout.
      int third = app.contentPane.getHeight() / 3;
      return third > 100 && tab.getDividerLocation() == third
             && ((MySplitPane) app.tabbedPane.getComponentAt(1)).getDividerLocation() == third;
    });
  }

  @Test
  public void aboutShowsTitle() throws Exception {
    // The About dialog's title is About and its text starts with the frame's title.
    String shown = message(() -> app.jMenuHelpAbout.doClick());
    assertTrue(shown, shown.startsWith("About: " + app.getTitle()));
  }
}
