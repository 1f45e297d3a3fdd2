/*
 * Plain mutable record of four public fields, with no behaviour.
 */
package unnamed;

public final class Header
{
	public boolean enabled;
	public short code;
	public byte kind;
	public byte level;
}
