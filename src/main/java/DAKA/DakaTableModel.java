/*
 * A Swing table model that hands column count, names, classes, row count and cell values to an
 * internal DefaultTableModel built from the constructor's data and column names. Lookups that
 * throw are printed and fall back to 0 or an empty string. addRow fires a structure change, which
 * makes attached tables reread all columns and rows.
 */
package DAKA;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class DakaTableModel extends AbstractTableModel   {
    private DefaultTableModel dtm;

    int x;
     public DakaTableModel (Object datax [][],String columns []){
        try{
          dtm = new DefaultTableModel(datax, columns);
          fireTableStructureChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public Class getColumnClass(int columna) throws IllegalStateException {
        return dtm.getColumnClass(columna);                
    }
    
    public int getColumnCount(){
        try{
            return dtm.getColumnCount();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }
    
    
    public String getColumnName( int columna){
        try{
            return dtm.getColumnName(columna);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
    
    
    
    public int getRowCount(){  
        return dtm.getRowCount(); 
    }
    
    
    public Object getValueAt(int fila, int columna){
        try{
            return dtm.getValueAt(fila, columna);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
    
    
    public void addRow(String[] arg){
        try{
            dtm.addRow(arg);
            // A structure-changed event, rather than a row-inserted one, makes listeners rebuild
            // columns and rows from the delegate.
            fireTableStructureChanged();
            
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
    }
    
}
