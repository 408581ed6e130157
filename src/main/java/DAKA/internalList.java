/*
 * Shows rows of a database table inside an internal frame and hands the chosen row back to a
 * DakaForm. A constructor queries the given columns through a DakaSql built from the form's SERVER
 * value and copies each row, as strings, into a DakaTableModel. A double-click or Enter on the
 * table then passes the first column of the selected row to form.select and hides the frame. The
 * field list sets both the column headers and the names read from the result set, and the first
 * field is the value returned to the form.
 */
package DAKA;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class internalList extends javax.swing.JInternalFrame {

    DakaTableModel dtm;
    Object[][] datax;
    DakaForm form;
    /**
     * Creates new form internalList
     * @param fields
     * @param table
     * @param frm
     */
    public internalList(String[] fields, String table, DakaForm frm) {
       // form must be set first because DakaSql is built from form.SERVER, and because the event
       // handlers later call form.select.
       form = frm;
       DakaSql sql = new DakaSql(form.SERVER);
       // initComponents creates tabla, so it must run before setModel below; it also selects and
       // shows the frame before any rows load.
       initComponents();
       // datax is null here, so the model starts with only the column names in fields and gains
       // rows through addRow.
       dtm = new DakaTableModel(datax, fields);
       tabla.setModel(dtm);
       // No condition is passed; the overload below passes cond in this position.
       ResultSet rs = sql.select(table, fields, null);
       // A null result set leaves the frame showing an empty table with its headers.
       if (rs == null) return;
       try {
           while(rs.next()){
               String[] data = new String[fields.length];
               for(int i=0; i<fields.length; i++){
                   // Columns are read by name, so each entry in fields must match a column label
                   // in the result; SQL NULL arrives as a Java null.
                   data[i] = rs.getString(fields[i]);
               }
               dtm.addRow(data);
           }
           rs.close();
       } catch (SQLException ex) {
           Logger.getLogger(list.class.getName()).log(Level.SEVERE, null, ex);
       }
    }

    /**
     * Same load as the constructor above, except that cond is handed to DakaSql.select as its
     * third argument.
     */
    public internalList(String[] fields, String table, DakaForm frm, String cond) {
       form = frm;
       DakaSql sql = new DakaSql(form.SERVER);
       initComponents();
       dtm = new DakaTableModel(datax, fields);
       tabla.setModel(dtm);
       ResultSet rs = sql.select(table, fields, cond);
       if (rs == null) return;
       try {
           while(rs.next()){
               String[] data = new String[fields.length];
               for(int i=0; i<fields.length; i++){
                   data[i] = rs.getString(fields[i]);
               }
               dtm.addRow(data);
           }
           rs.close();
       } catch (SQLException ex) {
           Logger.getLogger(list.class.getName()).log(Level.SEVERE, null, ex);
       }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        tabla = new javax.swing.JTable();

        setClosable(true);
        try {
            // A listener can veto setSelected; the veto is only printed, and setup continues.
            setSelected(true);
        } catch (java.beans.PropertyVetoException e1) {
            e1.printStackTrace();
        }
        setVisible(true);

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        tabla.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tabla.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tablaMouseClicked(evt);
            }
        });
        tabla.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tablaKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tabla);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 504, Short.MAX_VALUE)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 504, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 339, Short.MAX_VALUE)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tablaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tablaMouseClicked
        // A double-click sends column 0 of the selected row to form.select; the frame is then
        // hidden, not disposed.
        if(evt.getClickCount() == 2){
            form.select(tabla.getValueAt(tabla.getSelectedRow(), 0).toString());
            this.setVisible(false);
        }
    }//GEN-LAST:event_tablaMouseClicked

    private void tablaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tablaKeyPressed
        // Enter acts only when a row is selected, since getSelectedRow returns -1 otherwise.
        if(evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER && tabla.getSelectedRow() != -1){
            form.select(tabla.getValueAt(tabla.getSelectedRow(), 0).toString());
            this.setVisible(false);
        }
    }//GEN-LAST:event_tablaKeyPressed

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tabla;
    // End of variables declaration//GEN-END:variables
}
