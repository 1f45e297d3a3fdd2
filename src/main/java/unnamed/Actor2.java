package unnamed;

public interface Actor2 {
    byte getKind();
    void onTouch();
    int getWidth();
    int getHeight();
}
