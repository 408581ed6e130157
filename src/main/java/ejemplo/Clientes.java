/*
 * Builds a Swing window that edits one row of the clientes table at a time through a DakaForm. It
 * pairs five column names with five widgets by position, fills the city combo from the ciudades
 * table, and keeps the client's phones in a grid saved to the telefonos table. Each button hands
 * its work to a single DakaForm call, so the window itself holds no SQL. main merges the
 * command-line arguments over four default connection values and builds the window on the Swing
 * event thread.
 */
package ejemplo;

import DAKA.DakaForm;
import DAKA.DakaTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MaskFormatter;

/**
 * Ejemplo de un llamador de DAKA: la ventana de clientes (tabla clientes de schema.sql)
 * con sus telefonos como filas de detalle (tabla telefonos).
 * Argumentos: servidor, base de datos, usuario y password (localhost daka daka daka).
 */
public class Clientes extends JFrame {

    JTextField clave = new JTextField();
    JTextField nombre = new JTextField();
    JFormattedTextField alta;
    JComboBox ciudad = new JComboBox();
    JCheckBox activo = new JCheckBox("Activo");
    /**
     * Starts with no rows; its two columns map in order to the last two names given to the
     * DakaTable below.
     */
    DefaultTableModel telefonos = new DefaultTableModel(new String[]{"Telefono", "Tipo"}, 0);
    DakaForm form;

    public Clientes(String[] server) throws ParseException {
        super("Clientes");
        // MaskFormatter throws ParseException, which is why the constructor declares it and main
        // catches it; the mask accepts only digits in a dd/MM/yyyy shape.
        alta = new JFormattedTextField(new MaskFormatter("##/##/####"));
        // Names and widgets are matched by index, so a new column must be added to both arrays at
        // the same position.
        form = new DakaForm("clientes",
                new String[]{"clave", "nombre", "alta", "ciudad", "activo"},
                new Object[]{clave, nombre, alta, ciudad, activo}, server);
        // With false the combo keeps duplicate values; the form tests show true collapsing them to
        // one entry each.
        form.setComboBox(ciudad, "ciudades", "nombre", false);
        // The first name, clave, is the key column; with a null key the form tests show each
        // detail row stored under the loaded record's key, while telefono and tipo come from the
        // grid's two columns.
        form.setTables(new DakaTable[]{
            new DakaTable("telefonos", new String[]{"clave", "telefono", "tipo"}, null, telefonos)});

        JPanel campos = new JPanel(new GridLayout(0, 2));
        campos.add(new JLabel("Clave"));
        campos.add(clave);
        campos.add(new JLabel("Nombre"));
        campos.add(nombre);
        campos.add(new JLabel("Alta (dd/MM/yyyy)"));
        campos.add(alta);
        campos.add(new JLabel("Ciudad"));
        campos.add(ciudad);
        campos.add(new JLabel(""));
        campos.add(activo);

        JTable tabla = new JTable(telefonos);
        // Commits a cell still being edited when focus moves, for example to Guardar, so the typed
        // phone is in the model before it is saved.
        tabla.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        JPanel detalle = new JPanel(new BorderLayout());
        detalle.add(new JScrollPane(tabla), BorderLayout.CENTER);
        JButton agregar = new JButton("Agregar telefono");
        agregar.addActionListener(e -> telefonos.addRow(new String[]{"", ""}));
        detalle.add(agregar, BorderLayout.SOUTH);

        JPanel botones = new JPanel();
        boton(botones, "Nuevo", () -> form.nuevo());
        boton(botones, "Guardar", () -> form.guardar(false));
        boton(botones, "Buscar", () -> {
            // showInputDialog returns null on Cancel, so select runs only when the user confirmed
            // a key.
            String buscada = JOptionPane.showInputDialog(this, "Clave del cliente:");
            if (buscada != null) {
                form.select(buscada);
            }
        });
        boton(botones, "Eliminar", () -> form.delete());
        boton(botones, "Lista", () -> form.lista(new String[]{"clave", "nombre", "ciudad"}));

        getContentPane().add(campos, BorderLayout.NORTH);
        getContentPane().add(detalle, BorderLayout.CENTER);
        getContentPane().add(botones, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        pack();
    }

    private void boton(JPanel panel, String texto, Runnable accion) {
        JButton boton = new JButton(texto);
        boton.addActionListener(e -> accion.run());
        panel.add(boton);
    }

    public static void main(String[] args) {
        // Defaults run in order server, database, user, password; arraycopy overwrites only as
        // many as were given, so a single argument "db1" changes just the server and any arguments
        // past the fourth are ignored.
        String[] server = {"localhost", "daka", "daka", "daka"};
        System.arraycopy(args, 0, server, 0, Math.min(args.length, server.length));
        // Swing components are created on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> {
            try {
                new Clientes(server).setVisible(true);
            } catch (ParseException ex) {
                // A Runnable cannot throw a checked exception, so the mask error is rethrown
                // unchecked.
                throw new IllegalStateException(ex);
            }
        });
    }
}
