/*
 * Lazily loads images from six groups, plus animation data, and caches each in static arrays by id
 * so that every resource is read at most once. initialize must run first. Until then every image
 * array is null, so getImage returns null, and getAnimation also returns null. getAnimation
 * fetches its images through getImage with group 0, so an animation shares those images with the
 * group 0 cache.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Image cache - loads images on demand and caches them
 */
public final class ImageCache {

	// Image groups
	public static AnimationData[] animations;
	public static Image[] gicoImages;
	public static Image[] gtextureImages;
	public static Image[] generalImages;
	public static Image[] ganiImages;
	public static Image[] gtileImages;
	public static Image[] gbgImages;

	// Allocate the empty cache arrays
	public static void initialize() {
		// The array lengths set the valid id range for each group. For example, group 4 accepts
		// ids 0 to 5, and any higher id throws ArrayIndexOutOfBoundsException.
		animations = new AnimationData[72];

		ganiImages = new Image[84];
		gicoImages = new Image[57];
		gtextureImages = new Image[17];
		generalImages = new Image[13];

		gtileImages = new Image[6];
		gbgImages = new Image[7];
	}

	/**
	 * On a cache miss the path is built from the group and id. For example, group 2 with id 7
	 * reads /gico/gico7.bin, and group 5 is the only group that reads a .png file. Whatever the
	 * loader returns is stored, so a null entry is retried on the next call.
	 */
	public static Image getImage(byte group, short id) {
		Image[] arr = getImageArray(group);
		if (arr == null) {
			return null;
		}
		if (arr[id] == null) {
			switch (group) {
				case 0:
					arr[id] = ImageLoader.loadPng("/gani/gani" + id + ".bin");
					return arr[id];
				case 1:
					arr[id] = ImageLoader.loadPng("/gbg/gbg" + id + ".bin");
					return arr[id];
				case 2:
					arr[id] = ImageLoader.loadPng("/gico/gico" + id + ".bin");
					return arr[id];
				case 3:
					arr[id] = ImageLoader.loadPng("/gtexture/gtexture" + id + ".bin");
					return arr[id];
				case 4:
					arr[id] = ImageLoader.loadPng("/gtile/gtile" + id + ".bin");
					return arr[id];
				case 5:
					arr[id] = ImageLoader.loadPng("/img/general" + id + ".png");
					return arr[id];
			}
		}
		return arr[id];
	}

	public static AnimationData getAnimation(short id) {
		if (animations == null) {
			return null;
		}
		// Once built, an animation is kept. If loading throws, the exception is printed and null
		// is returned, so the next call tries to build it again.
		if (animations[id] == null) {
			Image[] images = new Image[DataTables.animations[id].imageIds.length];
			for (int i = 0; i < images.length; i++) {
				images[i] = getImage((byte) 0, DataTables.animations[id].imageIds[i]);
			}
			try {
				System.out.println("Database.databaseAnimes[animationID].anu_id" + DataTables.animations[id].dataFile);
				animations[id] = MapLoader.loadMap("/dani/dani" + DataTables.animations[id].dataFile + ".bin", images);
				return animations[id];
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return animations[id];
		}
		return animations[id];
	}

	// Returns the image array for the given group
	private static Image[] getImageArray(byte group) {
		switch (group) {
			case 0:
				return ganiImages;
			case 1:
				return gbgImages;
			case 2:
				return gicoImages;
			case 3:
				return gtextureImages;
			case 4:
				return gtileImages;
			case 5:
				return generalImages;
			default:
				return null;
		}
	}
}
