/*
 * Plain record of public fields with no behaviour of its own.
 */
package unnamed;

public final class TextRecord {
	public String name;
	public byte attack;
	public byte icon;
	public String description;
}
