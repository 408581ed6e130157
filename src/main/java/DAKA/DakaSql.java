/*
 * Wraps JDBC access to one MySQL database. Each query method opens its own connection through
 * conectar, builds SQL text by joining the table, field and condition strings it is given (list
 * parts come from DakaUtil helpers), and runs it. On SQLException it logs the error and shows a
 * modal Swing dialog instead of throwing. Write methods report success as true or false. Select
 * variants hand back a ResultSet wrapped by cerrando, so the caller's close also ends the
 * connection. Conditions may hold ? markers bound in order from the params varargs by preparar.
 * respaldar and restaurar build on select, insert and delete to dump every table to a text file of
 * INSERT lines and to reload it, while driving a JProgressBar.
 */
package DAKA;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.table.DefaultTableModel;

public class DakaSql {

    /**
     * Connection settings, set once by a constructor and read by conectar to build the JDBC URL
     * and error message.
     */
    String SERVER;
    String DATABASE;
    String USER;
    String PASSWORD;

    /**
     * Only stores the settings; no connection is attempted until a query method runs.
     */
    public DakaSql(String server, String dataBase, String user, String password) {
        SERVER = server;
        DATABASE = dataBase;
        USER = user;
        PASSWORD = password;
    }

    // Este método se encarga de realizar la conexión a la base de datos
    public Connection conectar() throws SQLException {
        Connection link = null;
        // --noDatetimeStringSync: getString da las fechas tal como estan (0000-00-00 incluida)
        String url = "jdbc:mysql://" + SERVER + "/" + DATABASE + "?user=" + USER + "&password=" + PASSWORD + "&noDatetimeStringSync=true";
        // Loading the driver class registers it with DriverManager; a failure here is only printed
        // and execution still goes on to getConnection.
        try {
            // --Una instancia del driver para MySQL
            Class.forName("com.mysql.jdbc.Driver").newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println(ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println(ex);
        } catch (ClassNotFoundException ex) {
            System.out.println(ex);
        }
        // --Al intentar conectarse a la base de datos especificada
        try {
            // --Para el correcto funcionamiento de URL, revisar cada palabra y separacion.
            link = DriverManager.getConnection(url, USER, PASSWORD);
        } catch (SQLException ex) {
            // The error is shown and then rethrown, so a calling method's own catch block also
            // runs and shows its own dialog for the same failure.
            System.out.println("Hubo un problema al intentar conectarse con la base de datos\nSERVER: "
                    + SERVER + " DATABASE: " + DATABASE + "\n" + ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-0\nERROR AL INTENTAR CONECTARSE AL SERVIDOR Y A LA BASE DE DATOS\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
            throw ex;
        }
        //--Regresa la conexión realizada.
        return link;
    }

    // Este metodo se encarga de cerrar la conexión con la base de datos
    public void close(Connection link) {
        // --Al intentar desconectarse a la base de datos definida en la función de inicio
        try {
            // Only SQLException is handled here. Callers run this inside try-with-resources, which
            // closes the connection a second time, and JDBC treats closing an already closed
            // connection as a no-op.
            link.close();
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-1\nERROR AL INTENTAR DESCONECTARSE DEL SERVIDOR Y LA BASE DE DATOS\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds one INSERT from the column list DakaUtil.enlistar(fields) and the value list
     * DakaUtil.enlistarVals(values), e.g. table "t" gives "INSERT INTO t (<fields>) values
     * (<values>)". Returns true once execute completes, and false after the dialog for any
     * SQLException, including a failed connection.
     */
    public boolean insert(String table, String[] fields, String[] values) {
        try (Connection link = this.conectar()) {
            Statement st = link.createStatement();
            st.execute("INSERT INTO " + table + " (" + DakaUtil.enlistar(fields) + ") values (" + DakaUtil.enlistarVals(values) + ")");
            st.close();
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-3.0\nERROR AL EJECUTAR LA INSERCIÓN DE DATOS\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Executes the given text as-is, so any statement works, not only INSERT; restaurar feeds it
     * each statement rebuilt from the backup file. On failure the query text is also printed and
     * shown.
     */
    public boolean insert(String query) {
        try (Connection link = this.conectar()) {
            Statement st = link.createStatement();
            st.execute(query);
            st.close();
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-3.0.1\nERROR AL EJECUTAR LA INSERCIÓN DE DATOS\n" + ex+"\n"+query, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
            System.out.println(query);
        }
        return false;
    }
    
    /**
     * DakaUtil.enlistarVals(model) yields one value-list string per entry, and each is placed
     * inside its own parentheses and executed on the same Statement. No transaction is opened and
     * JDBC connections start in auto-commit mode, so entries executed before a failing one stay
     * inserted.
     */
    public boolean insert(String table, String[] fields, DefaultTableModel values) {
        String data[] = DakaUtil.enlistarVals(values);
        try (Connection link = this.conectar()) {
            Statement st = link.createStatement();
            for (int i = 0; i < data.length; i++) {
                st.execute("INSERT INTO " + table + " (" + DakaUtil.enlistar(fields) + ") values (" + data[i] + ")");
            }
            st.close();
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-3.1\nERROR AL EJECUTAR LA INSERCIÓN DE DATOS DESDE\nEL DEFAULT TABLE MODEL\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    
    /**
     * The first column always receives tabla.getKey() through a bound ?, and the model's values
     * follow it, so the first entry of getFields() must be the key column. Example: fields
     * {"id","name"} with key "7" gives "INSERT INTO t (id, name) values (?, <row>)" with ? set to
     * "7" for every row.
     */
    public boolean insert(DakaTable tabla) {
        String data[] = DakaUtil.enlistarVals(tabla.getModel());
        try (Connection link = this.conectar()) {
            for (int i = 0; i < data.length; i++) {
                // A new PreparedStatement is built and closed for each row; they all share the
                // single connection.
                PreparedStatement st = preparar(link, "INSERT INTO " + tabla.getTable() + " (" + DakaUtil.enlistar(tabla.getFields()) + ") values (?, " + data[i] + ")", tabla.getKey());
                st.execute();
                st.close();
            }
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-3.2\nERROR AL EJECUTAR LA INSERCIÓN DE DATOS DESDE\nEL DEFAULT TABLE MODEL\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }


    /**
     * The SET clause comes from DakaUtil.convineVals(fields, values) as text, and only the ?
     * markers in the condition are bound, in order, from params. The update count is ignored, so
     * true is returned even when no row matched.
     */
    public boolean update(String table, String[] fields, String[] values, String condition, String... params) {
        try (Connection link = this.conectar()) {
            PreparedStatement st = preparar(link, "UPDATE " + table + " SET " + DakaUtil.convineVals(fields, values) + " WHERE " + condition, params);
            st.executeUpdate();
            st.close();
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-4.0\nERROR AL EJECUTAR LA ACTUALIZACION DE DATOS UPDATE\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Only the new value is bound as a parameter; the condition is appended as-is and gets no
     * parameters.
     */
    public boolean update(String table, String field, String value, String condition) {
        try (Connection link = this.conectar()) {
            PreparedStatement st = link.prepareStatement("UPDATE " + table + " SET " + field + "=? WHERE " + condition);
            st.setString(1, value);
            st.executeUpdate();
            st.close();
            this.close(link);
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-4.1\nERROR AL EJECUTAR LA ACTUALIZACION DE DATOS UPDATE\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * A null fields means "*", and a null condition drops the WHERE clause. Both branches return a
     * cerrando-wrapped result, so the connection stays open until the caller closes the ResultSet.
     * Null is returned after the dialog when the query or the connection fails.
     */
    public ResultSet select(String table, String fields, String condition) {
        ResultSet rs = null;
        if (fields == null) {
            fields = "*";
        }
        try {
            Connection link = this.conectar();
            Statement st = link.createStatement();
            if (condition != null) {
                return cerrando(st.executeQuery("SELECT " + fields + " FROM " + table + " WHERE " + condition), link);
            } else if (condition == null) {
                return cerrando(st.executeQuery("SELECT " + fields + " FROM " + table), link);
            }
            st.close();
            this.close(link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-5.0\nERROR AL EJECUTAR QUERY SELECT\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return rs;
    }

    /**
     * Returns true when the query yields at least one row, and false both for no rows and after an
     * SQLException. The params are bound only when a condition is given; a null condition runs a
     * plain SELECT and ignores them.
     */
    public boolean exist(String table, String fields, String condition, String... params) {
        boolean buf = false;
        ResultSet rs = null;
        if (fields == null) {
            fields = "*";
        }
        try (Connection link = this.conectar()) {
            Statement st = link.createStatement();
            if (condition != null) {
                rs = preparar(link, "SELECT " + fields + " FROM " + table + " WHERE " + condition, params).executeQuery();
            } else if (condition == null) {
                rs = st.executeQuery("SELECT " + fields + " FROM " + table);
            }
            // Reads every row to the end; buf becomes true on the first one.
            while(rs.next()){buf=true;}
            rs.close();
            st.close();
            this.close(link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-5.0\nERROR AL EJECUTAR QUERY SELECT\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return buf;
    }

    /**
     * Like select(table, fields, condition) but with DISTINCT; the condition is appended literally
     * with no bound parameters.
     */
    public ResultSet selectDistinct(String table, String fields, String condition) {
        ResultSet rs = null;
        if (fields == null) {
            fields = "*";
        }
        try {
            Connection link = this.conectar();
            Statement st = link.createStatement();
            if (condition != null) {
                rs = st.executeQuery("SELECT DISTINCT " + fields + " FROM " + table + " WHERE " + condition);
            } else if (condition == null) {
                rs = st.executeQuery("SELECT DISTINCT " + fields + " FROM " + table);
            }
            // Wrapping ties the connection's life to the returned ResultSet; it stays open until
            // the caller closes that result.
            rs = cerrando(rs, link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-5.1\nERROR AL EJECUTAR QUERY SELECT DISTINCT\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return rs;
    }

    /**
     * The column list comes from DakaUtil.enlistar(fields) and no "*" default is applied. The
     * params are bound only on the condition branch.
     */
    public ResultSet select(String table, String[] fields, String condition, String... params) {
        ResultSet rs = null;
        try {
            Connection link = this.conectar();
            Statement st = link.createStatement();
            if (condition != null) {
                rs = preparar(link, "SELECT " + DakaUtil.enlistar(fields) + " FROM " + table + " WHERE " + condition, params).executeQuery();
            } else if (condition == null) {
                rs = st.executeQuery("SELECT " + DakaUtil.enlistar(fields) + " FROM " + table);
            }
            rs = cerrando(rs, link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-5.2\nERROR AL EJECUTAR QUERY SELECT\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return rs;
    }
    
    /**
     * Runs a raw query. respaldar uses it for "show tables", "show fields from" and "select *
     * from". Null is returned when it fails.
     */
    public ResultSet select(String query) {
        ResultSet rs = null;
        try {
            Connection link = this.conectar();
            Statement st = link.createStatement();
            return cerrando(st.executeQuery(query), link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-5.3\nERROR AL EJECUTAR QUERY SELECT\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return rs;
    }

    /**
     * A null condition deletes every row of the table, which restaurar relies on to empty tables.
     * Otherwise the condition's ? markers are bound from params. The flag only says execute
     * returned, not how many rows went.
     */
    public boolean delete(String table, String condition, String... params) {
        boolean flag = false;
        try (Connection link = this.conectar()) {
            Statement st = link.createStatement();
            if (condition != null) {
                preparar(link, "DELETE FROM " + table + " WHERE " + condition, params).execute();
                flag = true;
            } else if (condition == null) {
                st.execute("DELETE FROM " + table);
                flag = true;
            }
            st.close();
            this.close(link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            flag = false;
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-6.0\nERROR AL EJECUTAR QUERY DELETE\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return flag;
    }
    
    /**
     * Deletes the rows whose first field equals the table's key. Example: fields {"id","name"}
     * with key "7" runs "DELETE FROM t WHERE id=?" with "7" bound.
     */
    public boolean delete(DakaTable tabla) {
            boolean flag = false;
        try (Connection link = this.conectar()) {
            PreparedStatement st = link.prepareStatement("DELETE FROM " + tabla.getTable()+ " WHERE " + tabla.getFields()[0]+"=?");
            st.setString(1, tabla.getKey());
            st.execute();
            flag = true;
            st.close();
            this.close(link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            flag = false;
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-6.1\nERROR AL EJECUTAR QUERY DELETE\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
        }
        return flag;
    }
    
    /**
     * Both credentials are bound as parameters and compared against the usuarios table. A match on
     * at least one row gives true. The tipo column is selected but not read, and an SQLException
     * also gives false.
     */
    public boolean login(String user, String password) {
        boolean buf = false;
        try (Connection link = this.conectar()) {
            PreparedStatement st = link.prepareStatement("select user, password, tipo from usuarios where user=? and password = ?");
            st.setString(1, user);
            st.setString(2, password);
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                buf = true;
            } else {
                buf=false;
            }
            rs.close();
            st.close();
            this.close(link);
        } catch (SQLException ex) {
            Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-7.0\nERROR AL EN LOGIN\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
            buf = false;
        }
        return buf;
    }
    /**
     * Writes every table's rows to the file at url, one "insert into <table>( <fields> ) values (
     * ... );" line per row, in three steps. First it lists the tables, then for each table it
     * reads the column names and then the rows. The progress bar counts tables first and is then
     * reset to each table's row count.
     */
    public void respaldar(String url, JProgressBar bar){
        bar.setMinimum(0);
         bar.setStringPainted(true); 
        Rectangle progressRect = bar.getBounds(); 
        FileWriter fichero = null;
        PrintWriter pw = null;
        int i=0;
        // Runs before the try. If the connection fails, select returns null and rs.last() then
        // throws inside the try, which ends in the ERROR-8.0 dialog.
        ResultSet rs=this.select("show tables");
        try
        {
          fichero = new FileWriter(url);
           pw = new PrintWriter(fichero);
             // Moving to the last row makes getRow the row count, and beforeFirst rewinds for the
             // loop. Example: 3 tables gives an array of 3 and a bar maximum of 3.
             rs.last();
            String tables[] = new String[rs.getRow()];
            bar.setMaximum(rs.getRow());
            rs.beforeFirst();
           while(rs.next()){
               tables[i]=rs.getString(1);
               i++;
               bar.setValue(i); 
           bar.setStringPainted(true); 
           progressRect = bar.getBounds(); 
           progressRect.x = 0; 
           progressRect.y = 0; 
           // paintImmediately repaints synchronously, so the bar updates even while this loop
           // keeps the calling thread busy.
           bar.paintImmediately(progressRect); 
             }
           rs.close();
           for(i=0;i<tables.length;i++){
                String fields="";
                // The first column of "show fields from" is the column name. Names are joined with
                // ", ", and the last one (getRow equals the count) gets none. Example: id and name
                // give "id, name" with cols = 2.
                rs=this.select("show fields from "+tables[i]);
                rs.last();
                int index=rs.getRow();
                int cols=0;
                rs.beforeFirst();
                while(rs.next()){
                    if(rs.getRow()<index) fields+=rs.getString(1)+", ";
                    else fields+=rs.getString(1);
                    cols++;
                }
                rs.close();
                rs=this.select("select * from "+tables[i]);
               rs.last();
               index=rs.getRow();
                bar.setMaximum(index);
                int buf=0;
                rs.beforeFirst();
                // Builds " ( v1, v2, ... );" for the row. Non-null values are escaped by
                // DakaUtil.escapar, their line breaks are turned into the two characters \n or \r,
                // and they are quoted. A null value is concatenated as the bare word null, i.e.
                // SQL NULL. Example: row (7, null) gives " ( '7', null );".
                while(rs.next()){
                    String values=" ( ";
                    for(int x=1;x<=cols;x++){
                        String bfr=rs.getString(x);
                         if(bfr != null){
                              bfr=DakaUtil.escapar(bfr).replace("\n", "\\n").replace("\r", "\\r");
                              if(x !=cols) values+="'"+bfr+"', ";
                              else values+="'"+bfr+"' );";
                         }
                         else{
                              if(x !=cols) values+=bfr+", ";
                              else values+=bfr+" );";
                         }
                       
                    }
                    // Because line breaks in values were replaced, each row stays on one line
                    // ending in ");", the marker restaurar uses to end a statement.
                    pw.println("insert into "+tables[i]+"( "+fields+" ) values "+values);
                     // The bar is set before buf is incremented, so it lags one row; the value is
                     // set to the full count after the loop.
                     bar.setValue(buf); 
           bar.setStringPainted(true); 
           progressRect = bar.getBounds(); 
           progressRect.x = 0; 
           progressRect.y = 0;
           bar.paintImmediately(progressRect); 
                    buf++;
                }
                
                bar.setValue(index); 
           bar.setStringPainted(true); 
           progressRect = bar.getBounds(); 
           progressRect.x = 0; 
           progressRect.y = 0; 
           bar.paintImmediately(progressRect);  
                rs.close();
            }
            // PrintWriter hides write errors, so checkError (which also flushes) is the only way
            // to detect them here. Throwing sends the failure to the ERROR-8.0 dialog instead of
            // the success message.
            if(pw.checkError()) throw new java.io.IOException("No se pudo escribir " + url);
            JOptionPane.showMessageDialog(null, "Respaldo exitoso en\n"+url);
        } catch (Exception ex) {
           Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
           JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-8.0\nERROR AL RESPALDAR EN\n" + url + "\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
           }  // Finalmente
            finally{
              try{
                 // Cerramos el fichero, para asegurarnos
                 // que se cierra tanto si todo va bien como si
                 // salta una excepcion.
                if( null != fichero ){
                fichero.close();
                }
               } catch (Exception e2){
                 e2.printStackTrace();
               }
            }
    }
    /**
     * Replaces the database contents with a file written by respaldar. It first empties every
     * current table with delete(name, null), then reads the file twice: once to count lines for
     * the progress bar and once to execute statements. A failing statement shows insert's own
     * dialog and the loop goes on with the next.
     */
    public void restaurar(String url, JProgressBar bar){
        bar.setMinimum(0);
         bar.setStringPainted(true); 
        Rectangle progressRect = bar.getBounds(); 
        File fichero = null;
        FileReader fr = null;
        File fichero2 = null;
        FileReader fr2 = null;
        int qs=0;
        int i=0;
        ResultSet rs=this.select("show tables");
        try
        {
           // Two independent readers on the same file are opened because the counting pass
           // consumes the first one completely.
           fichero = new File(url);
           fr = new FileReader(fichero);
           BufferedReader br = new BufferedReader(fr);
            fichero2 = new File(url);
           fr2 = new FileReader(fichero2);
           BufferedReader br2 = new BufferedReader(fr2);
             rs.last();
            bar.setMaximum(rs.getRow());
            rs.beforeFirst();
           while(rs.next()){
               // Passing a null condition makes delete run "DELETE FROM <table>" with an empty
               // params array, removing every row.
               delete(rs.getString(1), null);
               i++;
               bar.setValue(i); 
           bar.setStringPainted(true); 
           progressRect = bar.getBounds(); 
           progressRect.x = 0; 
           progressRect.y = 0; 
           bar.paintImmediately(progressRect); 
           
             }
           rs.close();
          
           
                // Primera lectura: solo cuenta las lineas para la barra de progreso
                while((br.readLine())!=null){qs++;}
                bar.setMaximum(qs);
                String buf;
                 i=0;
                String bufer="";
                while((buf = br2.readLine())!=null){
                    // Lines are joined without any separator until one ends with ");", and then
                    // the whole text goes to insert(String). Example: "insert into t( a ) values (
                    // 'x" followed by "' );" runs as one statement. Any trailing text without ");"
                    // is never executed.
                    if(buf.endsWith(");")) {
                        insert(bufer+buf);
                        bufer="";
                    }
                    else{
                        bufer+=buf;
                    }
                     bar.setValue(i); 
           bar.setStringPainted(true); 
           progressRect = bar.getBounds(); 
           progressRect.x = 0; 
           progressRect.y = 0;
           bar.paintImmediately(progressRect); 
                         i++;
                }
                JOptionPane.showMessageDialog(null, "Respaldo exitoso en\n"+url);
            } catch (Exception ex) {
           Logger.getLogger(DakaSql.class.getName()).log(Level.SEVERE, null, ex);
           JOptionPane.showMessageDialog(null, "DAKA CLASS ERROR-8.1\nERROR AL RESTAURAR DESDE\n" + url + "\n" + ex, "DAKA SQL CLASS ERROR", JOptionPane.ERROR_MESSAGE);
           }  // Finalmente
            finally{
              try{
                 // Cerramos el fichero, para asegurarnos
                 // que se cierra tanto si todo va bien como si
                 // salta una excepcion.
                if( null != fr ){
                fr.close();
                fr2.close();
                }
               } catch (Exception e2){
                 e2.printStackTrace();
               }
            }
    }
    // Prepara la sentencia con sus parametros (cada ? de la condicion)
    private PreparedStatement preparar(Connection link, String query, String... params) throws SQLException {
        PreparedStatement st = link.prepareStatement(query);
        for (int i = 0; i < params.length; i++) {
            st.setString(i + 1, params[i]);
        }
        return st;
    }

    // El ResultSet de un select cierra tambien su conexion al cerrarse
    private ResultSet cerrando(final ResultSet rs, final Connection link) {
        // Returns a dynamic proxy that implements ResultSet and forwards every call to rs.
        // InvocationTargetException is unwrapped so callers see the original SQLException. This
        // ties each select's connection to its result set: it stays open until the caller calls
        // close.
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[]{ResultSet.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(rs, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                } finally {
                    // This runs in finally, so the connection is closed even when the underlying
                    // rs.close() throws; closing the connection also releases the Statement that
                    // produced rs.
                    if (method.getName().equals("close")) {
                        link.close();
                    }
                }
            }
        });
    }

    /**
     * Expects at least four elements in the order server, database, user, password; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public DakaSql(String data[]) {
        SERVER = data[0];
        DATABASE = data[1];
        USER = data[2];
        PASSWORD = data[3];
    }
}
