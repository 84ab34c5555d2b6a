/*
 * Mutable holder pairing an integer id with date and message strings.
 */
package app.fertility.ui;

public class CycleDayRecord {
    public int id;
    public String date;
    public String message;
}
