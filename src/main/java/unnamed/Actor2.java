package unnamed;

public interface Actor2 {
    byte getFlip();
    void onSequenceEnd();
    int getScreenX();
    int getScreenY();
}
