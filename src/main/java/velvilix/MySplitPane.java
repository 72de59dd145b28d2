/*
 * Provides a vertical split pane with an SQL text editor on top and a result table with a status
 * line below, run against the connection held by a DialogConnect. execute takes the statement
 * around the caret from the editor, runs it as a query or an update, and moves the caret past it,
 * so executeAll can repeat execute until the caret stops advancing. Queries fill the table through
 * MyTableModel, and showSystemProperties fills it with runtime and look-and-feel details instead.
 * Every database action first requires a non-null connection and reports errors in a message
 * dialog.
 */
package velvilix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MySplitPane extends JSplitPane {
    JFileChooser fc = new JFileChooser();
    /**
     * Supplies the JDBC connection (con) and the text encoding that MyTableModel reads; con may be
     * null until a connection is made.
     */
    DialogConnect dialogConnect;
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPaneT = new JScrollPane();
    JScrollPane jScrollPaneB = new JScrollPane();
    JTable jTable1 = new JTable();
    JEditorPane jEditorPane1 = new JEditorPane();
    JLabel statusBar = new JLabel();
    JPanel panelBottom = new JPanel();

    public MySplitPane(DialogConnect pDialogConnect) {
        super();
        dialogConnect = pDialogConnect;
        panelBottom.setLayout(borderLayout1);
        setOrientation (JSplitPane.VERTICAL_SPLIT);
        jEditorPane1.setFont(new java.awt.Font("MS Sans Serif", java.awt.Font.PLAIN, 12));
        jEditorPane1.setText("");
        jTable1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // With auto-resize off, columns keep the preferred widths set later, and wide results
        // scroll horizontally instead of being squeezed.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setColumnSelectionAllowed(true);
        jScrollPaneB.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPaneB.setAutoscrolls(false);
        jScrollPaneB.setToolTipText("");
        jScrollPaneB.setVerifyInputWhenFocusTarget(true);
        panelBottom.add(jScrollPaneB, BorderLayout.CENTER);
        panelBottom.add(statusBar, BorderLayout.SOUTH);
        add(jScrollPaneT, JSplitPane.TOP);
        add(panelBottom, JSplitPane.BOTTOM);
        jScrollPaneB.getViewport().add(jTable1, null);
        jScrollPaneT.getViewport().add(jEditorPane1, null);
        jEditorPane1.requestFocus();
        statusBar.setText("");
        statusBar.setBackground(java.awt.Color.RED);
    }

    void showSystemProperties() {
        // Holds names and values in two parallel vectors; rowCnt is incremented after each pair is
        // added, so it always equals their size.
        class SysPropTableModel extends AbstractTableModel {
            String columnNames[] = { "Property", "Value" };
            int rowCnt = 0;
            Vector<String> vProp = new Vector<String>();
            Vector<Object> vValue = new Vector<Object>();
            SysPropTableModel() {
                // Collection is requested before the memory figures are read, so free and total
                // memory reflect the heap after garbage is reclaimed.
                System.runFinalization();
                System.gc();
                Runtime rt = Runtime.getRuntime();
                vProp.add("availableProcessors");
                vValue.add(""+rt.availableProcessors());
                rowCnt++;
                vProp.add("freeMemory()");
                vValue.add(""+rt.freeMemory());
                rowCnt++;
                vProp.add("maxMemory()");
                vValue.add(""+rt.maxMemory());
                rowCnt++;
                vProp.add("totalMemory()");
                vValue.add(""+rt.totalMemory());
                rowCnt++;
                vProp.add("UIManager.getSystemLookAndFeelClassName()");
                vValue.add(UIManager.getSystemLookAndFeelClassName());
                rowCnt++;
                vProp.add("UIManager.getLookAndFeel().getDescription()");
                vValue.add(UIManager.getLookAndFeel().getDescription());
                rowCnt++;
                vProp.add("UIManager.getLookAndFeel().getName()");
                vValue.add(UIManager.getLookAndFeel().getName());
                rowCnt++;
                UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
                for (int i=0; i<installed.length; i++) {
                    vProp.add("Installed look and feel " + (i+1));
                    vValue.add(installed[i].getName());
                    rowCnt++;
                }
                vProp.add("Button border");
                // Reports the class of a freshly created button's border, which shows the border
                // the current look and feel installs.
                vValue.add(new JButton().getBorder().getClass().getName());
                rowCnt++;
                vProp.add("TableHeader.cellBorder");
                vValue.add(UIManager.getBorder("TableHeader.cellBorder"));
                rowCnt++;
                vProp.add("Button.border");
                vValue.add(UIManager.getBorder("Button.border"));
                rowCnt++;
                Properties pSys = System.getProperties();
                // One row per system property key, in the hash order of Properties, so row order
                // is not sorted.
                Enumeration e = pSys.keys();
                while(e.hasMoreElements()) {
                    Object o = e.nextElement();
                    vProp.add(o.toString());
                    vValue.add(System.getProperty(o.toString()));
                    rowCnt++;
                }
            }
            public int getColumnCount() { return 2; }
            public int getRowCount() { return rowCnt; }
            public String getColumnName(int col) { return columnNames[col]; }
            public Object getValueAt(int row, int col) {
                if (col == 0) return vProp.get(row);
                else          return vValue.get(row);
            }
            /**
             * Uses row 0 to pick each column's class; row 0 always exists because the constructor
             * adds fixed rows first.
             */
            public Class getColumnClass(int c) {
                return getValueAt(0, c).getClass();
            }
        }
        SysPropTableModel sptm = new SysPropTableModel();
        statusBar.setText("Done ");
        jTable1.setModel(sptm);
        // Widths are set after setModel, because setting a model rebuilds the column model and
        // would discard earlier widths.
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(200);
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(300);
        jTable1.revalidate();
    }

    void openFileInTab() {
        int returnVal = fc.showOpenDialog(this);
        // A cancelled dialog, a missing file or a read error all leave the editor unchanged and
        // report nothing.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            FileReader fr;
            try {
                fr = new FileReader(file);
            }
            catch (FileNotFoundException e) {
                return;
            }
            // try-with-resources on the existing reader closes it whether or not read fails; read
            // replaces the whole editor text.
            try (fr) {
                jEditorPane1.read( fr, file.getAbsolutePath());
            }
            catch (IOException ioe) {
                return;
            }
        }
    }

    void focus() {
        jEditorPane1.requestFocus();
    }

    void resizeDivider(int height) {
        // Places the divider at one third of the given height, e.g. 600 pixels gives a 200-pixel
        // editor area.
        setDividerLocation(height/3);
    }

    void rollback() {
        try {
            checkConnected();
            dialogConnect.con.rollback();
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog (this, "Error - " + ex.getMessage());
            if (App.bDebug) ex.printStackTrace();
        }
        // The status is set to Done even after a failure, since the catch does not return.
        statusBar.setText("Done ");
    }

    void commit() {
        try {
            checkConnected();
            dialogConnect.con.commit();
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog (this, "Error - " + ex.getMessage());
            if (App.bDebug) ex.printStackTrace();
        }
        statusBar.setText("Done ");
    }

    boolean execute() {
        try {
            checkConnected();
            String s = getCurrentStatement().trim();
            if (s.length() == 0) return false;
            // A statement is treated as a query only when its first six characters are "select" in
            // any case; anything shorter or different goes to execUpdate.
            if (s.length() > 5 && s.substring(0,6).equalsIgnoreCase("select")) execSelect(s);
            else execUpdate(s);
            return true;
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog (this, "Error - " + ex.getMessage());
            if (App.bDebug) ex.printStackTrace();
            // Returning false on error or on an empty statement is what stops executeAll.
            return false;
        }
    }

    void executeAll() {
        int nCrtPos = jEditorPane1.getCaretPosition();
        int nOldCrtPos = -1;
        // The loop ends when the caret stops moving forward or reaches the end of the text, or
        // when execute returns false.
        while (nCrtPos > nOldCrtPos) {
            if (!execute()) return;
            // Remembers where the caret was, because execute moves it past each statement it runs.
            nOldCrtPos = nCrtPos;
            nCrtPos = jEditorPane1.getCaretPosition();
            // Reaching the end of the text means the last statement has just run.
            if (nCrtPos == jEditorPane1.getDocument().getLength()) return;
        }
    }

    void checkConnected() throws Exception {
        if (dialogConnect.con == null) throw new Exception("Not connected");
    }

    void execUpdate(String s) throws Exception {
        // Three timestamps split the status into execution time, time to read the update count,
        // and total; e.g. 1234 ms is shown as 1.234sec with the #0.000 pattern.
        long nTime1 = new java.util.Date().getTime();
        Statement stmt = dialogConnect.con.createStatement();
        try {
            stmt.execute(s);
            long nTimeExec = new java.util.Date().getTime();
            int rowCnt = stmt.getUpdateCount();
            long nTimeRes = new java.util.Date().getTime();
            statusBar.setText("Done "
                            + " Execute time:" + new DecimalFormat("#0.000").format(((float)(nTimeExec-nTime1))/1000) +"sec"
                            + " " + rowCnt + " row" + (rowCnt==1?"":"s") + " in " + new DecimalFormat("#0.000").format(((float)(nTimeRes-nTimeExec))/1000) +"sec"
                            + " Total " + new DecimalFormat("#0.000").format(((float)(nTimeRes-nTime1))/1000) +"sec" );
        }
        finally {
            // Closing in finally releases the statement even when execute throws.
            stmt.close();
        }
    }

    void execSelect(String s) throws Exception {
        checkConnected();
        long nTime1 = new java.util.Date().getTime();
        Statement stmt = dialogConnect.con.createStatement();
        try {
            stmt.execute(s);
            long nTimeExec = new java.util.Date().getTime();
            ResultSet rs = stmt.getResultSet();
            rs.getMetaData();
            // The model constructor reads every row, so the second timing covers fetching and
            // converting the whole result.
            MyTableModel mt = new MyTableModel(this, rs);
            long nTimeRes = new java.util.Date().getTime();
            statusBar.setText("Done "
                            + " Execute time:" + new DecimalFormat("#0.000").format(((float)(nTimeExec-nTime1))/1000) +"sec"
                            + " " + mt.rowCnt + " row" + (mt.rowCnt==1?"":"s") + " x " + mt.colCnt + " columns" + " in " + new DecimalFormat("#0.000").format(((float)(nTimeRes-nTimeExec))/1000) +"sec"
                            + " Total " + new DecimalFormat("#0.000").format(((float)(nTimeRes-nTime1))/1000) +"sec" );
            jTable1.setModel(mt);
            // Column sizing reads row 0, so it is skipped for an empty result.
            if (mt.rowCnt > 0) initColumnSizes(jTable1);
            jTable1.revalidate();
            // The model keeps its own String copies of all rows, so the result set can be closed
            // once it is built.
            rs.close();
        }
        finally {
            stmt.close();
        }
    }

    private String getCurrentStatement() {
        // get current statement
        String s = null;
        try { s = jEditorPane1.getText(0,jEditorPane1.getDocument().getLength()); }
        catch (Exception e) { s = ""; }
        String sSeperator = ";";
        // If the text contains any caret character, "^" replaces ";" as the separator for the
        // whole text.
        if (s.contains("^")) sSeperator = "^";
        int crtPos = jEditorPane1.getCaretPosition();
        // Steps back one character so that a caret placed just after a separator still selects the
        // statement that separator ends.
        if (crtPos > 0) --crtPos;
        // Example with text "a;b;" and the caret at 3: crtPos becomes 2, startPos is 1, endPos is
        // 3, the result is "b" and the caret moves to 4, the end of the text.
        int startPos = s.lastIndexOf(sSeperator, (crtPos==0?0:crtPos-1));
        int endPos = s.indexOf(sSeperator, crtPos);
        if (endPos == -1) endPos = s.length();
        int length = endPos - startPos;
        // A length below 2 means the separators are adjacent or the caret sits on one, so there is
        // no statement text; the caret is left where it is.
        if (length < 2) return "";
        // move caret two past the separator, so that the step back above lands after it and
        // selects the next statement, even on the same line; at most to the end of the text
        int nCaretPos = Math.min(endPos + 2, s.length());
        jEditorPane1.setCaretPosition(nCaretPos);
        jEditorPane1.requestFocus();
        String retVal = s.substring(startPos+1, endPos);
        if (retVal.endsWith(sSeperator)) retVal = retVal.substring(0, length-1);
        return retVal;
    }

    private void initColumnSizes(JTable table) {
        // Assumes the table's model is a MyTableModel with at least one row; execSelect calls this
        // only in that case.
        MyTableModel model = (MyTableModel)table.getModel();
        TableColumn column = null;
        Component component = null;
        int headerWidth = 0;
        int cellWidth = 0;
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        for (int i = 0; i < model.colCnt; i++) {
            column = table.getColumnModel().getColumn(i);
            component = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, i);
            headerWidth = component.getPreferredSize().width;
            component = table.getDefaultRenderer(model.getColumnClass(i)).getTableCellRendererComponent(table, table.getValueAt(0, i), false, false, 0, i);
            cellWidth = component.getPreferredSize().width;
            // Takes the wider of header and first-row cell, caps it at 300 and adds 16 pixels of
            // padding; e.g. header 40 and cell 500 give 316.
            column.setPreferredWidth(Math.min(Math.max(headerWidth, cellWidth),300)+16);
        }
    }
}
