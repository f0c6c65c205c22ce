/*
 * Callback interface with seven methods covering speaking, recognition start and stop, errors, and
 * a tagged text-to-action result.
 */
package com.dranemex.sdk.ad.listener;

import com.dranemex.sdk.ad.response.MKVoiceTextResponse;

public interface MKRecognizeVoiceListener {

    void onSpeakFinish();

    void startSpeak(String text);

    void onRecognize();

    void onStopRecognize(String text);

    void onError();

    void onRecognizeError();

    void onText2ActionComplete(int tag, MKVoiceTextResponse result);

}
