package unnamed;

public final class ConfigEntry {

	public String key;
	public byte type;
	public String value;
	public String comment;
}
