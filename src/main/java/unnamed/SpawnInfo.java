/*
 * Plain holder pairing a data file id with a list of image ids; it has no behaviour.
 */
package unnamed;

public final class SpawnInfo
{
    public short dataFile;
    public short[] imageIds;
}
