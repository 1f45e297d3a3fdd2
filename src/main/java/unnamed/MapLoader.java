/*
 * Parses a binary animation resource into an AnimationData. loadMap reads its tables in a fixed
 * order and packs each into a flat array with a fixed stride. It then derives a bounding box for
 * each sequence from the sprite records and the rectangle table. Caller-supplied images fill the
 * per-image slots, with nulls dropped. The stream is closed whether parsing succeeds or throws,
 * and read errors propagate to the caller.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class MapLoader {
	
	/**
	 * fallbackFrames needs an entry for every image index stored in the resource, because entry i
	 * is read for each image i.
	 */
	public static AnimationData loadMap(String resourcePath, Image[] fallbackFrames) throws Exception {
        
        EntityList imagePool = new EntityList();
        short openEntries = 0;
        short[] sequenceIndex = null;
        short[] frameDefinitions = null;
        short[] sequenceRanges = null;
        short[] sequenceEntries = null;
        int[] frameTiming = null;
        int[] frameTransforms = null;
        short[] sequenceFlags = null;
        int[] animationFrames = null;
        short[] frameGeometry = null;
        short[] animationRanges = null;
        int[] collisionBoxes = null;
        AnimationData animationData = new AnimationData();
        DataInputStream input = new DataInputStream(new Object().getClass().getResourceAsStream(resourcePath));
        try {
            // A leading short and a UTF string are read and discarded so the stream reaches the
            // first table.
            input.readShort();
            input.readUTF();
            // The count is a byte, and each entry is two shorts, hence the shift by 1.
            sequenceIndex = new short[input.readByte() << 1];
            for (int i = 0; i < sequenceIndex.length; i += 2) {
                sequenceIndex[i] = input.readShort();
                sequenceIndex[i + 1] = input.readShort();
            }
            // Four slots per entry: a short, a signed byte widened to short, then two shorts.
            frameDefinitions = new short[input.readShort() << 2];
            for (int i = 0; i < frameDefinitions.length; i += 4) {
                frameDefinitions[i] = input.readShort();
                frameDefinitions[i + 1] = (short) input.readByte();
                frameDefinitions[i + 2] = input.readShort();
                frameDefinitions[i + 3] = input.readShort();
            }
            // This short is the total slot count of sprite records across all sequences, not a
            // record count; each record below fills four slots.
            sequenceRanges = new short[input.readShort()];
            sequenceEntries = new short[input.readShort() << 1];
            for (int i = 0; i < sequenceEntries.length; i += 2) {
                // For each sequence the pair holds the first and last (inclusive) slot of its
                // records in sequenceRanges. With zero records, last is first - 1, which the
                // bounds pass treats as empty. For example, 2 records starting at slot 8 give the
                // pair (8, 15).
                sequenceEntries[i] = openEntries;
                short entryCount = input.readShort();
                for (int j = 0; j < entryCount; j++) {
                    sequenceRanges[openEntries++] = input.readShort();
                    sequenceRanges[openEntries++] = input.readShort();
                    sequenceRanges[openEntries++] = input.readShort();
                    // The fourth slot is a flag byte; if bit 0 is set, the record is left out of
                    // the bounds pass.
                    sequenceRanges[openEntries++] = (short) input.readByte();
                }
                sequenceEntries[i + 1] = (short) (openEntries - 1);
            }
            // frameGeometry is sized for the total rectangle count up front and filled image by
            // image, so rectangle indices are global across images.
            short geometryCount = input.readShort();
            short imageCount = input.readByte();
            frameGeometry = new short[geometryCount << 2];
            short openGeometry = 0;
            short[] sourceFlags = new short[imageCount];
            short remainingSources = 0;
            for (int i = 0; i < imageCount; i++) {
                sourceFlags[i] = remainingSources;
                short frameCount = input.readShort();
                for (int j = 0; j < frameCount; j++) {
                    frameGeometry[openGeometry++] = input.readShort();
                    frameGeometry[openGeometry++] = input.readShort();
                    frameGeometry[openGeometry++] = input.readShort();
                    frameGeometry[openGeometry++] = input.readShort();
                }
                remainingSources += frameCount;
                // Images come from fallbackFrames, not from the stream. Null slots are skipped, so
                // pool positions shift down after each null.
                Image imageData = fallbackFrames[i];
                if (imageData != null) {
                   imagePool.add(imageData);
                }
            }
            // Five ints per entry: four shorts widened to int, then one int.
            frameTiming = new int[input.readShort() * 5];
            for (int i = 0; i < frameTiming.length; i += 5) {
                frameTiming[i] = input.readShort();
                frameTiming[i + 1] = input.readShort();
                frameTiming[i + 2] = input.readShort();
                frameTiming[i + 3] = input.readShort();
                frameTiming[i + 4] = input.readInt();
            }
            // Three ints per entry: two shorts, then an int; animationFrames below uses the same
            // layout.
            frameTransforms = new int[input.readShort() * 3];
            for (int i = 0; i < frameTransforms.length; i += 3) {
                frameTransforms[i] = input.readShort();
                frameTransforms[i + 1] = input.readShort();
                frameTransforms[i + 2] = input.readInt();
            }
            animationFrames = new int[input.readShort() * 3];
            for (int i = 0; i < animationFrames.length; i += 3) {
                animationFrames[i] = input.readShort();
                animationFrames[i + 1] = input.readShort();
                animationFrames[i + 2] = input.readInt();
            }
            collisionBoxes = new int[input.readShort() * 5];
            for (int i = 0; i < collisionBoxes.length; i += 5) {
                collisionBoxes[i] = input.readShort();
                collisionBoxes[i + 1] = input.readShort();
                collisionBoxes[i + 2] = input.readShort();
                collisionBoxes[i + 3] = input.readShort();
                collisionBoxes[i + 4] = input.readInt();
            }
            animationRanges = new short[input.readShort() << 1];
            for (int i = 0; i < animationRanges.length; i += 2) {
                animationRanges[i] = input.readShort();
                animationRanges[i + 1] = input.readShort();
            }
        } catch (Exception ex) {
           throw ex;
        } finally {
           // Runs on both success and failure, so the stream is released before any exception
           // leaves.
           input.close();
        }
        // Bounding box (x, y, width, height) of the visible sprites of each sequence
        int sequenceCount = sequenceEntries.length >> 1;
        // Four shorts per sequence: x, y, width, height.
        sequenceFlags = new short[sequenceCount << 2];
        for (int i = 0; i < sequenceCount; i++) {
            boolean firstSprite = true;
            short minX = 0;
            short minY = 0;
            short maxX = 0;
            short maxY = 0;
            short sequenceStart = sequenceEntries[i << 1];
            short sequenceEnd = sequenceEntries[(i << 1) + 1];
            // Any sequence with at least one record has last at least first + 3, so this test
            // separates empty sequences.
            if (sequenceEnd > sequenceStart) {
                // The shift applies after the addition: slots 8..15 give (15 - 8 + 1) >> 2 = 2
                // records.
                int spriteCount = sequenceEnd - sequenceStart + 1 >> 2;
                for (int j = 0; j < spriteCount; j++) {
                    short spriteFlags = sequenceRanges[sequenceStart + (j << 2) + 3];
                    if ((spriteFlags & 1) == 0) {
                        short spriteIndex = sequenceRanges[sequenceStart + (j << 2)];
                        short spriteX = sequenceRanges[sequenceStart + (j << 2) + 1];
                        short spriteY = sequenceRanges[sequenceStart + (j << 2) + 2];
                        // Record slot 0 indexes frameGeometry, whose third and fourth values are
                        // added to the record's position to give the right and bottom edges.
                        short spriteRight = (short) (spriteX + frameGeometry[(spriteIndex << 2) + 2]);
                        short spriteBottom = (short) (spriteY + frameGeometry[(spriteIndex << 2) + 3]);
                        // Example: a record at (2,3) on a 10x5 rectangle and one at (-4,1) on a
                        // 6x4 rectangle give min (-4,1) and max (12,8), stored as (-4,1,16,7).
                        if (firstSprite) {
                            minX = spriteX;
                            minY = spriteY;
                            maxX = spriteRight;
                            maxY = spriteBottom;
                            firstSprite = false;
                        } else {
                            if (spriteX < minX) {
                                minX = spriteX;
                            }
                            if (spriteY < minY) {
                                minY = spriteY;
                            }
                            if (spriteRight > maxX) {
                                maxX = spriteRight;
                            }
                            if (spriteBottom > maxY) {
                                maxY = spriteBottom;
                            }
                        }
                    }
                }
                // If every record has bit 0 set, firstSprite stays true and the box is stored as
                // all zeros.
                int boundsIndex = i << 2;
                sequenceFlags[boundsIndex] = minX;
                sequenceFlags[boundsIndex + 1] = minY;
                sequenceFlags[boundsIndex + 2] = (short) (maxX - minX);
                sequenceFlags[boundsIndex + 3] = (short) (maxY - minY);
            } else {
				// Empty sequences keep x and y at 0 and mark width and height as -1.
				int boundsIndex = i << 2;
                sequenceFlags[boundsIndex + 2] = -1;
                sequenceFlags[boundsIndex + 3] = -1;
            }
        }
		Image[] nonNullPool = new Image[imagePool.size];
		for (int i = 0; i < imagePool.size; i++) {
			nonNullPool[i] = (Image) imagePool.get(i);
		}
		animationData.frameData = nonNullPool;
		// Each table is handed over as built, and these assignments fix its field; for example,
		// sequenceEntries goes to hitboxesB.
		animationData.frameIdsA = sequenceIndex;
        animationData.frameIdsB = frameDefinitions;
		animationData.hitboxesB = sequenceEntries;
        animationData.frameIdsC = sequenceRanges;
        animationData.frameIdsD = frameGeometry;
        animationData.frameTimesA = frameTiming;
        animationData.frameTimesB = frameTransforms;
        animationData.frameOffsetsX = animationFrames;
        animationData.frameOffsetsY = collisionBoxes;
        animationData.hitboxesA = animationRanges;
        animationData.sequenceBounds = sequenceFlags;
        return animationData;
	}
}
