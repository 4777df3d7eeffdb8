/*
 * Plain mutable fields for one particle with no behaviour; unlike the firework spark, alpha here
 * is an int.
 */
package app.chatrobot.ui;

/** One particle of ParticleView (petal, snowflake, star, ...). */
public final class Particle {
    public float x;
    public float y;
    public float vx;
    public float vy;
    public float size;
    public float rotation;
    public float rotationSpeed;
    public float sway;
    public float phase;
    public int color;
    public int alpha;
    public boolean falling;
}
