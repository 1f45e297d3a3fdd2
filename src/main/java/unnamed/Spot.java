/*
 * Places an animation at a movable point: the offset getters return posX and posY, setOffset
 * shifts them by deltas, and getFlip returns flip, which defaults to 0.
 */
package unnamed;

public final class Spot extends ShapeRenderer
{
	public int posX;
	private int posY;
	public byte flip;
	
	public Spot( AnimationData animation, int posX, int posY )
	{
		super( animation );
		this.posX = posX;
		this.posY = posY;
	}

	public final byte getFlip()
	{
		return this.flip;
	}

	public final void onSequenceEnd()
	{
	}

	public final int getOffsetX()
	{
		return this.posX;
	}

	public final int getOffsetY()
	{
		return this.posY;
	}

	public final void setOffset( int deltaX, int deltaY )
	{
		this.posX += deltaX;
		this.posY += deltaY;
	}
}
