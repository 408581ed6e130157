/*
 * Bundles a table name, its column names, a key value and a Swing table model for
 * DakaSql.insert(DakaTable) and DakaSql.delete(DakaTable), which treat the first column as the key
 * and the model's rows as the values.
 */
package DAKA;

import javax.swing.table.DefaultTableModel;

public class DakaTable {
      String table = null;
      String fields[] = null;
      String keyVal = null;
      DefaultTableModel dtm = null;
      
      public DakaTable (String tabla, String campos[], String key, DefaultTableModel modelo){
        table = tabla;
        fields = campos;
        keyVal = key;  
        dtm =modelo;
      }
      
      public void setKey(String key){
          keyVal = key;
      }
      
      public String getTable(){
          return table;
      }
      
      public String[] getFields(){
          return fields;
      }
      
      public String getKey(){
          return keyVal;
      }
      public DefaultTableModel getModel(){
          return dtm;
      }
      public void clear(){
          // The count is read once and row 0 is removed that many times, which empties the model.
          int size = dtm.getRowCount(); 
            for (int i = 0; i < size; i++) {
               dtm.removeRow(0);
            }
      }

      public void addRow(String[] row) {
         dtm.addRow(row); 
      }
      
  }
