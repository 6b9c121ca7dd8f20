// Stands for com.plattysoft.leonids.Particle (the Leonids particle library, which no registry here
// serves): one particle of the quest-completed firework, with the members the screen sets.
package com.plattysoft.leonids;

public class Particle {
    public float mScale = 1f;

    public void configure(long timeToLive, float emitterX, float emitterY) {
    }
}
