package unnamed;

public final class TextRecord {
	public String name;
	public byte level;
	public byte kind;
	public String label;
}
