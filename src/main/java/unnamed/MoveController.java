/*
 * Drives the shared SaveManager.camera for scripted moves. moveToTarget and moveTo reset the view
 * to ColorBlend.startX/startY, drop the follow target and centre on a point, while followTarget
 * attaches a target and sets camera.following. Each of the three clears ready and sets state 0.
 * update then steps the camera every frame and, once it sees camera.following true, clears that
 * flag and sets ready, so callers can poll ready to learn when the move is done.
 */
package unnamed;

public final class MoveController {
    public byte state;
    public boolean ready = true;

    public MoveController() {
        ImageCache.getImage((byte) 5, (short) 1);
    }

    public final void moveToTarget(final Location gameObject) {
        SaveManager.camera.setView(ColorBlend.startX, ColorBlend.startY);
        SaveManager.camera.target = null;
        // the same steps as moveTo, but taking the point from a Location.
        SaveManager.camera.centerOn(gameObject.x, gameObject.y);
        this.ready = false;
        this.state = 0;
    }

    public final void update() {
        switch (this.state) {
            case 0: {
                this.advance();
                break;
            }
        }
    }

    public final void moveTo(final short n, final short n2) {
        SaveManager.camera.setView(ColorBlend.startX, ColorBlend.startY);
        SaveManager.camera.target = null;
        SaveManager.camera.centerOn(n, n2);
        this.ready = false;
        this.state = 0;
    }

    public final void followTarget(final Location target) {
        SaveManager.camera.target = target;
        SaveManager.camera.following = true;
        this.ready = false;
        this.state = 0;
    }

    /**
     * clearing camera.following here means ready is set once per move.
     */
    private void advance() {
        SaveManager.camera.update();
        if (SaveManager.camera.following) {
            SaveManager.camera.following = false;
            this.ready = true;
        }
    }
}
