/*
 * Plays frame-based animations from a shared AnimationData table and draws each frame as a run of
 * four-short commands: image regions, arcs, lines, rectangles and rounded rectangles. setSequence
 * picks a sequence and resets to its first frame, setFrame looks up that frame's command range,
 * advance counts ticks and steps frames, and drawAll walks the range and dispatches each command
 * through drawCommand. The sequence, frame, tick and command-range fields set by these calls are
 * read by every counting, marker and drawing method. Subclasses supply the screen origin, the flip
 * mode and what happens when a non-looping sequence ends, and each draw method mirrors local
 * coordinates through getFlip before adding the origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ShapeRenderer {
	private AnimationData data;
	private int sequenceIndex;
	public int frameIndex;
	public int frameCount;
	/**
	 * Frame to jump back to after the last frame; a negative value makes advance call
	 * onSequenceEnd instead of looping.
	 */
	public int loopTarget;
	/**
	 * Ticks already spent on the current frame, compared against the frame's duration slot in
	 * frameIdsB.
	 */
	private int subStep;
	/**
	 * Index of the current frame's start and end pair in hitboxesB, which bounds its commands in
	 * frameIdsC.
	 */
	private int entryOffset;
	/**
	 * Filled by every getMarkerData call as x, y, width, height, so a returned array is
	 * overwritten by the next call.
	 */
	private int[] scratch = new int[4];

	public ShapeRenderer(AnimationData data) {
		this.data = data;
	}

	/**
	 * frameIdsA holds a first and last frame index per sequence, so a sequence whose pair is 4 and
	 * 7 gets frameCount 4.
	 */
	public final void setSequence(int i) {
		this.sequenceIndex = i;
		int i2 = this.sequenceIndex << 1;
		this.frameCount = (data.frameIdsA[i2 + 1] - data.frameIdsA[i2]) + 1;
		setFrame(0);
	}

	/**
	 * Each frame owns four shorts in frameIdsB: command-range index, duration in ticks, and x and
	 * y offsets; only the first is read here, and the tick count restarts.
	 */
	public final void setFrame(int i) {
		this.frameIndex = i;
		this.subStep = 0;
		this.entryOffset = data.frameIdsB[(data.frameIdsA[this.sequenceIndex << 1] + this.frameIndex) << 2];
	}

	/**
	 * Commands are four shorts (index, x, y, type); the loop skips straight to the type short and
	 * counts entries of type 15.
	 */
	public final int countMarkers() {
		int count = 0;
		int i2 = data.hitboxesB[this.entryOffset << 1];
		short end = data.hitboxesB[(this.entryOffset << 1) + 1];
		while (i2 < end) {
			i2 += 3;
			if ((byte) data.frameIdsC[i2++] == 15) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the box of the i2-th type-15 command, with its size taken from the hitboxesA pair at
	 * the command's index, or null when the frame has fewer markers.
	 */
	public final int[] getMarkerData(int i2) {
		int markerIndex = -1;
		int i3 = data.hitboxesB[this.entryOffset << 1];
		short end = data.hitboxesB[(this.entryOffset << 1) + 1];
		while (i3 < end) {
			short s1 = data.frameIdsC[i3++];
			int i4 = data.frameIdsC[i3++];
			int i5 = data.frameIdsC[i3++];
			if ((byte) data.frameIdsC[i3++] == 15 && ++markerIndex == i2) {
				int i6 = s1 << 1;
				this.scratch[2] = data.hitboxesA[i6];
				this.scratch[3] = data.hitboxesA[i6 + 1];
				byte flip;
				// Mirroring moves the box to the far side of the origin: x 10 with width 20
				// becomes -30, so the box spans -30 to -10 instead of 10 to 30.
				if ((flip = getFlip()) == 1) {
					i4 = -i4 - this.scratch[2];
				} else if (flip == 2) {
					i5 = -i5 - this.scratch[3];
				}
				this.scratch[0] = i4;
				this.scratch[1] = i5;
				return this.scratch;
			}
		}
		return null;
	}

	/**
	 * Stays on a frame until subStep reaches its duration, then steps on; at the last frame it
	 * either calls onSequenceEnd and leaves the frame unchanged, or sets frameIndex to loopTarget
	 * - 1 so the increment lands on loopTarget.
	 */
	public final void advance() {
		int i = data.frameIdsA[this.sequenceIndex << 1] + this.frameIndex;
		if (this.subStep < data.frameIdsB[(i << 2) + 1]) {
			this.subStep++;
			return;
		}
		if (this.frameIndex >= this.frameCount - 1) {
			if (this.loopTarget < 0) {
				onSequenceEnd();
				return;
			}
			this.frameIndex = this.loopTarget - 1;
		}
		setFrame(this.frameIndex + 1);
		int i2 = data.frameIdsA[this.sequenceIndex << 1] + this.frameIndex;
		short offsetX = data.frameIdsB[(i2 << 2) + 2];
		short offsetY = data.frameIdsB[(i2 << 2) + 3];
		// The new frame's offsets go to setOffset with the same sign flip the draw methods apply
		// to coordinates.
		setOffset(getFlip() == 1 ? -offsetX : (int) offsetX, getFlip() == 2 ? -offsetY : (int) offsetY);
		// The frame change itself counts as the first tick of the new frame.
		this.subStep++;
	}

	public final void drawAll(Graphics graphics) {
		int i = data.hitboxesB[this.entryOffset << 1];
		short end = data.hitboxesB[(this.entryOffset << 1) + 1];
		while (i < end) {
			short s1 = data.frameIdsC[i++];
			drawCommand(graphics, data.frameIdsC[i++], data.frameIdsC[i++], s1, (byte) data.frameIdsC[i++]);
		}
	}

	/**
	 * Odd types read their parameters from a per-primitive table at i4 times the record size; 3, 9
	 * and 13 are the filled forms, and any other odd type, including the marker type 15, draws
	 * nothing.
	 */
	public final void drawCommand(Graphics graphics, int i2, int i3, int i4, byte b) {
		// Even command bytes are image regions: bits 3-7 select the atlas, bits 1-2 the flip.
		if ((b & 1) == 0) {
			byte flipBits;
			drawImageRegion(graphics, i2, i3, (byte) ((b & 248) >> 3), i4, (byte) ((flipBits = (byte) (b & 7)) >> 1));
			return;
		}
		if (b == 1 || b == 3) {
			int offset = i4 * 5;
			drawArcShape(graphics, i2, i3, data.frameTimesA[offset], data.frameTimesA[offset + 1], data.frameTimesA[offset + 2], data.frameTimesA[offset + 3], data.frameTimesA[offset + 4], b == 3);
			return;
		}
		if (b == 5) {
			int offset = i4 * 3;
			drawLineShape(graphics, i2, i3, data.frameTimesB[offset], data.frameTimesB[offset + 1], data.frameTimesB[offset + 2]);
			return;
		}
		if (b == 7 || b == 9) {
			int offset = i4 * 3;
			drawRectShape(graphics, i2, i3, data.frameOffsetsX[offset], data.frameOffsetsX[offset + 1], data.frameOffsetsX[offset + 2], b == 9);
			return;
		}
		if (b == 11 || b == 13) {
			int offset = i4 * 5;
			drawRoundRectShape(graphics, i2, i3, data.frameOffsetsY[offset], data.frameOffsetsY[offset + 1], data.frameOffsetsY[offset + 2], data.frameOffsetsY[offset + 3], data.frameOffsetsY[offset + 4], b == 13);
		}
	}

	/**
	 * Combines the region's own flip with the renderer's: equal flips cancel to no transform, a
	 * zero on either side leaves the other, and two different non-zero flips are reported and the
	 * region is not drawn.
	 */
	public final void drawImageRegion(Graphics graphics, int x, int y, byte atlasIndex, int regionIndex, byte type) {
		int offset = regionIndex * 4;
		short srcX = data.frameIdsD[offset++];
		short srcY = data.frameIdsD[offset++];
		short width = data.frameIdsD[offset++];
		short height = data.frameIdsD[offset];
		byte flip = getFlip();
		byte transform;
		if (type == flip) {
			transform = 0;
		} else {
			if (type != 0 && flip != 0) {
				System.out.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
				return;
			}
			transform = (byte) (type + flip);
		}
		if (flip == 1) {
			x = -x - width;
		} else if (flip == 2) {
			y = -y - height;
		}
		int drawX = x + getOffsetX();
		int drawY = y + getOffsetY();
		int rotation = 0;
		// Maps to MIDP Sprite transforms: 1 becomes TRANS_MIRROR, 2 becomes TRANS_MIRROR_ROT180 (a
		// vertical flip) and 3 becomes TRANS_ROT180.
		switch (transform) {
			case 0:
				rotation = 0;
				break;
			case 1:
				rotation = 2;
				break;
			case 2:
				rotation = 1;
				break;
			case 3:
				rotation = 3;
				break;
			default:
				break;
		}
		// Anchor 20 is TOP|LEFT, so drawX and drawY are the region's top-left corner after
		// mirroring.
		graphics.drawRegion((Image) data.frameData[atlasIndex], srcX, srcY, width, height, rotation, drawX, drawY, 20);
	}

	/**
	 * Endpoints are only negated, with no width term, because a line has no extent to shift back
	 * across the axis.
	 */
	public final void drawLineShape(Graphics graphics, int x1, int y1, int x2, int y2, int color) {
		byte flip;
		if ((flip = getFlip()) == 1) {
			x1 = -x1;
			x2 = -x2;
		} else if (flip == 2) {
			y1 = -y1;
			y2 = -y2;
		}
		int drawX1 = x1 + getOffsetX();
		int drawX2 = x2 + getOffsetX();
		int drawY1 = y1 + getOffsetY();
		int drawY2 = y2 + getOffsetY();
		graphics.setColor(color);
		graphics.drawLine(drawX1, drawY1, drawX2, drawY2);
	}

	public final void drawRectShape(Graphics graphics, int x, int y, int width, int height, int color, boolean fill) {
		graphics.setColor(color);
		byte flip;
		if ((flip = getFlip()) == 1) {
			x = -x - width;
		} else if (flip == 2) {
			y = -y - height;
		}
		int drawX = x + getOffsetX();
		int drawY = y + getOffsetY();
		if (fill) {
			graphics.fillRect(drawX, drawY, width, height);
			return;
		}
		graphics.drawRect(drawX, drawY, width, height);
	}

	public final void drawArcShape(Graphics graphics, int x, int y, int width, int height, int startAngle, int arcAngle, int color, boolean fill) {
		byte flip;
		if ((flip = getFlip()) == 1) {
			x = -x - width;
		} else if (flip == 2) {
			y = -y - height;
		}
		int drawX = x + getOffsetX();
		int drawY = y + getOffsetY();
		graphics.setColor(color);
		if (fill) {
			graphics.fillArc(drawX, drawY, width, height, startAngle, arcAngle);
			return;
		}
		graphics.drawArc(drawX, drawY, width, height, startAngle, arcAngle);
	}

	public final void drawRoundRectShape(Graphics graphics, int x, int y, int width, int height, int arcWidth, int arcHeight, int color, boolean fill) {
		byte flip;
		if ((flip = getFlip()) == 1) {
			x = -x - width;
		} else if (flip == 2) {
			y = -y - height;
		}
		int drawX = x + getOffsetX();
		int drawY = y + getOffsetY();
		graphics.setColor(color);
		if (fill) {
			graphics.fillRoundRect(drawX, drawY, width, height, arcWidth, arcHeight);
			return;
		}
		graphics.drawRoundRect(drawX, drawY, width, height, arcWidth, arcHeight);
	}

	public abstract int getOffsetX();
	public abstract int getOffsetY();
	public abstract void setOffset(int x, int y);
	public abstract byte getFlip();
	public abstract void onSequenceEnd();
}
