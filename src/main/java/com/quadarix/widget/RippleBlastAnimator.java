/*
 * Turns a captured badge bitmap into a particle burst animated over 300 ms. The constructor
 * samples a 15 by 15 grid of pixel colors into Particle objects, each with random size, arc and
 * timing from createParticle. It does not draw on its own: BadgeDragView.onDraw calls
 * drawParticles each frame. drawParticles moves every particle to the current animated value and
 * invalidates an enlarged area to request the next frame, and start sends the first invalidation.
 */
package com.quadarix.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;
import com.zenrevo.utils.DisplayUtils;

public class RippleBlastAnimator extends ValueAnimator {
    public static final int DURATION_MS = 300;
    
    private static final Interpolator INTERPOLATOR    = new AccelerateInterpolator(0.6f);
    /**
     * Animated values run from 0 to 1.4; Particle.update divides by this to get progress from 0 to
     * 1, and multiplies back so arcs run 40% past their landing point.
     */
    private static final float MAX_SCALE    = 1.4f;
    private static final int   EXPAND_FACTOR = 3;
    
    /**
     * These are static, so each new animator overwrites the pixel sizes for every instance; they
     * come from 5, 20, 2 and 1 dp.
     */
    private static float maxSpread;
    private static float jitter;
    private static float minRadius;
    private static float endRadius ;
    
    private BadgeDragView     view;
    private Paint  paint;
    private Rect   bounds;
    private Rect   expandedBounds;
    private Particle[] particles;
    
    public RippleBlastAnimator(BadgeDragView badgeDragView, Rect bounds, Bitmap bitmap) {
        setFloatValues(0.0f, MAX_SCALE);
        setDuration(RippleBlastAnimator.DURATION_MS);
        setInterpolator(INTERPOLATOR);
        maxSpread = (float) DisplayUtils.dpToPx(badgeDragView.getContext(), 5f);
        jitter = (float) DisplayUtils.dpToPx(badgeDragView.getContext(), 20f);
        minRadius = (float) DisplayUtils.dpToPx(badgeDragView.getContext(), 2f);
        endRadius = (float) DisplayUtils.dpToPx(badgeDragView.getContext(), 1f);
        this.paint = new Paint();
        this.view = badgeDragView;
        this.bounds = bounds;
        // The invalidation area is bounds grown by three times its width and height on each side,
        // e.g. Rect(80, 40, 120, 60) becomes (-40, -20, 240, 120).
        this.expandedBounds = new Rect(this.bounds.left - this.bounds.width() * EXPAND_FACTOR, this.bounds.top - this.bounds.height() * EXPAND_FACTOR, this.bounds.right + this.bounds.width() * EXPAND_FACTOR, this.bounds.bottom + this.bounds.height() * EXPAND_FACTOR);
        this.particles = new Particle[225];
        Random random = new Random(System.currentTimeMillis());
        // Splits the bitmap into 17 cells per axis and samples cells 1 through 15, skipping the
        // outer ring: a 34 px wide bitmap samples x = 2, 4, ..., 30. Under 17 px the cell size is
        // 0 and every sample reads pixel 0.
        int width = bitmap.getWidth() / 17;
        int height = bitmap.getHeight() / 17;
        for (int r = 0; r < 15; r++) {
            for (int c = 0; c < 15; c++) {
                this.particles[(r * 15) + c] = createParticle(bitmap.getPixel((c + 1) * width, (r + 1) * height), random);
            }
        }
    }
    
    private Particle createParticle(int color, Random random) {
        Particle particle = this.new Particle();
        particle.color = color;
        particle.radius = minRadius;
        // About 20% of particles grow toward maxSpread; the rest end between endRadius and
        // minRadius, so they shrink.
        if (random.nextFloat() < 0.2f) {
            particle.endRadius = minRadius + (maxSpread - minRadius) * random.nextFloat();
        } else {
            particle.endRadius = endRadius + (minRadius-endRadius) * random.nextFloat();
        }
        // One draw f picks the particle's class: under 0.2 keeps the base height and full span;
        // 0.2 to 0.8 raises the height by up to 20% and scales the span by 0.6; above 0.8 gets the
        // same height raise with span 0.3.
        float f = random.nextFloat();
        particle.peakHeight = bounds.height() * (0.18f * random.nextFloat() + 0.2f);
        particle.peakHeight = f < 0.2f ? particle.peakHeight : particle.peakHeight + particle.peakHeight * 0.2f * random.nextFloat();
        // The span is within plus or minus 0.9 times the bounds height, so particles fly left or
        // right.
        particle.horizontalSpan = bounds.height() * (random.nextFloat()- 0.5f) * 1.8f;
        particle.horizontalSpan = f < 0.2f ? particle.horizontalSpan : f < 0.8f ? particle.horizontalSpan * 0.6f : particle.horizontalSpan * 0.3f;
        // These coefficients make the arc rise by exactly peakHeight: update's y reduces to
        // originY - 4 * peakHeight * t * (1 - t) for t = tempAnimatedValue, which peaks at t =
        // 0.5.
        particle.arcA = (4f * particle.peakHeight) / particle.horizontalSpan;
        particle.arcB = -particle.arcA / particle.horizontalSpan;
        // Origins scatter within half of jitter around the center, shifted right by half the
        // bounds width.
        particle.originX = (((float) bounds.centerX()) + ((random.nextFloat() - 0.5f) * jitter)) + ((float) (bounds.width() / 2));
        particle.x = particle.originX;
        particle.y = particle.originY = ((float) bounds.centerY()) + ((random.nextFloat() - 0.5f) * jitter);
        // A delay of up to 14% and a fade cut of up to 40% of the run give each particle its own
        // visible window.
        particle.delayFraction = 0.14f * random.nextFloat();
        particle.fadeFraction = 0.4f * random.nextFloat();
        particle.alpha = 1.0f;
        return particle;
    }
    
    public void drawParticles(Canvas canvas) {
        // Draws only once started. Each call updates and draws, then invalidateBounds asks for
        // another frame, which keeps the loop going for the animator's duration.
        if (isStarted()) {
            for (Particle particle : this.particles) {
                particle.update(((Float) getAnimatedValue()).floatValue());
                if (particle.alpha > 0.0f) {
                    this.paint.setColor(particle.color);
                    // The particle's fade is multiplied with the color's own alpha.
                    this.paint.setAlpha((int) (((float) Color.alpha(particle.color)) * particle.alpha));
                    canvas.drawCircle(particle.x, particle.y, particle.radius, this.paint);
                }
            }
            invalidateBounds();
        }
    }
    
    @Override
    public void start() {
        // The first invalidation triggers onDraw, which starts the drawParticles loop.
        super.start();
        invalidateBounds();
    }
    
    private void invalidateBounds() {
        this.view.postInvalidate(this.expandedBounds.left, this.expandedBounds.top, this.expandedBounds.right, this.expandedBounds.bottom);
    }
    
    private class Particle {
        float alpha;
        int   color;
        float x;
        float y;
        float radius;
        float originX;
        float originY;
        float endRadius;
        float peakHeight;
        float horizontalSpan;
        float arcA;
        float arcB;
        float delayFraction;
        float fadeFraction;
        
        public void update(float animatedValue) {
            float progress = animatedValue / MAX_SCALE;
            // A particle is hidden before its delay and after its fade cut: delay 0.1 and fade 0.2
            // show it only while progress is between 0.1 and 0.8.
            if (progress < this.delayFraction || progress > 1.0f - this.fadeFraction) {
                this.alpha = 0.0f;
            } else {
                // Rescales the visible window to run from 0 to 1; in the example above, progress
                // 0.45 becomes 0.5.
                progress = (progress - this.delayFraction) / (((1.0f - this.delayFraction) - this.fadeFraction));
                float tempAnimatedValue = MAX_SCALE * progress;
                // Opacity falls linearly over the last 30% of the window: progress 0.85 gives
                // alpha 0.5.
                this.alpha = 1.0f - (progress >= 0.7f ? (progress - 0.7f) / 0.3f : 0.0f);
                this.x = this.originX + (this.horizontalSpan * tempAnimatedValue);
                // At t = 1.4 this gives originY + 2.24 * peakHeight, so particles end lower on
                // screen than where they started.
                this.y = (float) (this.originY - this.arcB * Math.pow((double) (this.horizontalSpan * tempAnimatedValue), 2.0d)) - (this.horizontalSpan * tempAnimatedValue * this.arcA);
                // The radius moves linearly from minRadius toward endRadius and, at t = 1.4, 40%
                // past it.
                this.radius = ((this.endRadius - minRadius) * tempAnimatedValue) + minRadius;
            }
        }
    }
}
