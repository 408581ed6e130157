/*
 * Tests DakaSql against the same database the form tests use, recreating two scratch tables per
 * test. It covers the insert, update, select and delete overloads and detail rows held in a
 * DakaTable. It also checks that closing a result set closes its connection, login against the
 * usuarios table, and a backup-and-restore round trip through a file. Failing calls run in
 * contestando, which answers each error dialog, and the coded dialog texts are checked in
 * mensajes.
 */
package DAKA;

import static DAKA.Dialogos.contestando;
import static DAKA.Dialogos.filas;
import static DAKA.Dialogos.mensajes;
import static DAKA.Dialogos.sql;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class DakaSqlTest {

    @Rule
    public Timeout limite = Timeout.seconds(120);

    /**
     * JUnit creates a new test object for each test, so each test gets its own DakaSql.
     */
    DakaSql sql = new DakaSql(Dialogos.SERVER);

    @Before
    public void crear() throws Exception {
        sql("DROP TABLE IF EXISTS prueba_sql, prueba_det",
                "CREATE TABLE prueba_sql (id INT PRIMARY KEY, nombre VARCHAR(20), fecha DATE)",
                "CREATE TABLE prueba_det (id VARCHAR(10), tel VARCHAR(20))");
    }

    @After
    public void borrar() throws Exception {
        // Also removes the user the login test adds, so usuarios is left as it was found.
        sql("DROP TABLE IF EXISTS prueba_sql, prueba_det", "DELETE FROM usuarios WHERE user='prueba'");
    }

    @Test
    public void insertaActualizaSeleccionaYBorra() throws Exception {
        String[] campos = {"id", "nombre"};
        assertTrue(sql.insert("prueba_sql", campos, new String[]{"1", "Ana"}));
        assertTrue(sql.insert("INSERT INTO prueba_sql (id, nombre) VALUES (2, 'Beto')"));
        // Inserts one row per model row, here keys 3 and 4.
        assertTrue(sql.insert("prueba_sql", campos, new DefaultTableModel(new Object[][]{{"3", "Caro"}, {"4", "Caro"}}, campos)));
        assertTrue(sql.update("prueba_sql", campos, new String[]{"1", "Ana Maria"}, "id=1"));
        assertTrue(sql.update("prueba_sql", "nombre", "Bea", "id=2"));
        assertEquals(asList("1|Ana Maria", "2|Bea", "3|Caro", "4|Caro"), filas("SELECT id, nombre FROM prueba_sql ORDER BY id"));

        assertEquals("Bea", primero(sql.select("prueba_sql", "nombre", "id=2")));
        assertEquals("1", primero(sql.select("prueba_sql", campos, "nombre='Ana Maria'")));
        assertEquals("4", primero(sql.select("SELECT MAX(id) FROM prueba_sql")));
        // Rows with id above 1 have the names Bea, Caro and Caro, hence two distinct values.
        assertEquals(2, cuenta(sql.selectDistinct("prueba_sql", "nombre", "id>1")));
        assertTrue(sql.exist("prueba_sql", "id", "nombre='Caro'"));
        assertFalse(sql.exist("prueba_sql", "id", "nombre='Nadie'"));

        assertTrue(sql.delete("prueba_sql", "nombre='Caro'"));
        assertEquals(asList("1", "2"), filas("SELECT id FROM prueba_sql ORDER BY id"));
    }

    @Test
    public void insertaYBorraLasFilasDeUnaDakaTable() throws Exception {
        // The key 7 fills the first column, id, and the model's single column fills tel.
        DakaTable detalle = new DakaTable("prueba_det", new String[]{"id", "tel"}, "7",
                new DefaultTableModel(new Object[][]{{"555-1"}, {"555-2"}}, new String[]{"tel"}));
        // A row under another key checks that delete(detalle) removes only the rows with key 7.
        sql("INSERT INTO prueba_det VALUES ('8', '555-9')");
        assertTrue(sql.insert(detalle));
        assertEquals(asList("7|555-1", "7|555-2", "8|555-9"), filas("SELECT * FROM prueba_det ORDER BY id, tel"));
        assertTrue(sql.delete(detalle));
        assertEquals(asList("8|555-9"), filas("SELECT * FROM prueba_det"));
    }

    @Test
    public void sentenciaFallidaMuestraSuErrorYDevuelveFalseONull() throws Exception {
        // Each failing statement type has its own code: 3.0 for insert, 4.1 for update, 5.2 for
        // select and 6.0 for delete; select returns null where the others return false.
        assertFalse(contestando(() -> sql.insert("prueba_sql", new String[]{"nada"}, new String[]{"1"}), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-3.0\n"));
        assertFalse(contestando(() -> sql.update("prueba_sql", "nada", "1", "id=1"), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-4.1\n"));
        assertNull(contestando(() -> sql.select("no_existe", new String[]{"id"}, null), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-5.2\n"));
        assertFalse(contestando(() -> sql.delete("no_existe", null), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-6.0\n"));
        DakaSql sinAcceso = new DakaSql(new String[]{"localhost", "daka", "daka", "mala"});
        // A bad password gives two dialogs: the connection error ERROR-0, then the insert's
        // ERROR-3.0.
        assertFalse(contestando(() -> sinAcceso.insert("prueba_sql", new String[]{"id"}, new String[]{"1"}), JOptionPane.OK_OPTION, JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-0\n"));
        assertTrue(mensajes.get(1).contains("DAKA CLASS ERROR-3.0\n"));
    }

    @Test
    public void cerrarElResultadoCierraSuConexion() throws Exception {
        // Covers all four select forms; for each, closing the result set must also close the
        // connection it came from.
        for (ResultSet rs : new ResultSet[]{sql.select("prueba_sql", "id", null), sql.select("prueba_sql", new String[]{"id"}, null),
                sql.select("SELECT 1"), sql.selectDistinct("prueba_sql", "id", null)}) {
            Connection link = rs.getStatement().getConnection();
            rs.close();
            assertTrue(link.isClosed());
        }
    }

    @Test
    public void loginAceptaSoloUsuarioYPasswordQueCoinciden() throws Exception {
        sql("INSERT INTO usuarios (user, password, tipo) VALUES ('prueba', 'secreto', 'admin')");
        assertTrue(sql.login("prueba", "secreto"));
        assertFalse(sql.login("prueba", "otro"));
        assertFalse(sql.login("nadie", "secreto"));
    }

    @Test
    public void respaldarYRestaurarDevuelvenLasFilasConNullYFechas() throws Exception {
        // Rows cover a real date, NULLs, the zero date, a quote, the text 'null', backslashes and
        // a newline followed by ");" — values a backup has to keep apart from SQL syntax and from
        // NULL.
        sql("INSERT INTO prueba_sql VALUES (1, 'Ana', '2026-12-18'), (2, NULL, NULL), (3, 'Caro', '0000-00-00'),"
                + " (5, 'O''Hara', NULL), (6, 'null', NULL), (7, 'C:\\\\nuevo\\\\', NULL), (8, 'a\nb);', NULL)");
        File archivo = File.createTempFile("respaldo", ".sql");
        archivo.deleteOnExit();
        // contestando expects a value, hence the return null; the single OK answers the completion
        // message.
        contestando(() -> { sql.respaldar(archivo.getPath(), new JProgressBar()); return null; }, JOptionPane.OK_OPTION);
        assertTrue(mensajes.get(0).contains("Respaldo exitoso"));
        // Row 2 is written as a full insert, with its NULLs as bare null.
        assertTrue(Files.readAllLines(archivo.toPath())
                .contains("insert into prueba_sql( id, nombre, fecha ) values  ( '2', null, null );"));

        // Changing, deleting and adding rows after the backup shows that restore brings back the
        // saved state: row 4 is gone and rows 1 and 2 return as they were.
        sql("UPDATE prueba_sql SET nombre='Otra', fecha=NULL WHERE id=1", "DELETE FROM prueba_sql WHERE id=2",
                "INSERT INTO prueba_sql VALUES (4, 'Dani', NULL)");
        contestando(() -> { sql.restaurar(archivo.getPath(), new JProgressBar()); return null; }, JOptionPane.OK_OPTION);
        assertEquals(asList("1|Ana|2026-12-18", "2|null|null", "3|Caro|0000-00-00", "5|O'Hara|null", "6|null|null",
                "7|C:\\nuevo\\|null", "8|a\nb);|null"), filas("SELECT * FROM prueba_sql ORDER BY id"));
        // The text 'null' in row 6 comes back as text, not as NULL.
        assertEquals(asList("6"), filas("SELECT id FROM prueba_sql WHERE nombre='null'"));
    }

    @Test
    public void respaldoYRestauracionFallidosMuestranSuError() throws Exception {
        sql("INSERT INTO prueba_sql VALUES (1, 'Ana', NULL)");
        // Writing to /dev/full fails for lack of space and gives ERROR-8.0; restoring a missing
        // file gives ERROR-8.1, and the table keeps its row.
        contestando(() -> { sql.respaldar("/dev/full", new JProgressBar()); return null; }, JOptionPane.OK_OPTION);
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-8.0\n"));
        contestando(() -> { sql.restaurar("/no/existe.sql", new JProgressBar()); return null; }, JOptionPane.OK_OPTION);
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-8.1\n"));
        assertEquals(asList("1|Ana"), filas("SELECT id, nombre FROM prueba_sql"));
    }

    /**
     * Reads column 1 of the first row; the result set is left open.
     */
    private static String primero(ResultSet rs) throws Exception {
        rs.next();
        return rs.getString(1);
    }

    private static int cuenta(ResultSet rs) throws Exception {
        int filas = 0;
        while (rs.next()) {
            filas++;
        }
        return filas;
    }
}
