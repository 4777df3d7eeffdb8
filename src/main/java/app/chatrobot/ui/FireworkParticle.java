/*
 * Plain mutable fields for one spark with no behaviour; its view reads and updates them.
 */
package app.chatrobot.ui;

/** One spark of FireworksView. */
public final class FireworkParticle {
    public float x;
    public float y;
    public float vx;
    public float vy;
    public float radius;
    public float alpha;
    public float life;
    public int color;
}
