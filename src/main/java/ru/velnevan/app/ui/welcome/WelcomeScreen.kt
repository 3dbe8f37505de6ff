/*
 * Shows a looping video from the app's assets behind two buttons: one opens phone login and the
 * other goes to the main screen as a guest. initView finds the views, builds a fresh player and
 * queues the clip. onResume prepares and starts playback, onPause and onStop pause it, and
 * onDestroy stops, empties and releases the player.
 */
package ru.velnevan.app.ui.welcome

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.views.TranslatableTextDrView

class WelcomeScreen : BaseFragment(R.layout.s_welcome) {

    private var vPlayer: PlayerView? = null
    private var bGuest: TranslatableTextDrView? = null
    private var bLogIn: TranslatableTextDrView? = null
    private var exoPlayer: ExoPlayer? = null
    private var mediaItem: MediaItem? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        //init
        with(view) {
            vPlayer = findViewById(R.id.vPlayer)
            bGuest = findViewById(R.id.bGuest)
            bLogIn = findViewById(R.id.bLogIn)
        }

        //player
        exoPlayer?.release()
        // Any earlier player is released first, so a second initView call does not leave an old
        // instance running.
        exoPlayer = ExoPlayer.Builder(view.context).build()
        vPlayer?.apply {
            player = exoPlayer
            requestFocus()
        }

        mediaItem = MediaItem.Builder().setUri(Uri.parse("asset:///video/v3_10_sec.mp4")).build()
        exoPlayer?.setMediaItem(mediaItem!!)
        // REPEAT_MODE_ALL restarts the clip when it ends, so it loops for as long as the screen is
        // playing.
        exoPlayer?.repeatMode = Player.REPEAT_MODE_ALL

        //listeners
        bLogIn?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen.newInstance(true))
        }

        bGuest?.setOnClickListener {
            // Unlike login, which uses showScreen, the guest path calls resetStackAndShowScreen.
            screensManager.resetStackAndShowScreen(MainScreen())
        }
    }

    override fun onResume() {
        super.onResume()
        // prepare() loads the queued item. playWhenReady and play() let playback begin as soon as
        // enough is buffered.
        exoPlayer?.prepare()
        exoPlayer?.playWhenReady = true
        exoPlayer?.play()
    }

    override fun onPause() {
        super.onPause()
        exoPlayer?.pause()
        exoPlayer?.playWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        exoPlayer?.pause()
        exoPlayer?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped, emptied and released here.
        exoPlayer?.stop()
        exoPlayer?.clearMediaItems()
        exoPlayer?.release()
        // With the field null, every later exoPlayer?. call does nothing, and a new initView
        // builds a fresh player.
        exoPlayer = null
    }
}
