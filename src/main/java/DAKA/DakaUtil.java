/*
 * Converts dates and date-times between the dd/MM/yyyy display form and the yyyy-MM-dd SQL form,
 * and returns the current date or time in either form. It also formats numbers and money, and
 * builds SQL text: comma lists of quoted, escaped values for inserts and field = value pairs for
 * updates, where an empty string stands for null. Each method builds its own formatter inside the
 * call, so calls share no formatter state. The converters that parse with SimpleDateFormat log a
 * ParseException at SEVERE and return "" instead of throwing.
 */
package DAKA;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

public class DakaUtil {
    /**
     * Codes returned by identificaFormatoFecha. SQL and STD mark date-only text, SQLHRS and STDHRS
     * mark a date plus a time, and HRS marks a time alone; -1 is returned when none applies.
     */
    public static int SQL = 0;
    public static int STD = 1;
    public static int SQLHRS = 2;
    public static int STDHRS = 3;
    public static int HRS = 4;
    /**
     * Obtener Fecha Actual
     * @return
     */
    public static String fechaActual(){
        // Formats the current instant in the default time zone; dd and MM pad to two digits, so
        // day 7 of month 3 prints as "07/03/" followed by the four-digit year.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String buf = formato.format(new Date());
        return buf; 
    }
    
    /**
     * Same instant as fechaActual, in the yyyy-MM-dd order that fechaToSTD and the SQL converters
     * use.
     */
    public static String fechaActualSQL(){
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        String buf = formato.format(new Date());
        return buf;
    }
    
    /**
     * Uses the 24-hour clock, so a quarter past three in the afternoon is "15:15".
     */
    public static String hora(){
        SimpleDateFormat formato = new SimpleDateFormat("HH:mm");
        String buf = formato.format(new Date());
        return buf;
    }
    
    public static String fechaToSQL(String fechaStd){
        String buf;
        // The all-blank dd/MM/yyyy template counts as no date and yields "" without parsing or
        // logging; a null fechaStd throws NullPointerException here.
        if(!fechaStd.equals("  /  /    ")){
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd");

            Date utilDate = null;
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls
                // into the next month instead of failing; text that does not fit the pattern lands
                // in the catch and the caller gets "".
                utilDate = formato.parse(fechaStd);
            } catch (ParseException ex) {
                Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
            // The wrapper keeps the same millisecond value, so formatting with formato2 only
            // reorders the fields: day 07 of month 03 becomes "yyyy-03-07".
            java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
            buf = formato2.format(sqlDate);
        }else{
            buf = "";
        }
        return buf;
    }
    
    public static String fechaToSTD(String fechaSql){
        // Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException otherwise,
        // including for "", so unlike fechaToSQL this method passes bad input on as an exception.
        java.sql.Date date = java.sql.Date.valueOf(fechaSql);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String buf = formato.format(date);
        return buf;
    }
    
    public static String fechaHora(){
        // The same layout fechaHoraToSQL parses: the date, one space, then a 24-hour time.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String buf = formato.format(new Date());
        return buf; 
    }
    
    public static String fechaHoraSQL(){
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String buf = formato.format(new Date());
        return buf; 
    }
    
    public static String fechaHoraToSQL(String fechaHoraStd){
        String buf;
        // The all-blank template for the dd/MM/yyyy HH:mm layout returns "" untouched.
        if(!fechaHoraStd.equals("  /  /       :  ")){
            // kk reads hours on the 1-24 scale while the output uses HH (0-23); ordinary hours
            // such as 09 or 14 parse and print the same.
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy kk:mm");
            SimpleDateFormat formato2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date utilDate = null;
            try {
                utilDate = formato.parse(fechaHoraStd);
            } catch (ParseException ex) {
                Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
            java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
            // The time of day survives because the wrapper keeps the full millisecond value: an
            // input ending in 14:05 comes out ending in 14:05, with the date fields reordered to
            // yyyy-MM-dd.
            buf = formato2.format(sqlDate);
        }else{
            buf = "";
        }
        return buf;
    }
    
        public static String fechaHoraToSTD(String fechaHoraSql){
        String buf;
        // Reverse of fechaHoraToSQL; its own all-blank yyyy-MM-dd HH:mm template maps to "", and
        // unparseable text is logged and also gives "".
        if(!fechaHoraSql.equals("    -  -     :  ")){
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd kk:mm");
            SimpleDateFormat formato2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            Date utilDate = null;
            try {
                utilDate = formato.parse(fechaHoraSql);
            } catch (ParseException ex) {
                Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
            java.sql.Date sqlDate = new java.sql.Date(utilDate.getTime());
            buf = formato2.format(sqlDate);
        }else{
            buf = "";
        }
        return buf;
    }
    
    /**
     * Instance methods, unlike the rest of the class, so callers need a DakaUtil object; each
     * returns one zero-padded part of today's date, such as "03" for month 3.
     */
    public String diaActual(){
        SimpleDateFormat formato = new SimpleDateFormat("dd");
        String buf = formato.format(new Date());
        return buf;
    }
    
    public String mesActual(){
        SimpleDateFormat formato = new SimpleDateFormat("MM");
        String buf = formato.format(new Date());
        return buf;
    }
    
    public String anioActual(){
        SimpleDateFormat formato = new SimpleDateFormat("yyyy");
        String buf = formato.format(new Date());
        return buf;
    }
    /**
     * Crean los formatos de fecha de las facturas
     * @param fechaStd
     * @return 
     */
    public static String fechaFactura(String fechaStd){
        // Parses dd/MM/yyyy and rebuilds it with the month spelled out in capitals and wide
        // separators, so day 05 of month 03 gives "05  /  MARZO  /  " followed by the year;
        // unparseable input is logged and gives "".
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = formato.parse(fechaStd);
        } catch (ParseException ex) {
            Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        }
            
        SimpleDateFormat fdia = new SimpleDateFormat("dd");
        SimpleDateFormat fmes = new SimpleDateFormat("MM");
        SimpleDateFormat fanio = new SimpleDateFormat("yyyy");
        
        String dia = fdia.format(date);
        String mes = fmes.format(date);
        String anio = fanio.format(date);
        
        // MM applied to a parsed date always yields "01" to "12", so exactly one branch matches
        // and the month number never reaches the result.
        if(mes.equals("01")){
            mes = "ENERO";
        }else if(mes.equals("02")){
            mes = "FEBRERO";
        }else if(mes.equals("03")){
            mes = "MARZO";
        }else if(mes.equals("04")){
            mes = "ABRIL";
        }else if(mes.equals("05")){
            mes = "MAYO";
        }else if(mes.equals("06")){
            mes = "JUNIO";
        }else if(mes.equals("07")){
            mes = "JULIO";
        }else if(mes.equals("08")){
            mes = "AGOSTO";
        }else if(mes.equals("09")){
            mes = "SEPTIEMBRE";
        }else if(mes.equals("10")){
            mes = "OCTUBRE";
        }else if(mes.equals("11")){
            mes = "NOVIEMBRE";
        }else if(mes.equals("12")){
            mes = "DICIEMBRE";
        }
        
        return dia + "  /  " + mes + "  /  " + anio;
    }
    
    /**
     * Adds dias calendar days by round-tripping through fechaToSQL, so a blank or bad date turns
     * into "", fails the parse below, and is logged before "" is returned. Calendar.add carries
     * over month and year ends: day 30 of month 12 plus 5 gives day 04 of month 01 of the next
     * year.
     */
    public static String fechaMas(String fechaStd, int dias){
        try { 
            String buf = fechaToSQL(fechaStd);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date=sdf.parse(buf); 
            Calendar cal=new GregorianCalendar(); 
            cal.setTimeInMillis(date.getTime()); 
            cal.add(Calendar.DAY_OF_MONTH, dias); 
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
            Date datef = new Date(cal.getTimeInMillis());
            buf = sdf2.format(datef);
            return buf;
        } catch (ParseException ex) { 
            Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex); 
            return "";
        } 
    }
    
    /**
     * Mirror of fechaMas that negates dias before Calendar.add, so a negative dias moves forward:
     * fechaMenos(x, -2) equals fechaMas(x, 2).
     */
    public static String fechaMenos(String fechaStd, int dias){
        try { 
            String buf = fechaToSQL(fechaStd);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date=sdf.parse(buf); 
            Calendar cal=new GregorianCalendar(); 
            cal.setTimeInMillis(date.getTime()); 
            cal.add(Calendar.DAY_OF_MONTH, -dias); 
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
            Date datef = new Date(cal.getTimeInMillis());
            buf = sdf2.format(datef);
            return buf;
        } catch (ParseException ex) { 
            Logger.getLogger(DakaUtil.class.getName()).log(Level.SEVERE, null, ex); 
            return "";
        } 
    }
    
    /**
     * Classifies text only by the separators it contains and does not check the digits; "/" is
     * tested before "-", and ":" selects the variant with hours. A bare time must be shorter than
     * 8 characters, so "10:30" gives HRS while "10:30:00" falls through to -1, as does text with
     * no separator.
     */
    public static int identificaFormatoFecha(String fecha){
        int buf = -1;
        if(fecha.contains("/")){
            if(fecha.contains(":")){
                buf = DakaUtil.STDHRS;
            }else{
                buf = DakaUtil.STD;
            }
        }else if(fecha.contains("-")){
            if(fecha.contains(":")){
                buf = DakaUtil.SQLHRS;
            }else{
                buf = DakaUtil.SQL;
            }
        }else if(fecha.contains(":") && fecha.length() < 8){
            buf = DakaUtil.HRS;
        }
        
        return buf;
    }
    /**
     * Da formato a un numero con una cantidad fija de decimales.
     * @param numero
     * @param decimales
     * @return 
     */
    public static String nDecimales(Double numero, int decimales){
        // Setting both the minimum and maximum to decimales pads or rounds to exactly that many
        // digits; the default-locale format also groups thousands, so 1234.5 with 2 gives
        // "1,234.50" in an English locale. A null numero throws NullPointerException.
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(decimales);
        format.setMinimumFractionDigits(decimales);
        String buf = format.format(numero.doubleValue());
        return buf;
    }
    
    /**
     * Convierte de numero a modena para mostrar
     * @param amount
     * @return 
     */
    public static String toMoneda(Double amount){
        // The pattern caps the fraction at two digits and setMinimumFractionDigits forces two, so
        // 1234567.891 gives "1,234,567.89" and 5.0 gives "5.00"; DecimalFormat rounds half-even,
        // so 0.125 gives "0.12".
        DecimalFormat  myFormatter = new DecimalFormat("###,###.##");
        myFormatter.setMinimumFractionDigits(2);
        String amountOut = myFormatter.format(amount);
        return amountOut;
    }
    
    public static String toMoneda(String amount){
        // Commas are stripped first so already formatted text like "1,234.5" can be reformatted;
        // Double.valueOf throws NumberFormatException on "" or any non-numeric text.
        amount = toNumero(amount);
        DecimalFormat  myFormatter = new DecimalFormat("###,###.##");
        myFormatter.setMinimumFractionDigits(2);
        String amountOut = myFormatter.format(Double.valueOf(amount));
        return amountOut;
    }
    
    public static String toNumero(String amount) {
        // Removes every comma and nothing else, so "1,234.50" becomes "1234.50".
        String buf = amount.replace(",", "");
        return buf;
    }
    
    
    public static double toNumeroDouble(String amount) {
        // Empty text counts as zero; other text has its commas stripped before parsing, so
        // "1,234.50" gives 1234.5, and non-numeric text throws NumberFormatException.
        if(amount.equals(""))
            amount = "0.00";
        double var;
        String buf = amount.replace(",", "");
        var = Double.valueOf(buf);
        return var;
    }
    /**
     * Crea un string de elementos separados por coma de un arreglo
     * @param arg
     * @return 
     */
    public static String enlistar(String[] arg){
        // Puts ", " between elements and nothing after the last one: {"a","b","c"} gives "a, b, c"
        // and an empty array gives "". Elements are copied verbatim, without quotes.
        String buf = ""; 
        for(int i=0; i<arg.length; i++){
            if(i!=arg.length-1){
                buf+=arg[i] + ", ";
            }else{
                buf+=arg[i];
            }
        }
       return buf; 
    }
    /**
     * Escapa las diagonales invertidas y las comillas de un texto que ira entre comillas en SQL
     * @param arg
     * @return 
     */
    static String escapar(String arg){
        // Doubles every backslash and every single quote, so it's becomes it''s; package-private,
        // used by the value builders below.
        return arg.replace("\\", "\\\\").replace("'", "''");
    }
    /**
     * crea un pairo de Values para una instruccion SQL
     * @param arg
     * @return 
     */
    public static String enlistarVals(String[] arg){
       // Each empty string becomes an unquoted null, and every other value is escaped and
       // single-quoted: {"x", "", "it's"} gives "'x', null, 'it''s'". A null element throws
       // NullPointerException at equals.
       String buf="";
       for(int i=0; i<arg.length; i++){
           if(i!=arg.length-1){
               if(arg[i].equals(""))
                    buf+="null, ";
               else
                    buf+="'"+escapar(arg[i])+"', ";
           }else{
               if(arg[i].equals(""))
                    buf+="null";
               else
                    buf+="'"+escapar(arg[i])+"'";
           }
       }
       return buf;
    }
    /**
     * Crea por cada fila un pairo de valores que pueden ser utilizados en una instruction insert
     * @param values
     * @return 
     */
    public static String[] enlistarVals(DefaultTableModel values){
        // One string per row, so a model with no rows yields an empty array.
        String[] buf = new String[values.getRowCount()];
        for(int i=0; i<values.getRowCount(); i++){
            buf[i] = "";
            for(int j=0; j<values.getColumnCount(); j++){
                    // Here only a null cell becomes null; an empty string cell becomes '' because
                    // every non-null value, numbers included, goes through String.valueOf and
                    // quoting, so 7 becomes '7'.
                    String val = values.getValueAt(i, j) == null ? "null" : "'" + escapar(String.valueOf(values.getValueAt(i, j))) + "'";
                    if(j!=values.getColumnCount()-1){
                        buf[i] += val + ", ";
                    }else{
                        buf[i] += val;
                    }
            }
        }
        return buf;
    }
    /**
     * hace el siguiente formato campo=valor, campo=valor para un update.
     * Si el valor es vacio pondra null
     * @param fields
     * @param values 
     * @return 
     */
    public static String convine(String[] fields, String[] values){
        String buf="";
        // Arrays of different lengths give "" with no error. Values are inserted as given, with no
        // quotes or escaping, so they must already be SQL literals: fields {"a","b"} with values
        // {"5",""} give "a = 5, b = null".
        if(fields.length == values.length){
            for(int i=0; i<fields.length; i++){
                if(i!=fields.length-1){
                    if(values[i].equals(""))
                        buf+=fields[i] + " = null, ";
                    else
                        buf+=fields[i] + " = " + values[i] + ", ";
                }else{
                    if(values[i].equals(""))
                        buf+=fields[i] + " = null";
                    else
                        buf+=fields[i] + " = " + values[i];
                }
            }
        }
        return buf;
    }
    /**
     * hace el siguiente formato campo='valor', campo='valor' para un update.
     * Si el valor es vacio pondra null
     * @param fields
     * @param values 
     * @return 
     */
    public static String convineVals(String[] fields, String[] values){
        // Like convine, except that each non-empty value is escaped and single-quoted: {"nombre"}
        // with {"it's"} gives "nombre = 'it''s'". An empty value still gives an unquoted null, and
        // mismatched lengths give "".
        String buf="";
        if(fields.length == values.length){
            for(int i=0; i<fields.length; i++){
                if(i!=fields.length-1){
                    if(values[i].equals(""))
                        buf+=fields[i] + " = null, ";
                    else
                        buf+=fields[i] + " = '" + escapar(values[i]) + "', ";
                }else{
                    if(values[i].equals(""))
                        buf+=fields[i] + " = null";
                    else
                        buf+=fields[i] + " = '" + escapar(values[i]) + "'";
                }
            }
        }
        return buf;
    }
    
}
