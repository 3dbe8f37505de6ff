/*
 * Relays video frames to a replaceable target sink and drops them while the target is null.
 */
package ru.velnevan.domain.services.webrtc.video_sinks

import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class RemoteVideoSink : VideoSink {
    private var target: VideoSink? = null

    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        target?.onFrame(frame)
    }

    @Synchronized
    fun setTarget(target: VideoSink?) {
        this.target = target
    }
}
