/*
 * Drives DakaForm end to end against a live database. Before each test three tables are recreated:
 * the master prueba, its phone detail prueba_tel and the city list prueba_ciu. A form is then
 * bound to ten widgets and one constant. Tests call guardar, select, delete, nuevo, lista,
 * listaInternal and setComboBox, then check the stored rows through filas, the widget contents and
 * the dialog texts. Calls that may open dialogs run inside contestando, which returns their result
 * and is given the answers in the order the dialogs appear; mensajes then holds the texts shown
 * during that latest call.
 */
package DAKA;

import static DAKA.Dialogos.contestando;
import static DAKA.Dialogos.filas;
import static DAKA.Dialogos.mensajes;
import static DAKA.Dialogos.sql;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class DakaFormTest {

    /**
     * A test stuck on a dialog nobody answers fails after two minutes instead of blocking the run.
     */
    @Rule
    public Timeout limite = Timeout.seconds(120);

    /**
     * Order matches both the columns of prueba created in crear and the widget array, so each row
     * from SELECT * reads in this order.
     */
    static final String[] CAMPOS = {"id", "nombre", "fecha", "cita", "hora", "notas", "ciudad", "activo", "vip", "origen"};
    /**
     * Fills every column, with '1' in activo and vip so select must tick both boxes.
     */
    static final String REGISTRO_1 = "INSERT INTO prueba VALUES ('1', 'Ana', '2026-12-18', '2026-12-18 14:30:00', '09:15:00', 'nota', 'Leon', '1', '1', 'DAKA')";
    /**
     * Uses the zero date, '0' flags and NULL for the optional columns; select has to turn these
     * into an empty mask, unticked boxes and the combo's first item.
     */
    static final String REGISTRO_2 = "INSERT INTO prueba VALUES ('2', 'Beto', '0000-00-00', NULL, NULL, NULL, NULL, '0', '0', 'DAKA')";
    static final String DETALLE_1 = "INSERT INTO prueba_tel VALUES ('1', '555-1', 'casa'), ('1', '555-2', 'movil')";

    JTextField id = new JTextField();
    JTextField nombre = new JTextField();
    /**
     * Masked fields are built in crear because MaskFormatter throws ParseException.
     */
    JFormattedTextField fecha;
    JFormattedTextField cita;
    JFormattedTextField hora;
    JTextArea notas = new JTextArea();
    JComboBox ciudad = new JComboBox();
    JCheckBox activo = new JCheckBox();
    JRadioButton vip = new JRadioButton();
    /**
     * Holds only tel and tipo; the id of each detail row comes from the form's key.
     */
    DefaultTableModel tel = new DefaultTableModel(new String[]{"tel", "tipo"}, 0);
    DakaForm form;

    @Before
    public void crear() throws Exception {
        // Dropping first lets setup succeed after a run that left tables behind; Puebla is
        // inserted twice so the duplicate-keeping and distinct combo modes can be told apart.
        sql("DROP TABLE IF EXISTS prueba, prueba_tel, prueba_ciu",
                "CREATE TABLE prueba (id VARCHAR(10) PRIMARY KEY, nombre VARCHAR(30) NOT NULL, fecha DATE, cita DATETIME,"
                + " hora TIME, notas TEXT, ciudad VARCHAR(20), activo CHAR(1), vip CHAR(1), origen VARCHAR(10))",
                "CREATE TABLE prueba_tel (id VARCHAR(10), tel VARCHAR(20), tipo VARCHAR(10))",
                "CREATE TABLE prueba_ciu (nombre VARCHAR(20))",
                "INSERT INTO prueba_ciu VALUES ('Leon'), ('Puebla'), ('Puebla')");
        fecha = new JFormattedTextField(new MaskFormatter("##/##/####"));
        cita = new JFormattedTextField(new MaskFormatter("##/##/#### ##:##"));
        hora = new JFormattedTextField(new MaskFormatter("##:##"));
        // The last value is a plain String, not a widget; the saved row shows it written unchanged
        // into origen.
        form = new DakaForm("prueba", CAMPOS,
                new Object[]{id, nombre, fecha, cita, hora, notas, ciudad, activo, vip, "DAKA"}, Dialogos.SERVER);
        // true gives distinct entries, so ciudad ends up holding Puebla once.
        form.setComboBox(ciudad, "prueba_ciu", "nombre", true);
        // A null key here still yields detail rows under the master's id, as the first guardar
        // test checks.
        form.setTables(new DakaTable[]{new DakaTable("prueba_tel", new String[]{"id", "tel", "tipo"}, null, tel)});
    }

    @After
    public void borrar() throws Exception {
        sql("DROP TABLE IF EXISTS prueba, prueba_tel, prueba_ciu");
    }

    @Test
    public void guardarInsertaElRegistroYSusFilasDeDetalle() throws Exception {
        id.setText("1");
        nombre.setText("Ana");
        fecha.setText("18/12/2026");
        cita.setText("18/12/2026 14:30");
        hora.setText("09:15");
        activo.setSelected(true);
        tel.addRow(new String[]{"555-1", "casa"});
        tel.addRow(new String[]{"555-2", "movil"});
        assertTrue(contestando(() -> form.guardar(true)));
        // Traced from the inputs: 18/12/2026 becomes 2026-12-18, the cita gains :00 seconds, empty
        // notas and the unchosen city are stored as null, the unticked radio as 0, and the
        // constant fills origen.
        assertEquals(asList("1|Ana|2026-12-18|2026-12-18 14:30:00|09:15:00|null|null|1|0|DAKA"), filas("SELECT * FROM prueba"));
        assertEquals(asList("1|555-1|casa", "1|555-2|movil"), filas("SELECT * FROM prueba_tel"));
        // guardar(true) leaves the key field and the detail grid empty once the save succeeds.
        assertEquals("", id.getText());
        assertEquals(0, tel.getRowCount());
    }

    @Test
    public void claveConComillaSeGuardaCargaActualizaYBorra() throws Exception {
        // A quote in the key and, later, backslashes in the name must come through insert, select,
        // update and delete unchanged.
        id.setText("D'1");
        nombre.setText("Dora");
        tel.addRow(new String[]{"555-1", "casa"});
        assertTrue(contestando(() -> form.guardar(true)));
        assertTrue(contestando(() -> form.select("D'1")));
        assertEquals(1, tel.getRowCount());
        nombre.setText("C:\\nuevo\\");
        assertTrue(contestando(() -> form.guardar(false)));
        assertEquals(asList("D'1|C:\\nuevo\\"), filas("SELECT id, nombre FROM prueba"));
        assertEquals(asList("D'1|555-1|casa"), filas("SELECT * FROM prueba_tel"));
        // Deleting the master also removes its detail rows.
        assertTrue(contestando(() -> form.delete(), JOptionPane.YES_OPTION));
        assertEquals(0, filas("SELECT * FROM prueba").size());
        assertEquals(0, filas("SELECT * FROM prueba_tel").size());
    }

    @Test
    public void guardarRechazaUnaClaveQueYaExiste() throws Exception {
        // Key 1 already exists, so the insert fails and its single error dialog is answered with
        // OK.
        sql(REGISTRO_1);
        id.setText("1");
        nombre.setText("Otra");
        assertFalse(contestando(() -> form.guardar(false), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).startsWith("DAKA FORM CLASS ERROR INSERT"));
        assertEquals(asList("Ana"), filas("SELECT nombre FROM prueba"));
    }

    @Test
    public void insercionFallidaDevuelveFalseYLaSiguienteInserta() throws Exception {
        id.setText("1");
        // nombre is NOT NULL and left empty, so the insert fails with ERROR-3.0; the second
        // guardar shows the same form can still insert key 1 afterwards.
        assertFalse(contestando(() -> form.guardar(false), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-3.0"));
        nombre.setText("Ana");
        assertTrue(contestando(() -> form.guardar(false)));
        assertEquals(asList("1|Ana"), filas("SELECT id, nombre FROM prueba"));
    }

    @Test
    public void guardarActualizaElRegistroCargadoYReemplazaSuDetalle() throws Exception {
        sql(REGISTRO_1, DETALLE_1);
        assertTrue(contestando(() -> form.select("1")));
        nombre.setText("Ana Maria");
        ciudad.setSelectedItem("Puebla");
        // Row 0 is 555-1; the saved detail equals the grid as it stands, 555-2 plus the new 555-3,
        // so guardar replaces the old detail rows instead of merging them.
        tel.removeRow(0);
        tel.addRow(new String[]{"555-3", "oficina"});
        assertTrue(contestando(() -> form.guardar(false)));
        assertEquals(asList("Ana Maria|Puebla"), filas("SELECT nombre, ciudad FROM prueba"));
        assertEquals(asList("1|555-2|movil", "1|555-3|oficina"), filas("SELECT * FROM prueba_tel"));
    }

    @Test
    public void guardarAvisaSiElRegistroCargadoYaNoExiste() throws Exception {
        sql(REGISTRO_1);
        assertTrue(contestando(() -> form.select("1")));
        // Removing the row behind the form's back makes the update match nothing, which guardar
        // reports as an UPDATE error.
        sql("DELETE FROM prueba");
        assertFalse(contestando(() -> form.guardar(false), JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).startsWith("DAKA FORM CLASS ERROR UPDATE"));
    }

    @Test
    public void selectCargaElRegistroYSuDetalle() throws Exception {
        sql(REGISTRO_1, DETALLE_1);
        assertTrue(contestando(() -> form.select("1")));
        assertEquals("Ana", nombre.getText());
        assertEquals("18/12/2026", fecha.getText());
        assertEquals("18/12/2026 14:30", cita.getText());
        assertEquals("09:15", hora.getText());
        assertEquals("nota", notas.getText());
        assertEquals("Leon", ciudad.getSelectedItem());
        assertTrue(activo.isSelected());
        assertTrue(vip.isSelected());
        assertEquals(2, tel.getRowCount());
        assertEquals("555-2", tel.getValueAt(1, 0));
    }

    @Test
    public void selectMuestraVaciaLaFechaCeroYEnCeroLasCasillas() throws Exception {
        sql(REGISTRO_1, REGISTRO_2, "INSERT INTO prueba (id, nombre) VALUES ('3', 'Caro')");
        // Loading record 1 before records 2 and 3 checks that select overwrites ticked boxes and
        // the chosen city instead of keeping them.
        assertTrue(contestando(() -> form.select("1")));
        assertTrue(contestando(() -> form.select("2")));
        // The zero date comes back as the bare mask, with blanks between the separators.
        assertEquals("  /  /    ", fecha.getText());
        assertEquals("Seleccionar...", ciudad.getSelectedItem());
        assertFalse(activo.isSelected());
        assertFalse(vip.isSelected());
        assertTrue(contestando(() -> form.select("1")));
        // Record 3 has NULL flags, which must also leave both boxes unticked.
        assertTrue(contestando(() -> form.select("3")));
        assertFalse(activo.isSelected());
        assertFalse(vip.isSelected());
    }

    @Test
    public void selectDeUnaClaveQueNoExisteAvisaYDejaVacioElFormulario() throws Exception {
        sql(REGISTRO_1, DETALLE_1);
        assertTrue(contestando(() -> form.select("1")));
        assertFalse(contestando(() -> form.select("9"), JOptionPane.OK_OPTION));
        // The message joins the dialog title and its text with a newline.
        assertEquals("Registro Inexistente\nEl registro buscado no existe.", mensajes.get(0));
        assertEquals("", nombre.getText());
        assertEquals(0, tel.getRowCount());
        // Same table but the wrong password "mala": two dialogs are answered, and the first
        // carries the connection error code ERROR-0.
        DakaForm sinAcceso = new DakaForm("prueba", CAMPOS, new Object[]{id}, new String[]{"localhost", "daka", "daka", "mala"});
        assertFalse(contestando(() -> sinAcceso.select("1"), JOptionPane.OK_OPTION, JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(0).contains("DAKA CLASS ERROR-0\n"));
    }

    @Test
    public void selectSinAvisoCallaLaClaveQueNoExiste() throws Exception {
        sql(REGISTRO_1);
        // The false flag suppresses the not-found dialog, so no answers are given and select just
        // returns false.
        assertFalse(contestando(() -> form.select("9", false)));
        assertTrue(contestando(() -> form.select("1", false)));
        assertEquals("Ana", nombre.getText());
    }

    @Test
    public void deleteBorraElRegistroCargadoTrasElSi() throws Exception {
        sql(REGISTRO_1, DETALLE_1);
        assertTrue(contestando(() -> form.select("1")));
        // Answering No keeps the record; after the later Yes call, index 0 of mensajes is that
        // call's confirmation text.
        assertFalse(contestando(() -> form.delete(), JOptionPane.NO_OPTION));
        assertEquals(1, filas("SELECT * FROM prueba").size());
        assertTrue(contestando(() -> form.delete(), JOptionPane.YES_OPTION));
        assertEquals("Eliminar\nEsta seguro que desea eliminar este registro???", mensajes.get(0));
        assertEquals(0, filas("SELECT * FROM prueba").size());
        assertEquals(0, filas("SELECT * FROM prueba_tel").size());
        assertEquals("", nombre.getText());
        assertEquals(0, tel.getRowCount());
    }

    @Test
    public void deleteSinRegistroCargadoMuestraSuError() throws Exception {
        // With nothing loaded the confirmation still comes first, so the DELETE error is the
        // second dialog.
        assertFalse(contestando(() -> form.delete(), JOptionPane.YES_OPTION, JOptionPane.OK_OPTION));
        assertTrue(mensajes.get(1).startsWith("DAKA FORM CLASS ERROR DELETE"));
    }

    @Test
    public void nuevoLimpiaElFormularioYElDetalle() throws Exception {
        sql(REGISTRO_1, DETALLE_1);
        assertTrue(contestando(() -> form.select("1")));
        form.nuevo();
        assertEquals("", id.getText());
        assertEquals("", notas.getText());
        // nuevo resets the combo to index 0, the Seleccionar... entry.
        assertEquals(0, ciudad.getSelectedIndex());
        assertFalse(activo.isSelected());
        assertEquals(0, tel.getRowCount());
    }

    @Test
    public void listaCargaLaFilaDelDobleClicOEnter() throws Exception {
        sql(REGISTRO_1, REGISTRO_2);
        form.lista(new String[]{"id", "nombre"});
        Window ventana = ventanaLista();
        JTable tabla = tabla(ventana);
        assertEquals(2, tabla.getRowCount());
        // Double-clicking row 1 loads Beto and closes the list window.
        elegir(tabla, 1, true);
        assertEquals("Beto", nombre.getText());
        assertFalse(ventana.isShowing());
        // The extra argument is a WHERE condition, here narrowing the list to one row.
        form.lista(new String[]{"id", "nombre"}, "id='1'");
        tabla = tabla(ventanaLista());
        assertEquals(1, tabla.getRowCount());
        elegir(tabla, 0, false);
        assertEquals("Ana", nombre.getText());
    }

    @Test
    public void listaInternalCargaLaFilaElegidaEnElEscritorio() throws Exception {
        sql(REGISTRO_1, REGISTRO_2);
        JDesktopPane escritorio = new JDesktopPane();
        form.listaInternal(new String[]{"id", "nombre"}, escritorio);
        // A fresh desktop each time makes frame 0 the list just opened.
        JInternalFrame lista = escritorio.getAllFrames()[0];
        JTable tabla = tabla(lista);
        assertEquals(2, tabla.getRowCount());
        elegir(tabla, 0, false);
        assertEquals("Ana", nombre.getText());
        // Choosing a row hides the internal frame.
        assertFalse(lista.isVisible());
        escritorio = new JDesktopPane();
        form.listaInternal(new String[]{"id", "nombre"}, "id='2'", escritorio);
        tabla = tabla(escritorio.getAllFrames()[0]);
        assertEquals(1, tabla.getRowCount());
        elegir(tabla, 0, true);
        assertEquals("Beto", nombre.getText());
    }

    @Test
    public void setComboBoxLlenaConSeleccionarYLosValores() throws Exception {
        JComboBox caja = new JComboBox();
        // false keeps both Puebla rows, and Seleccionar... comes first.
        form.setComboBox(caja, "prueba_ciu", "nombre", false);
        assertEquals(asList("Seleccionar...", "Leon", "Puebla", "Puebla"), elementos(caja));
        // The condition limits the rows and true removes duplicates, while ciudad, filled in
        // crear, keeps its own items.
        form.setComboBox(caja, "prueba_ciu", "nombre", "nombre='Puebla'", true);
        assertEquals(asList("Seleccionar...", "Puebla"), elementos(caja));
        assertEquals(asList("Seleccionar...", "Leon", "Puebla"), elementos(ciudad));
    }

    /**
     * Returns the first showing window whose class is list, failing the test if none is visible.
     */
    private static Window ventanaLista() {
        for (Window ventana : Window.getWindows()) {
            if (ventana instanceof list && ventana.isShowing()) {
                return ventana;
            }
        }
        throw new AssertionError("No se ve la lista");
    }

    /**
     * Searches nested containers depth-first and returns the first JTable found, or null.
     */
    private static JTable tabla(Container contenedor) {
        for (Component c : contenedor.getComponents()) {
            JTable tabla = c instanceof JTable ? (JTable) c : c instanceof Container ? tabla((Container) c) : null;
            if (tabla != null) {
                return tabla;
            }
        }
        return null;
    }

    /** Elige la fila con un doble clic o con Enter (dado a la tabla, tenga o no el foco). */
    private static void elegir(JTable tabla, int fila, boolean dobleClic) throws Exception {
        // invokeAndWait runs the selection and the event on the event thread and blocks until they
        // finish, so the assertions that follow see the loaded record.
        EventQueue.invokeAndWait(() -> {
            tabla.setRowSelectionInterval(fila, fila);
            if (dobleClic) {
                // A click count of 2 at point 5,5 is what makes this a double click.
                tabla.dispatchEvent(new MouseEvent(tabla, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            } else {
                KeyEvent enter = new KeyEvent(tabla, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
                // Calls each registered key listener's keyPressed directly rather than posting the
                // event to the queue.
                for (KeyListener oyente : tabla.getKeyListeners()) {
                    oyente.keyPressed(enter);
                }
            }
        });
    }

    /**
     * Copies the combo's items in display order so they can be compared as a list.
     */
    private static List<Object> elementos(JComboBox caja) {
        List<Object> elementos = new ArrayList<>();
        for (int i = 0; i < caja.getItemCount(); i++) {
            elementos.add(caja.getItemAt(i));
        }
        return elementos;
    }
}
