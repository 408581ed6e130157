/*
 * Declares an empty public class in package DAKA with no fields or methods.
 */
package DAKA;

public class NewClass {}
