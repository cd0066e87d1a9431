// Stand-in for a particle-system library's rotation-speed initializer, under the name the app
// imports: each particle of a ParticleEffect starts spinning at a speed picked between the two
// values, in degrees per second.
package particleparts;

import java.util.Random;

public class Particle {
    private final float minSpeed;
    private final float maxSpeed;

    public Particle(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    /** A rotation speed for one new particle, in degrees per second. */
    public float pickRotationSpeed(Random random) {
        return minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
    }
}
