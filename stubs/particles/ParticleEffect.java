// Stand-in for a particle-system library's ParticleSystem, under the name the app imports: a burst
// of copies of one drawable, drawn on a view laid over the activity's content. explode(x, y, rate,
// time) emits rate particles per second at screen point (x, y) for time ms; each flies off at a
// speed and angle picked in setSpeedRange (dp per ms, degrees), is pulled by the acceleration of
// setDirection (dp per ms², at an angle in degrees), spins as the Particle entries in particles
// say, and disappears after timeToLive ms. At most maxParticles are alive at once. The overlay
// removes itself when the last particle is gone.
package particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import particleparts.Particle;

/**
 * One ValueAnimator runs for emitMillis plus timeToLive and drives the whole burst. On each frame
 * it counts the particles due so far from the elapsed time, capped at emitMillis; at 50 per second
 * and 300 ms that is 15. Field then emits up to that count, and any particle over the maxParticles
 * cap is counted but never added, so it is skipped rather than postponed. Each particle's position
 * and rotation are computed from its birth time, not stepped frame by frame. Its spin comes from
 * the last Particle entry, and with no entries it does not spin.
 */
public class ParticleEffect {
    public final List<Particle> particles = new ArrayList<>();

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private float accelerationX;
    private float accelerationY;

    public ParticleEffect(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRes, activity.getTheme());
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public void setSpeedRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed * density;
        this.maxSpeed = maxSpeed * density;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    public void setDirection(float acceleration, int angle) {
        double radians = Math.toRadians(angle);
        accelerationX = (float) (acceleration * density * Math.cos(radians));
        accelerationY = (float) (acceleration * density * Math.sin(radians));
    }

    public void explode(int x, int y, final int particlesPerSecond, final int emitMillis) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        final Field field = new Field(activity, x - origin[0], y - origin[1]);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(emitMillis + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = animation.getCurrentPlayTime();
                long due = Math.min(now, emitMillis) * particlesPerSecond / 1000;
                field.advance(now, due);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(field);
            }
        });
        animator.start();
    }

    private static final class Spark {
        long born;
        float speedX;
        float speedY;
        float rotationSpeed;
        float x;
        float y;
        float rotation;
    }

    private final class Field extends View {
        private final float originX;
        private final float originY;
        private final List<Spark> alive = new ArrayList<>();
        private long emitted;

        Field(Context context, float originX, float originY) {
            super(context);
            this.originX = originX;
            this.originY = originY;
        }

        void advance(long now, long due) {
            for (; emitted < due; emitted++) {
                if (alive.size() < maxParticles) {
                    alive.add(newSpark(now));
                }
            }
            for (Iterator<Spark> it = alive.iterator(); it.hasNext(); ) {
                Spark spark = it.next();
                float age = now - spark.born;
                if (age > timeToLive) {
                    it.remove();
                    continue;
                }
                spark.x = originX + spark.speedX * age + accelerationX * age * age / 2;
                spark.y = originY + spark.speedY * age + accelerationY * age * age / 2;
                spark.rotation = spark.rotationSpeed * age / 1000;
            }
            invalidate();
        }

        private Spark newSpark(long now) {
            Spark spark = new Spark();
            spark.born = now;
            float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
            double angle = Math.toRadians(minAngle + random.nextFloat() * (maxAngle - minAngle));
            spark.speedX = (float) (speed * Math.cos(angle));
            spark.speedY = (float) (speed * Math.sin(angle));
            for (Particle particle : particles) {
                spark.rotationSpeed = particle.pickRotationSpeed(random);
            }
            spark.x = originX;
            spark.y = originY;
            return spark;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int halfW = drawable.getIntrinsicWidth() / 2;
            int halfH = drawable.getIntrinsicHeight() / 2;
            for (Spark spark : alive) {
                canvas.save();
                canvas.translate(spark.x, spark.y);
                canvas.rotate(spark.rotation);
                drawable.setBounds(-halfW, -halfH, halfW, halfH);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
