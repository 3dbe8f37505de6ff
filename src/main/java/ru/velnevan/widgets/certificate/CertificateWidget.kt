/*
 * Shows a certificate thumbnail with its name. setData loads the image with Glide at a fixed size,
 * crops it and rounds its corners, and shows one rounded drawable while loading, on error and when
 * the source is null. It hides the name when it is blank, and tapping the image reports the item's
 * position.
 */
package ru.velnevan.widgets.certificate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class CertificateWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget {

    private lateinit var ivCertificateImage: ImageView
    private lateinit var tvCertificateName: TextView

    init {
        View.inflate(context, R.layout.w_doctor_certificate, this)

        ivCertificateImage = findViewById(R.id.ivCertificateImage)
        tvCertificateName = findViewById(R.id.tvCertificateName)
    }

    override fun setData(item: ItemData) {
        with(item as CertificateItem) {
            Glide
                .with(context)
                .load(image)
                .override(dp(132, context))
                .transform(
                    CenterCrop(),
                    RoundedCorners(dp(20, context))
                )
                .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
                .error(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
                .fallback(ru.velnevan.base.R.drawable.rectangle_fill_f0f0f0_radius_20dp)
                .into(ivCertificateImage)

            tvCertificateName.text = name
            // Blank names, including whitespace-only ones, pass true to goneIf.
            tvCertificateName.goneIf(item.name.isBlank())

            // Only the image is clickable, and it reports the position rather than the item.
            ivCertificateImage.setOnClickListener {
                onClick(position)
            }
        }
    }
}
