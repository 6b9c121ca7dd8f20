// Stands for com.plattysoft.leonids.ParticleSystem (the Leonids particle library, which no registry
// here serves): the firework on the quest-completed screen and the snack-ad dialog. It takes the
// settings the screens give and draws nothing.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ParticleSystem {

    public interface ParticleInitializer {
        void initParticle(Particle particle, java.util.Random random);
    }

    public interface ParticleModifier {
        void apply(Particle particle, long milliseconds);
    }

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableIds, long timeToLive, int parentViewId) {
    }

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return this;
    }

    public ParticleSystem addInitializer(ParticleInitializer initializer) {
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        return this;
    }

    /**
     * Neither emit draws anything here, and no initializer or modifier is ever called. The library
     * adds particles to the parent view and animates them.
     */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
    }

    public void emit(View emitter, int particlesPerSecond) {
    }

    public void stopEmitting() {
    }

    public void cancel() {
    }
}
