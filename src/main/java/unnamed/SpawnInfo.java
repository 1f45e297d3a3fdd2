package unnamed;

public final class SpawnInfo
{
    public short typeCode;
    public short[] rect;
}
