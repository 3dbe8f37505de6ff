package ru.velnevan.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Null clears the tint instead of setting a colour.
 */
fun ImageView.setTintColor(targetColor: Int?) {
    ImageViewCompat.setImageTintList(this, targetColor?.let { ColorStateList.valueOf(it) })
}

/**
 * Extension for imageView. Set image from [imageUrl] with [Glide]. Without saving to cache
 * @param imageUrl - [String] - url of image that you want to pass here from server.
 * @param onReady - function - called after successful loading
 * @param onFailed - function - called after loading error
 */
fun ImageView.setImageWithGlide(
    imageUrl: String,
    onReady: () -> Unit,
    onFailed: () -> Unit,
) {
    // Uses Glide's default disk cache strategy.
    Glide.with(this).load(imageUrl).listener(createDefaultLoadingListener(onReady, onFailed)).into(this)
}

/**
 * Extension for imageView. Set image from [imageUrl] with [Glide]. With saving to cache (OriginalImage,ScaledImage)
 * @param imageUrl - [String] - url of image that you want to pass here from server.
 * @param onSuccess - function - called after successful loading
 * @param onError - function - called after loading error
 */
fun ImageView.setImageWithGlideCacheEnabled(
    imageUrl: String,
    onSuccess: () -> Unit,
    onError: () -> Unit,
) {
    Glide
        .with(this)
        .load(imageUrl)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .listener(createDefaultLoadingListener(onSuccess, onError))
        .into(this)
}

/**
 * Both listener methods return false so Glide still sets the drawable or error placeholder on the
 * target itself; the callbacks only observe the result.
 */
private fun createDefaultLoadingListener(onReady: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) =
    object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ) = false.also { onReady?.invoke() }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean,
        ) = false.also { onFailed?.invoke() }

    }
