package com.rotar.apk_project

import android.media.MediaRecorder
import android.os.Bundle

import bridge.CallbackAdapter

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
    // The active recorder, read and cleared by the channel's handler.
    var mediaRecorder: MediaRecorder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMethodCallHandler("com.rotar.apk_project/audio", CallbackAdapter(0, this))
    }
}
