/*
 * Binds one database table to a set of Swing components so a form can load, insert, update and
 * delete a record by its primary key. Column names in fields and components in objects are
 * parallel arrays matched by index, and fields[0] is the primary key column. Each write first
 * calls refresh to snapshot the components into values; Id holds the key of the loaded record, and
 * null means the next save is an insert. Optional DakaTable children keyed by the same primary key
 * are inserted, replaced, loaded, deleted or cleared in step with the main record.
 */
package DAKA;

import java.beans.PropertyVetoException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DakaForm {
    String table; 
    /**
     * Column names; index 0 must be the primary key, since every lookup, existence check and WHERE
     * clause is built from fields[0].
     */
    String[] fields; 
    /**
     * Components matched to fields by index; updateForm reads objects[i] for each i below
     * fields.length, so this array must be at least that long.
     */
    Object[] objects;
    /**
     * Snapshot of the component values, rebuilt by refresh before each write; it stays null until
     * the first refresh.
     */
    String[] values;
    String Id = null; //Clave primaria
    DakaSql sql; 
    String SERVER[] = null;
    /**
     * Child tables linked through the primary key; when null, every child-table step is skipped.
     */
    DakaTable[] tables = null;
        
    /**
     * Only stores the arguments and builds the DakaSql from the server data; values and Id stay
     * empty until a select or a save.
     */
    public DakaForm(String Table, String[] Fields, Object[] args, String[] data){
        this.SERVER = data; //Cargamos el server
        this.sql = new DakaSql(SERVER); //Instanciamos la clase sql
        this.table = Table; //Tabla a trabajar
        this.fields = Fields; //Campos a trabajar
        this.objects = args; //Componentes GUI a trabajar
        
    }

    /**
     * A non-null Id means a record was loaded or already inserted, so that case updates and the
     * null case inserts; the form is cleared only when clean is requested and the write succeeded.
     */
    public boolean guardar(boolean clean){
        boolean buf = false;
        if(Id != null){
            buf = update();
        }else{
            buf = insert();
        }
        if (clean && buf){
            clean();
        }
        return buf;
    }
    private boolean insert(){
        boolean flag = false;
        // Snapshot the form first so the duplicate check and the insert both use what the user
        // typed.
        refresh();
        //comprobar si no existe ya un registro con esta clave primaria
        if(sql.exist(table, fields[0], " "+fields[0]+"=?", values[0])){
            JOptionPane.showMessageDialog(null, "Ya existe un registro en la base de datos con esta\n"
                    + "clave primaria: "+ fields[0] + "='"+ values[0]+"'\n"
                    + "Por Faavor Corrija el error.\n"
                    + "Si usted quiere actualizar el registro cuya clave\n"
                    + "corresponde a:" + fields[0] + "='"+ values[0] +"'\n"
                    + "Primero Cargue el registro, modifique y guarde.",
                    "DAKA FORM CLASS ERROR INSERT",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        //Si no existe procedemos a guardar
        flag = sql.insert(table, fields, values);
        // Keeping the new key in Id makes a later guardar on the same form run an update instead
        // of a second insert.
        if (flag){
            Id = values[0];
        }
        // Child rows are written only after the main row is stored, so a failed insert leaves the
        // child tables untouched.
        if (flag && tables != null){
            insertTablas();
       }
        
        return flag;
    }
    private boolean update(){
        refresh();
        // Existence is checked against the loaded Id, not against the key currently typed in the
        // form.
        if(!sql.exist(table, fields[0], " "+fields[0]+"=?", Id)){
            JOptionPane.showMessageDialog(null, "No existe un registro en la base de datos con esta\n"
                    + "clave primaria: "+ fields[0] + "='"+ values[0]+"'\n"
                    + "Por Favor Corrija el error.\n"
                    + "Si usted quiere actualizar el registro cuya clave\n"
                    + "corresponde a:" + fields[0] + "='"+ values[0] +"'\n"
                    + "Primero Cargue el registro, modifique y guarde.",
                    "DAKA FORM CLASS ERROR UPDATE",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
         if (tables != null){
            // Child tables are rewritten before the main row update runs, so they change even if
            // that update then fails.
            updateTablas();
        }
        // The WHERE clause uses the loaded Id while values includes the key field, so an edited
        // key is written as the new key; for example, loaded Id A1 with the field changed to A2
        // updates the row keyed A1 to carry A2.
        return sql.update(table, fields, values, fields[0] + "=?", Id);
    }
    public boolean delete(){
        if(JOptionPane.showConfirmDialog(null,
                "Esta seguro que desea eliminar este registro???",
                "Eliminar",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION){
            // Only reached after the user confirms; a missing record shows an error and returns
            // false without touching any child table.
            if(!sql.exist(table, fields[0], " "+fields[0]+"=?", Id)){
                JOptionPane.showMessageDialog(null, "No existe un registro en la base de datos con esta\n"
                        + "clave primaria: "+ fields[0] + "='"+ Id+"'\n"
                        + "Por Favor Corrija el error.\n"
                        + "Si usted quiere actualizar el registro cuya clave\n"
                        + "corresponde a:" + fields[0] + "='"+ Id +"'\n"
                        + "Primero Cargue el registro y despues eliminelo.",
                        "DAKA FORM CLASS ERROR DELETE",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            sql.delete(table, fields[0] + "=?", Id);
            if (tables != null){
                // Child rows are keyed with values[0], the snapshot from the last refresh, rather
                // than with Id.
                deleteTablas();
            }
            // Resetting Id and the form leaves the form in new-record mode, so the next guardar
            // inserts.
            Id = null;
            clean();
            return true;
        }else{
            return false;
        }
    }
    public boolean select(String arg){
        boolean buf = false;
        // Clearing first also resets Id, so a failed lookup leaves the form ready for a new
        // record.
        clean(); //limpia el formulario
        ResultSet rs = sql.select(this.table, this.fields, this.fields[0]+"=?", arg);
        if (rs == null) return buf;
        try {
            //Si no hay resultados avisaremos
            //y limpiaremos el formulario 
            if (!rs.next()){
                JOptionPane.showMessageDialog(
                        null,
                        "El registro buscado no existe.",
                        "Registro Inexistente",
                        JOptionPane.PLAIN_MESSAGE
                        );
                clean(); //se limpia el formulario
            }else{
                // next() was used only to detect an empty result; beforeFirst rewinds the cursor,
                // which needs a scrollable ResultSet, because updateForm starts with its own
                // next().
                rs.beforeFirst(); //para regresar el cursor al primer registro
                updateForm(rs); //llena el formulario
                refresh(); // actualiza el arreglo values con datos de FORM
                // Id is taken from the refreshed snapshot, so it holds the key exactly as the key
                // component shows it after loading.
                Id = values[0]; //cargamos Id, la clave primaria
                if (tables != null){
                    selectTablas();
                }
                buf = true; 
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        return buf;
    }
    
    /**
     * Same lookup as select(String), except that the not-found dialog appears only when aviso is
     * true.
     */
    public boolean select(String arg, boolean aviso){
        boolean buf = false;
        clean(); //limpia el formulario
        ResultSet rs = sql.select(this.table, this.fields, this.fields[0]+"=?", arg);
        if (rs == null) return buf;
        try {
            //Si no hay resultados avisaremos
            //y limpiaremos el formulario 
            if (!rs.next()){
                if (aviso){
                    JOptionPane.showMessageDialog(
                            null,
                            "El registro buscado no existe.",
                            "Registro Inexistente",
                            JOptionPane.PLAIN_MESSAGE
                            );
                }
                clean(); //se limpia el formulario
            }else{
                rs.beforeFirst(); //para regresar el cursor al primer registro
                updateForm(rs); //llena el formulario
                refresh(); // actualiza el arreglo values con datos de FORM
                Id = values[0]; //cargamos Id, la clave primaria
                if (tables != null){
                    selectTablas();
                }
                buf = true; 
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        return buf;
    }
    
    /**
     * Builds a new array sized to objects, so values has one entry per component, including
     * components beyond fields.length.
     */
    private void refresh(){
        values = new String[objects.length];
        for(int i=0; i<objects.length; i++){
            values[i] = getDataItem(objects[i]);
        }
    }
    public void lista(String[] fds){
        list frame = new list(fds, table, this); //Instanciamos la clace
        frame.setVisible(true); //Mostramos la lista
    }
    public void lista(String[] fds, String cond){
        list frame = new list(fds, table, this,cond); //Instanciamos la clase con condicion
        frame.setVisible(true); //Mostramos la lista
    }
    public void listaInternal(String[] fds, JDesktopPane desktop){
        internalList frame = new internalList(fds,table,this); //Instanciamos la clace
        frame.setVisible(true); //Mostramos la lista
        desktop.add(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    public void listaInternal(String[] fds, String cond, JDesktopPane desktop){
        internalList frame = new internalList(fds, table, this, cond); //Instanciamos la clace con condicion
        frame.setVisible(true); //Mostramos la lista
        desktop.add(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Converts one component to the string stored in the database; a type not handled below yields
     * null.
     */
    private String getDataItem(Object item){
        String buf = null;
        // A plain String in objects acts as a fixed value and is returned unchanged.
        if(item instanceof String){
            String field = (String)item;
            buf = field;
        }else if(item instanceof JTextField){
            JTextField field = (JTextField)item;
            buf = field.getText();
            //formateando las fechas
            if(item.getClass().getSimpleName().equals("JFormattedTextField")&& !field.getText().equals("")){
                if(DakaUtil.identificaFormatoFecha(field.getText()) == DakaUtil.STD){
                    buf = DakaUtil.fechaToSQL(field.getText());
                }else if(DakaUtil.identificaFormatoFecha(field.getText())== DakaUtil.STDHRS){
                    buf = DakaUtil.fechaHoraToSQL(field.getText());
                }else if(DakaUtil.identificaFormatoFecha(field.getText()) == DakaUtil.HRS){
                    // The text shown here is what an empty time mask displays; it is saved as an
                    // empty string instead of the mask characters.
                    if(!field.getText().equals("  :  ")){
                        buf = field.getText();
                    }else{
                        buf = "";
                    }
                    
                }
                    
            }
        }else if(item instanceof JTextArea){
           JTextArea field = (JTextArea)item;
           buf = field.getText();
        }else if(item instanceof JComboBox){
            JComboBox field = (JComboBox)item;
            // The placeholder entry that setComboBox adds at the top maps to an empty string, so
            // an unchosen combo is saved as empty.
            if (field.getSelectedItem().toString() != null && !field.getSelectedItem().toString().equals("Seleccionar...")){
                buf = field.getSelectedItem().toString();
            }else{
                buf = "";
            }
        }else if(item instanceof JRadioButton){
                JRadioButton field = (JRadioButton)item;
                // Radio buttons and check boxes are stored as "1" or "0", the same values
                // setDataItem reads back.
                if(field.isSelected()){
                    buf = "1";
                }else{
                    buf = "0";
                }
        }else if(item instanceof JCheckBox){
                JCheckBox field = (JCheckBox)item;
                if(field.isSelected()){
                    buf = "1";
                }else{
                    buf = "0";
                }
        }
        return buf;
    }
    /**
     * Inverse of getDataItem: writes a database string into a component and converts SQL dates
     * back to display format.
     */
    private void setDataItem(Object item, String arg){
        if(item instanceof String){
            String field = (String)item;
            field = arg;
        }else if(item instanceof JTextField){
            JTextField field = (JTextField)item;
            // The raw value is set first, so a text field whose value matches no known date format
            // keeps the database text.
            field.setText(arg);
            //formateando las fechas
            if(arg != null){
                if(item.getClass().getSimpleName().equals("JFormattedTextField")&& 
                !arg.equals("0000-00-00")&& 
                !arg.equals("0000-00-00 00:00:00")
                        ){
                     if(arg != null &&DakaUtil.identificaFormatoFecha(arg) == DakaUtil.SQL){
                          field.setText(DakaUtil.fechaToSTD(arg));
                     }else if(arg != null &&DakaUtil.identificaFormatoFecha(arg) == DakaUtil.SQLHRS){
                         field.setText(DakaUtil.fechaHoraToSTD(arg));
                     }
                }else if(arg.equals("0000-00-00")){
                     field.setText("");
                }else if(arg.equals("0000-00-00 00:00:00")){
                     field.setText("");
                }else if(arg.equals("00:00:00")){
                     field.setText("");
                }
            }
            
        }else if(item instanceof JTextArea){
            JTextArea field = (JTextArea)item;
            field.setText(arg);
        }else if(item instanceof JComboBox){
            JComboBox field = (JComboBox)item;
            // A null or empty value selects index 0, which is the placeholder when the list was
            // filled by setComboBox.
            if(arg != null && !arg.equals("")){
                field.setSelectedItem(arg);
            }else{
                field.setSelectedIndex(0);
            }
        }else if(item instanceof JRadioButton){
                JRadioButton field = (JRadioButton)item;
                // Only the exact string "1" selects the button; null and any other value clear it.
                if("1".equals(arg)){
                    field.setSelected(true);
                }else{
                    field.setSelected(false);
                }
            }else if(item instanceof JCheckBox){
                JCheckBox field = (JCheckBox)item;
                if("1".equals(arg)){
                    field.setSelected(true);
                }else{
                    field.setSelected(false);
                }
            }
    }
    /**
     * Reads every remaining row and overwrites the components each time, so with several matches
     * the last row is what the form shows; it closes the ResultSet it was given.
     */
    private void updateForm(ResultSet rs){
        try {
            while (rs.next()){
                for (int i=0; i<fields.length; i++ ){
                    this.setDataItem(objects[i], rs.getString(fields[i]));
                }
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Also resets Id, so any call to clean switches the form to insert mode.
     */
    private void clean(){
        Id = null;
        for(int i=0; i<objects.length; i++){
            if(objects[i] instanceof String){
                String field = (String)objects[i];
                field = "";
            }else if(objects[i] instanceof JTextField){
                JTextField field = (JTextField)objects[i];
                field.setText("");
            }else if(objects[i] instanceof JTextArea){
                JTextArea field = (JTextArea)objects[i];
                field.setText("");
            }else if(objects[i] instanceof JComboBox){
                JComboBox field = (JComboBox)objects[i];
                // Swing throws on setSelectedIndex(0) for an empty combo, so each combo in objects
                // needs at least one item before the form is cleared.
                field.setSelectedIndex(0);
            }else if(objects[i] instanceof JRadioButton){
                JRadioButton field = (JRadioButton)objects[i];
                field.setSelected(false);
            }else if(objects[i] instanceof JCheckBox){
                JCheckBox field = (JCheckBox)objects[i];
                field.setSelected(false);
            }
        }
        if (tables != null){
            limpiaTablas();
        }
    }
    /**
     * Child tables must be attached before select or guardar for them to take part in those
     * operations.
     */
    public void setTables(DakaTable[] tablas){
        this.tables = tablas;
    }
    private void insertTablas(){
        for (int i=0; i< tables.length; i++){
            // The new record's key comes from the snapshot taken in insert, which guardar has just
            // checked and stored.
            tables[i].setKey(values[0]);
            sql.insert(tables[i]);
        }
    }
    private void updateTablas(){
        for (int i=0; i< tables.length; i++){
            tables[i].setKey(Id);
            // Updating a child table means deleting all its rows for the key and inserting the
            // current rows again.
            sql.delete(tables[i]);
            sql.insert(tables[i]);
        }
    }
    private void selectTablas(){
        for (int i=0;i< tables.length; i++){
            tables[i].setKey(Id); //cargar el id
            //ahora seleccionemos los registros de las tabls
            try {
                // The child query filters on the parent's key column name, so every child table
                // must have a column with the same name as fields[0].
                ResultSet rs = sql.select(tables[i].getTable(), tables[i].getFields() , fields[0] + "=?", tables[i].getKey());
                // The first child field is left out of each row; for example, child fields codigo,
                // item, cant give rows of two values, item and cant.
                String[] newRow = new String[tables[i].getFields().length-1];
                while (rs.next()){
                    for (int j=0; j < newRow.length; j++){
                        newRow[j]= rs.getString(tables[i].getFields()[j+1]);
                    }
                    tables[i].addRow(newRow);
                    
                }
                
                rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
    }
    private void deleteTablas(){
        for (int i=0; i<tables.length;i++){
            tables[i].setKey(values[0]);
            sql.delete(tables[i]);
        }
    }
    private void limpiaTablas(){
        for(int i=0; i<tables.length; i++){
            tables[i].clear();
        }
    }
    /**
     * Fills a combo with one column from another table, placeholder first, so that index 0 matches
     * what clean and setDataItem choose for an empty value.
     */
    public void setComboBox(JComboBox box, String tabla, String campo, boolean distinct){
        // This overload empties the combo before querying, so a null result leaves it with no
        // items at all.
        box.removeAllItems();
            try {
                ResultSet rs = null;
                if(distinct){
                    rs = sql.selectDistinct(tabla, campo, null);
                }else{
                    rs = sql.select(tabla, campo, null);
                }
                if (rs == null) return;
                box.removeAllItems();
                box.addItem("Seleccionar...");
                while(rs.next()){
                    box.addItem(rs.getString(campo));
                }
                rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
            }
            
    }
    /**
     * Unlike the overload without a condition, a null result here returns before removeAllItems,
     * leaving the previous items in place.
     */
    public void setComboBox(JComboBox box, String tabla, String campo, String condition, boolean distinct){
        
            try {
                ResultSet rs = null;
                if(distinct){
                    rs = sql.selectDistinct(tabla, campo, condition);
                }else{
                    rs = sql.select(tabla, campo, condition);
                }
                if (rs == null) return;
                box.removeAllItems();
                box.addItem("Seleccionar...");
                while(rs.next()){
                    box.addItem(rs.getString(campo));
                }
                rs.close();
            } catch (SQLException ex) {
                Logger.getLogger(DakaForm.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    /**
     * Clears the components and resets Id, so the next guardar inserts a new record.
     */
    public void nuevo(){
        clean();
    }
}
