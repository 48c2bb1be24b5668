/*
 * Stand-in for the listener type of the native TTS engine that PttsM wraps (the engine's SDK is not
 * in the tree and not served). Only the two callbacks PttsM makes.
 */
package com.rallelix.selvytts;

public interface OnPttsStatusListener {
    void onSynthesize(int sessionId, short[] pcmSamples, short status, int sampleCount, int progress);

    void onFinish();
}
