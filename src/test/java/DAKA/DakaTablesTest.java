/*
 * Checks two table helpers in memory, without a database. A DakaTableModel built with null data
 * still shows rows added later under its given column names, and DakaTable.clear removes every row
 * of the model it was given.
 */
package DAKA;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DakaTablesTest {

    @Test
    public void dakaTableModelMuestraLaFilaAgregada() {
        DakaTableModel modelo = new DakaTableModel(null, new String[]{"id", "nombre"});
        JTable tabla = new JTable(modelo);
        modelo.addRow(new String[]{"1", "Ana"});
        assertEquals(1, tabla.getRowCount());
        assertEquals(2, tabla.getColumnCount());
        assertEquals("nombre", tabla.getColumnName(1));
        assertEquals("Ana", tabla.getValueAt(0, 1));
    }

    @Test
    public void dakaTableClearVaciaSuModelo() {
        DefaultTableModel modelo = new DefaultTableModel(new Object[][]{{"555-1"}, {"555-2"}, {"555-3"}}, new String[]{"tel"});
        new DakaTable("telefonos", new String[]{"clave", "tel"}, "1", modelo).clear();
        assertEquals(0, modelo.getRowCount());
    }
}
