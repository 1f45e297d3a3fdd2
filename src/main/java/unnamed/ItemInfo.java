/*
 * Plain data holder of public fields, with no methods at all.
 */
package unnamed;

public final class ItemInfo {

	public String name;
	public byte portrait;
	public byte icon;
	public short price;
}
