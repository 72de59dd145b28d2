/*
 * Converts a JDBC result set into an in-memory, read-only Swing table model holding every row as
 * an array of Strings. All rows are read in the constructor, so the result set can be closed
 * afterwards. Text-like and VARBINARY columns are decoded from raw bytes with the encoding from
 * the connection dialog when one is set; other columns use getString. SQL NULL becomes an empty
 * string.
 */
package velvilix;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {
    private String columnNames[] = null;
    /**
     * One String array per row, each with colCnt entries, in result-set order.
     */
    Vector<String[]> vData = new Vector<String[]>();
    int colCnt;
    int rowCnt;
    MyTableModel(MySplitPane splitPane, ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        colCnt = md.getColumnCount();
        columnNames =  new String[colCnt];
        // JDBC columns are numbered from 1, so model column i maps to result-set column i+1.
        for (int i=0; i<colCnt; i++) columnNames[i] = md.getColumnName(i+1);
        rowCnt = 0;
        // An empty encoding turns off byte decoding, and every column is then read with getString.
        String encoding = splitPane.dialogConnect.encoding;
        while (rs.next()) {
            String[] row = new String[colCnt];
            for (int i=0; i<colCnt; i++) {
                // decode the raw column bytes using the configured encoding
                if (encoding.length() > 0 &&
                    (   md.getColumnType(i+1) == Types.LONGVARCHAR
                     || md.getColumnType(i+1) == Types.VARCHAR
                     || md.getColumnType(i+1) == Types.CHAR
                     || md.getColumnType(i+1) == Types.CLOB
                     || md.getColumnType(i+1) == Types.VARBINARY
                     )
                   ) {
                     byte[] ba = rs.getBytes(i+1);
                     try {
                        if (ba == null) row[i] = new String();
                        else row[i] = new String(ba, encoding);
                      }
                      catch(Exception e) {
                           // A decoding failure, such as an unknown encoding name, is stored as
                           // the cell text instead of aborting the whole result.
                           row[i] = "? Exception:"+e.getMessage();
                           e.printStackTrace();
                      }
                    }
                    else {
                        row[i] = rs.getString(i+1);
                        if (row[i] == null) row[i] = new String();
                    }
                 }
                 vData.add(row);
                 rowCnt++;
             }
         }
    public int getColumnCount() { return colCnt; }
    public int getRowCount() { return rowCnt; }
    public String getColumnName(int col) { return columnNames[col]; }
    public Object getValueAt(int row, int col) { return vData.get(row)[col]; }
    /**
     * Every cell holds a String, but the class is taken from row 0, so this requires at least one
     * row.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }
    public boolean isCellEditable(int row, int col) { return false; }
}
