package DAKA;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Ayuda de las pruebas: la base de datos de .ci/run y los JOptionPane de la libreria,
 * que se contestan como lo haria el usuario.
 */
class Dialogos {

    static final String[] SERVER = {"localhost", "daka", "daka", "daka"};
    static final String URL = "jdbc:mysql://localhost/daka?noDatetimeStringSync=true";

    /** Titulo y mensaje de cada dialogo contestado en la ultima llamada a contestando. */
    static final List<String> mensajes = new ArrayList<>();

    /**
     * Corre la accion en otro hilo, contesta con cada respuesta el siguiente JOptionPane
     * que muestra y devuelve lo que la accion devuelve.
     */
    static <T> T contestando(Callable<T> accion, Object... respuestas) throws Exception {
        mensajes.clear();
        FutureTask<T> tarea = new FutureTask<>(accion);
        new Thread(tarea).start();
        for (Object respuesta : respuestas) {
            JOptionPane panel = esperar(tarea);
            JDialog dialogo = (JDialog) panel.getTopLevelAncestor();
            mensajes.add(dialogo.getTitle() + "\n" + panel.getMessage());
            EventQueue.invokeAndWait(() -> panel.setValue(respuesta));
        }
        return tarea.get(30, TimeUnit.SECONDS);
    }

    private static JOptionPane esperar(FutureTask<?> tarea) throws Exception {
        long fin = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < fin) {
            for (Window ventana : Window.getWindows()) {
                if (ventana instanceof JDialog && ventana.isShowing()) {
                    for (Component c : ((JDialog) ventana).getContentPane().getComponents()) {
                        if (c instanceof JOptionPane && ((JOptionPane) c).getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            return (JOptionPane) c;
                        }
                    }
                }
            }
            if (tarea.isDone()) {
                fail("Termino sin mostrar el dialogo esperado: " + tarea.get());
            }
            Thread.sleep(50);
        }
        fail("No aparecio el dialogo esperado");
        return null;
    }

    /** Corre sentencias SQL directamente, sin la libreria. */
    static void sql(String... sentencias) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "daka", "daka");
                Statement st = c.createStatement()) {
            for (String s : sentencias) {
                st.execute(s);
            }
        }
    }

    /** Las filas de la consulta, cada una con sus columnas unidas por "|". */
    static List<String> filas(String consulta) throws Exception {
        List<String> filas = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(URL, "daka", "daka");
                ResultSet rs = c.createStatement().executeQuery(consulta)) {
            while (rs.next()) {
                String fila = rs.getString(1);
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    fila += "|" + rs.getString(i);
                }
                filas.add(fila);
            }
        }
        return filas;
    }
}
