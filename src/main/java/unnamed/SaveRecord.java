/*
 * Mutable holder for a save's type, date and time fields, and saved flag, with no behaviour.
 */
package unnamed;

public final class SaveRecord {
    public byte type;
    public short year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public boolean saved;
}
