/*
 * Mutable holder for a title, an animation id and a byte parameter, with no behaviour.
 */
package unnamed;

public final class LevelInfo {

    public String title;
    
    public short animationId;

    public byte param;

}
