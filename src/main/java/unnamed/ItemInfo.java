package unnamed;

public final class ItemInfo {

	public String name;
	public byte type;
	public byte rarity;
	public short price;
}
