/*
 * Checks DakaUtil's date, number and SQL text helpers. These cover current date and time texts,
 * conversion between dd/MM/yyyy and the SQL yyyy-MM-dd form with and without hours, day arithmetic
 * and format detection. They also cover decimal and money formatting and the building of quoted
 * value lists and column assignments.
 */
package DAKA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DakaUtilTest {

    @Test
    public void fechasActualesConcuerdanEntreSi() {
        DakaUtil util = new DakaUtil();
        // The date must equal the day, month and year joined by slashes, each part in the same
        // padded form.
        assertEquals(DakaUtil.fechaActual(), util.diaActual() + "/" + util.mesActual() + "/" + util.anioActual());
        assertEquals(DakaUtil.fechaActualSQL(), DakaUtil.fechaToSQL(DakaUtil.fechaActual()));
        // hora() gives hours and minutes only, which identificaFormatoFecha classifies as HRS.
        assertEquals(DakaUtil.HRS, DakaUtil.identificaFormatoFecha(DakaUtil.hora()));
        assertTrue(DakaUtil.fechaHora().startsWith(DakaUtil.fechaActual() + " "));
        assertTrue(DakaUtil.fechaHoraSQL().startsWith(DakaUtil.fechaActualSQL() + " "));
    }

    @Test
    public void fechasVanYVienenDeSqlConYSinHoras() {
        assertEquals("2026-12-18", DakaUtil.fechaToSQL("18/12/2026"));
        assertEquals("18/12/2026", DakaUtil.fechaToSTD("2026-12-18"));
        assertEquals("2026-12-18 14:30", DakaUtil.fechaHoraToSQL("18/12/2026 14:30"));
        assertEquals("18/12/2026 14:30", DakaUtil.fechaHoraToSTD("2026-12-18 14:30:00"));
    }

    @Test
    public void laMascaraVaciaOLaFechaMalEscritaDanTextoVacio() {
        // Blank masks and incomplete texts give "" rather than a malformed date.
        assertEquals("", DakaUtil.fechaToSQL("  /  /    "));
        assertEquals("", DakaUtil.fechaHoraToSQL("  /  /       :  "));
        assertEquals("", DakaUtil.fechaHoraToSTD("    -  -     :  "));
        assertEquals("", DakaUtil.fechaToSQL("18/12/"));
        assertEquals("", DakaUtil.fechaHoraToSQL("18/12/2026"));
        assertEquals("", DakaUtil.fechaHoraToSTD("2026-12-18"));
        assertEquals("", DakaUtil.fechaFactura("2026-12-18"));
    }

    @Test
    public void lasHorasVanDe00A23() {
        // Hour 00 must stay 00 in both directions.
        assertEquals("2026-12-18 00:30", DakaUtil.fechaHoraToSQL("18/12/2026 00:30"));
        assertEquals("18/12/2026 00:30", DakaUtil.fechaHoraToSTD("2026-12-18 00:30:00"));
        TimeZone zona = TimeZone.getDefault();
        int hora = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // Picks the GMT offset that makes local time 15 o'clock: at 20:00 GMT, (15 - 20 + 36) % 24
        // - 12 = -5, and 20 - 5 = 15; offsets stay within -12 to +11. At 15 a 24-hour clock gives
        // "15", which sorts above "13", while a 12-hour clock would give "03".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - hora + 36) % 24 - 12)));
        try {
            assertTrue(DakaUtil.hora().compareTo("13") > 0);
            assertTrue(DakaUtil.fechaHora().substring(11).compareTo("13") > 0);
            assertTrue(DakaUtil.fechaHoraSQL().substring(11).compareTo("13") > 0);
        } finally {
            // Restores the default zone so later tests run in the usual one.
            TimeZone.setDefault(zona);
        }
    }

    @Test
    public void fechaFacturaEscribeElMes() {
        // The month is written as a capitalised Spanish name, with two spaces on each side of the
        // slashes.
        assertEquals("18  /  DICIEMBRE  /  2026", DakaUtil.fechaFactura("18/12/2026"));
        assertEquals("05  /  MARZO  /  2027", DakaUtil.fechaFactura("05/03/2027"));
    }

    @Test
    public void fechaMasYMenosCruzanMesesYAnios() {
        // 30 January plus 3 days crosses into February; 2026 is not a leap year, so 1 March minus
        // 1 day is the 28th.
        assertEquals("02/02/2026", DakaUtil.fechaMas("30/01/2026", 3));
        assertEquals("04/01/2027", DakaUtil.fechaMas("30/12/2026", 5));
        assertEquals("28/02/2026", DakaUtil.fechaMenos("01/03/2026", 1));
        assertEquals("31/12/2026", DakaUtil.fechaMenos("01/01/2027", 1));
    }

    @Test
    public void identificaFormatoFecha() {
        assertEquals(DakaUtil.SQL, DakaUtil.identificaFormatoFecha("2026-12-18"));
        assertEquals(DakaUtil.STD, DakaUtil.identificaFormatoFecha("18/12/2026"));
        assertEquals(DakaUtil.SQLHRS, DakaUtil.identificaFormatoFecha("2026-12-18 14:30"));
        assertEquals(DakaUtil.STDHRS, DakaUtil.identificaFormatoFecha("18/12/2026 14:30"));
        assertEquals(DakaUtil.HRS, DakaUtil.identificaFormatoFecha("14:30"));
        // A time with seconds matches no format and gives -1.
        assertEquals(-1, DakaUtil.identificaFormatoFecha("14:30:00"));
    }

    @Test
    public void numerosYMoneda() {
        // nDecimales pads to the given places; toMoneda adds comma thousands separators and two
        // decimals; toNumero strips commas; an empty text counts as 0.
        assertEquals("2.500", DakaUtil.nDecimales(2.5, 3));
        assertEquals("1,234.50", DakaUtil.toMoneda(1234.5));
        assertEquals("1,234.50", DakaUtil.toMoneda("1234.5"));
        assertEquals("1234567.8", DakaUtil.toNumero("1,234,567.8"));
        assertEquals(1234.5, DakaUtil.toNumeroDouble("1,234.5"), 0);
        assertEquals(0, DakaUtil.toNumeroDouble(""), 0);
    }

    @Test
    public void textoSqlDeListasYPares() {
        assertEquals("id, nombre, fecha", DakaUtil.enlistar(new String[]{"id", "nombre", "fecha"}));
        // Empty strings become an unquoted null and quotes are doubled; the model version builds
        // one list per row, writing a null cell as null too.
        assertEquals("'O''Hara', null, '1'", DakaUtil.enlistarVals(new String[]{"O'Hara", "", "1"}));
        DefaultTableModel modelo = new DefaultTableModel(new Object[][]{{"555-1", "casa"}, {"555-2", "d'Ana"}, {"555-3", null}}, new String[]{"tel", "tipo"});
        assertArrayEquals(new String[]{"'555-1', 'casa'", "'555-2', 'd''Ana'", "'555-3', null"}, DakaUtil.enlistarVals(modelo));
        // convine writes values unquoted, except that an empty value becomes null, while
        // convineVals quotes them; arrays of different lengths give "".
        assertEquals("id = 1, nombre = null", DakaUtil.convine(new String[]{"id", "nombre"}, new String[]{"1", ""}));
        assertEquals("id = '1', nombre = 'O''Hara', fecha = null",
                DakaUtil.convineVals(new String[]{"id", "nombre", "fecha"}, new String[]{"1", "O'Hara", ""}));
        assertEquals("", DakaUtil.convineVals(new String[]{"id", "nombre"}, new String[]{"1"}));
    }
}
