package unnamed;

public final class LevelInfo {

    public String title;
    
    public short width;

    public byte layer;

}
