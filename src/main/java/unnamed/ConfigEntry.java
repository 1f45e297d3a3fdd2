/*
 * Plain record of public fields with no behaviour of its own.
 */
package unnamed;

public final class ConfigEntry {

	public String name;
	public byte icon;
	public String description;
	public String comment;
}
