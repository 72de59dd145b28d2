/*
 * A modal Swing dialog that collects JDBC login details, opens a Connection and leaves it in con
 * for the caller to read. The constructor builds the form in jbInit, which fills the Firebird
 * preset. It then overwrites fields from args in the order user, password, URL, driver, encoding.
 * The adapter classes route button clicks and Enter presses back into this class. Connect loads
 * the driver and connects, and it hides the dialog only on success, so a caller's blocking
 * setVisible(true) returns with con and encoding set.
 */
package velvilix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Implements KeyEventDispatcher so it sees key events before the focused field does; see
 * dispatchKeyEvent.
 */
public class DialogConnect extends JDialog implements KeyEventDispatcher {

   /**
    * Set only by a successful Connect. It keeps its previous value, null at first, when the user
    * cancels or closes the dialog.
    */
   Connection con;

   /**
    * Copied from the Encoding field on a successful connect; the dialog itself does nothing else
    * with it.
    */
   String encoding;

   JPanel panel1 = new JPanel();

   GridBagLayout gridBagLayout1 = new GridBagLayout();

   JLabel jLabelUser = new JLabel();

   JTextField jTextFieldUser = new JTextField();

   JLabel jLabelPassword = new JLabel();

   JPasswordField jPasswordField = new JPasswordField();

   JLabel jLabelURL = new JLabel();

   JTextField jTextFieldURL = new JTextField();

   JLabel jLabelDriver = new JLabel();

   JTextField jTextFieldDriver = new JTextField();

   JButton jButtonConnect = new JButton();

   JButton jButtonCancel = new JButton();

   JButton jButtonDefFirebird = new JButton();

   JButton jButtonDefOracle = new JButton();

   JLabel jLabelEncoding = new JLabel();

   JTextField jTextFieldEncoding = new JTextField();

   /**
    * Its state is applied with setAutoCommit on the new connection, so auto-commit is off unless
    * the box is ticked.
    */
   JCheckBox jCheckBoxAutoCommit = new JCheckBox();

   // Construct the dialog
   public DialogConnect(Frame frame, String title, boolean modal,
         String[] args) {
      super(frame, title, modal);
      try {
         // jbInit runs first, so the preset it clicks is overwritten by any args given.
         jbInit();
         // Each present argument overrides one field in positional order. With args of length 3,
         // user, password and URL are replaced, while driver and encoding keep their preset or
         // empty values.
         if (args.length >= 1) {
            jTextFieldUser.setText(args[0]);
         }
         if (args.length >= 2) {
            jPasswordField.setText(args[1]);
         }
         if (args.length >= 3) {
            jTextFieldURL.setText(args[2]);
         }
         if (args.length >= 4) {
            jTextFieldDriver.setText(args[3]);
         }
         if (args.length >= 5) {
            jTextFieldEncoding.setText(args[4]);
         }

      } catch (Exception ex) {
         // Setup failures are only printed, leaving the dialog constructed with whatever was set
         // before the failure.
         ex.printStackTrace();
      }

   }

   // Component initialization
   private void jbInit() throws Exception {
      panel1.setLayout(gridBagLayout1);
      jLabelUser.setAlignmentX(0.5F);
      jLabelUser.setAlignmentY(0.5F);
      jLabelUser.setText("User");
      jTextFieldUser.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jTextFieldUser.setMaximumSize(new Dimension(Integer.MAX_VALUE, 32));
      jTextFieldUser.setMinimumSize(new Dimension(100, 28));
      jTextFieldUser.setPreferredSize(new Dimension(100, 28));
      jTextFieldUser.setRequestFocusEnabled(true);
      jTextFieldUser.setFocusAccelerator('t');
      jTextFieldUser.setSelectedTextColor(Color.white);
      jLabelPassword.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
      jLabelPassword.setMinimumSize(new Dimension(50, 15));
      jLabelPassword.setOpaque(false);
      jLabelPassword.setPreferredSize(new Dimension(50, 15));
      jLabelPassword.setText("Password");
      jPasswordField.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jPasswordField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
      jPasswordField.setMinimumSize(new Dimension(100, 28));
      jPasswordField.setPreferredSize(new Dimension(100, 28));
      jPasswordField.setSelectionStart(11);
      jLabelURL.setAlignmentX(0.5F);
      jLabelURL.setText("URL");
      jTextFieldURL.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jTextFieldURL.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
      jTextFieldURL.setMinimumSize(new Dimension(200, 28));
      jTextFieldURL.setOpaque(true);
      jTextFieldURL.setPreferredSize(new Dimension(200, 28));
      jLabelDriver.setAlignmentX(0.5F);
      jLabelDriver.setText("Driver");
      jTextFieldDriver.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jTextFieldDriver.setMaximumSize(new Dimension(Integer.MAX_VALUE, 28));
      jTextFieldDriver.setMinimumSize(new Dimension(170, 28));
      jTextFieldDriver.setOpaque(true);
      jTextFieldDriver.setPreferredSize(new Dimension(200, 28));
      jTextFieldDriver.setRequestFocusEnabled(true);
      jTextFieldDriver.setToolTipText("");
      panel1.setMinimumSize(new Dimension(600, 250));
      panel1.setPreferredSize(new Dimension(600, 250));
      panel1.setRequestFocusEnabled(true);
      panel1.setToolTipText("");
      this.getContentPane().setBackground(SystemColor.control);
      // Closing the window hides it like Cancel and leaves con unchanged, so the same instance can
      // be shown again.
      this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      this.setEnabled(true);
      this.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
      // Forces modality whatever modal argument the constructor received. This is what lets a
      // caller's setVisible(true) block until the dialog is hidden.
      this.setModal(true);
      this.setResizable(true);
      this.setTitle("Connect");
      jButtonConnect.setText("Connect");
      // The icons are looked up relative to the App class's package, not this class.
      jButtonConnect
            .setIcon(new ImageIcon(App.class.getResource("connect_16.png")));
      jButtonConnect
            .addActionListener(new DialogConnect_jButtonConnect_actionAdapter(
                  this));
      jButtonCancel.setText("Cancel");
      jButtonCancel
            .setIcon(new ImageIcon(App.class.getResource("close_16.png")));
      jButtonCancel
            .addActionListener(new DialogConnect_jButtonCancel_actionAdapter(
                  this));
      jButtonDefFirebird.setMinimumSize(new Dimension(100, 23));
      jButtonDefFirebird.setActionCommand("");
      jButtonDefFirebird.setContentAreaFilled(true);
      jButtonDefFirebird.setText("Default Firebird");
      jButtonDefFirebird
            .addActionListener(new DialogConnect_jButtonDefFirebird_actionAdapter(
                  this));
      jButtonDefOracle.setText("Default Oracle");
      jButtonDefOracle
            .addActionListener(new DialogConnect_jButtonDefOracle_actionAdapter(
                  this));
      jButtonDefOracle.setContentAreaFilled(true);
      jButtonDefOracle.setActionCommand("");
      jLabelEncoding.setText("Encoding");
      jTextFieldEncoding.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
      jTextFieldEncoding.setMinimumSize(new Dimension(200, 28));
      jTextFieldEncoding.setPreferredSize(new Dimension(200, 28));
      jCheckBoxAutoCommit.setText("Autocommit");
      // The grid uses rows 0 to 4 for label and field pairs, row 5 for the checkbox and row 6 for
      // Connect and Cancel. Column 3 holds the two preset buttons.
      this.getContentPane().add(panel1, BorderLayout.CENTER);
      panel1.add(jLabelUser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                  0, 0), 0, 0));
      panel1.add(jTextFieldUser, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                  5, 5), 0, 0));
      panel1.add(jLabelPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                  0, 0), 0, 0));
      // ipadx 32 widens the password field by 32 pixels beyond its preferred width.
      panel1.add(jPasswordField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                  5, 5), 32, 0));
      panel1.add(jLabelURL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                  0, 0), 0, 0));
      // The URL field is the only field with horizontal weight and fill, so it takes the extra
      // width when the dialog is resized.
      panel1.add(jTextFieldURL, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
      panel1.add(jLabelDriver, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                  0, 0), 0, 0));
      // ipadx 48 widens the driver field by 48 pixels beyond its preferred width.
      panel1.add(jTextFieldDriver, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
                  5, 5), 48, 0));
      panel1.add(jLabelEncoding, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                  0, 0), 0, 0));
      panel1.add(jTextFieldEncoding, new GridBagConstraints(1, 4, 2, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                  5, 5, 5, 5), 0, 0));
      // Weight 1.0 with an EAST anchor pushes Connect against Cancel at the right of the row.
      panel1.add(jButtonConnect, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                  5, 10, 5), 0, 0));
      panel1.add(jButtonCancel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                  5, 10, 5), 0, 0));
      panel1.add(jCheckBoxAutoCommit, new GridBagConstraints(1, 5, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                  0, 0, 0, 0), 14, 0));
      panel1.add(jButtonDefFirebird, new GridBagConstraints(3, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 10), 0, 0));
      panel1.add(jButtonDefOracle, new GridBagConstraints(3, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 10), 0, 0));

      // Clicking the Firebird preset here fills user, URL and driver through the normal action
      // listener, so the form starts with those defaults before the constructor applies args.
      jButtonDefFirebird.doClick();
      // This listener is fed by dispatchKeyEvent rather than by focus, since key events normally
      // go to the focused child, not to the dialog.
      this.addKeyListener(new DialogConnect_keyAdapter(this));

      KeyboardFocusManager manager = KeyboardFocusManager
            .getCurrentKeyboardFocusManager();
      // Registering with the global focus manager makes dispatchKeyEvent see every key event in
      // the application, not only this dialog's.
      manager.addKeyEventDispatcher(this);

      // pack must run before getSize so that centering uses the real dialog size.
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = this.getSize();
      // Centers the dialog on the screen; for a 1920 by 1080 screen and a 620 by 280 dialog the
      // location is (650, 400).
      this.setLocation((int) (screenSize.getWidth() - dlgSize.getWidth()) / 2,
            (int) (screenSize.getHeight() - dlgSize.getHeight()) / 2);
   }

   /**
    * Called by the focus manager for each key event. When this dialog is the active window, it
    * passes the event to processKeyEvent, which delivers it to DialogConnect_keyAdapter. Returning
    * false lets normal dispatch continue, so the focused field still receives the keystroke.
    */
   public boolean dispatchKeyEvent(KeyEvent e) {
      if (this.isActive()) {
         this.processKeyEvent(e);
      }
      return false;
   }

   /**
    * Enter acts as a click on Connect, running the same listener as a mouse press.
    */
   void enterTyped() {
      jButtonConnect.doClick();
   }

   /**
    * Loads and instantiates the named driver class; loading runs its static initializer, which is
    * where JDBC drivers register with DriverManager. It then asks DriverManager for a connection
    * using the URL, user and password fields.
    */
   void jButtonConnect_actionPerformed(ActionEvent e) {
      try {
         Driver d = (Driver) Class.forName(jTextFieldDriver.getText())
               .newInstance();
         // An exception while reading the password falls back to an empty password instead of
         // aborting the connect.
         String sPwd = null;
         try {
            char pwd[] = jPasswordField.getPassword();
            sPwd = new String(pwd);
         } catch (Exception pwdEx) {
            sPwd = "";
         }
         con = DriverManager.getConnection(jTextFieldURL.getText(), jTextFieldUser
               .getText(), sPwd);
         // con is assigned before this call, so if setting auto-commit throws, con already holds
         // the new connection while the error is reported.
         con.setAutoCommit(jCheckBoxAutoCommit.isSelected());
         encoding = jTextFieldEncoding.getText();
         // Hiding only after every step has succeeded is what releases the caller's modal wait
         // with con and encoding set.
         this.setVisible(false);
      } catch (Exception ex) {
         // Any failure, such as an unknown driver class or a rejected login, is shown with its
         // message, and the dialog stays up for another try.
         JOptionPane.showMessageDialog(null, "Error - " + ex.getMessage());
         if (!this.isVisible()) {
            this.setVisible(true);
         }
      }
   }

   /**
    * Hides without touching con or encoding, so the caller sees their previous values.
    */
   void jButtonCancel_actionPerformed(ActionEvent e) {
      this.setVisible(false);
   }

   /**
    * Fills user, URL and driver only; password and encoding are left as they are.
    */
   void jButtonDefOracle_actionPerformed(ActionEvent e) {
      jTextFieldUser.setText("APPUSER");
      jTextFieldURL.setText("jdbc:oracle:thin:@db.example:1521:INTL");
      jTextFieldDriver.setText("oracle.jdbc.driver.OracleDriver");
   }

   /**
    * Same fields as the Oracle preset: user, URL and driver change, while password and encoding
    * are untouched.
    */
   void jButtonDefFirebird_actionPerformed(ActionEvent e) {
      jTextFieldUser.setText("POS");
      jTextFieldURL
            .setText("jdbc:firebirdsql:127.0.0.1/3050:C:/Program Files/Apparel 21/Apparel 21 POS/pos.fdb");
      jTextFieldDriver.setText("org.firebirdsql.jdbc.FBDriver");
   }
}
