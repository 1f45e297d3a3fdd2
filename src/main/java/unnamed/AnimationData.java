package unnamed;

// Parsed animation data
public final class AnimationData {

	/**
	 * The parser fills these arrays; nothing here checks their lengths against each other or
	 * sequenceBounds.
	 */
	public short[] frameIdsA;

	public short[] frameIdsB;

	public short[] frameIdsC;

	public short[] frameIdsD;

	public int[] frameTimesA;

	public int[] frameTimesB;

	public int[] frameOffsetsX;

	public int[] frameOffsetsY;

	public short[] hitboxesA;

	public short[] hitboxesB;

	// x, y, width, height of the visible sprites of each sequence (width and height -1 when it has none)
	public short[] sequenceBounds;

	public Object[] frameData;

}
