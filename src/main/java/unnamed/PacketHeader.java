package unnamed;

// A condition of a script branch: type 0 a switch, 1 a scene variable against a value, 2 against another variable;
// logic 0 "or", else "and"
public final class PacketHeader {
	/**
	 * Holds data only; the codes in type and logic follow the comment above.
	 */
	public boolean expected;
	public short index;
	public byte type;
	public short logic;
	public byte comparison;
	public short value;
}
