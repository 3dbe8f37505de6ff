/*
 * Builds GradientDrawable shapes and resolves color ints for ColorCodes entries. Each color comes
 * first from a MobilePalettesInteractor obtained from Koin and otherwise from the app's own color
 * resources. The drawable builders pass their code to findColor (with a Context) or
 * findColorToView (with a View), and both share one lazily resolved interactor held by this
 * singleton. The first color lookup triggers the Koin lookup. If that lookup throws, the result is
 * cached as null and never retried, so later lookups use only resources.
 */
package ru.velnevan.domain.interactor.mobile_palettes

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.utils.dp
import ru.velnevan.utils.dpf
import ru.velnevan.utils.getColorCompat

/**
 * As a Kotlin object, this holds the lazy interactor once per process and shares it with every
 * caller. The default lazy mode synchronizes the first resolution across threads.
 */
object PaletteUtils : KoinComponent {

    // Null when the interactor can't be resolved; colors then fall back to resources
    private val paletteInteractor by lazy {
        // The try wraps both lookup branches, so any exception from Koin, such as a missing
        // definition, becomes null instead of breaking a drawing call.
        try {
            if (this is KoinScopeComponent) {
                scope.get<MobilePalettesInteractor>()
            } else {
                // Resolves from Koin's root scope, so the interactor has to be registered there to
                // be found.
                getKoin().scopeRegistry.rootScope.get<MobilePalettesInteractor>()
            }
        } catch (e: Exception) {
            // Printed at most once, because lazy caches the null and does not run this block
            // again.
            e.printStackTrace()
            null
        }
    }

    /**
     * Fills an oval with the resolved color. The fallback color is read through the view's
     * context.
     */
    fun drawableOvalView(view: View, code: ColorCodes): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(findColorToView(view, code))
    }

    /**
     * Sets no shape, so GradientDrawable keeps its default rectangle with square corners.
     */
    fun drawableView(view: View, code: ColorCodes): Drawable = GradientDrawable().apply {
        setColor(findColorToView(view, code))
    }

    /**
     * The radius is converted by dpf against the same context used for the fallback color. The
     * default of 0 leaves corners square.
     */
    fun drawableContext(context: Context, code: ColorCodes, radius: Int = 0): Drawable = GradientDrawable().apply {
        cornerRadius = radius.dpf(context)
        setColor(findColor(context, code))
    }

    /**
     * Context-based twin of drawableOvalView. The color is resolved the same way, but without
     * needing a View.
     */
    fun drawableOval(context: Context, code: ColorCodes): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(findColor(context, code))
    }

    /**
     * Only a stroke is set and no fill color, so the oval's interior stays unpainted. The stroke
     * width passes through dp with the view's context.
     */
    fun drawableOvalStrokeView(view: View, size: Int, code: ColorCodes): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(size.dp(view.context), findColorToView(view, code))
    }

    /**
     * Context-based twin of drawableOvalStrokeView. The same size-to-width conversion is done with
     * the given context.
     */
    fun drawableOvalStroke(context: Context, size: Int, code: ColorCodes): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(size.dp(context), findColor(context, code))
    }

    /**
     * Returns an int color. This when is an expression with no else branch, so a new ColorCodes
     * entry needs a branch here and in findColorToView before the code compiles.
     */
    fun findColor(context: Context, code: ColorCodes) = when (code) {
        // Trace for LEAD1: if the interactor is null, or its findColor yields null for LEAD1, the
        // elvis operator falls through to R.color.lead_1 from the context. Otherwise the
        // interactor's color wins.
        ColorCodes.LEAD1 -> paletteInteractor?.findColor(ColorCodes.LEAD1) ?: context.getColorCompat(R.color.lead_1)
        ColorCodes.LEAD2 -> paletteInteractor?.findColor(ColorCodes.LEAD2) ?: context.getColorCompat(R.color.lead_2)
        ColorCodes.LEAD3 -> paletteInteractor?.findColor(ColorCodes.LEAD3) ?: context.getColorCompat(R.color.lead_3)
        ColorCodes.LEAD4 -> paletteInteractor?.findColor(ColorCodes.LEAD4) ?: context.getColorCompat(R.color.lead_4)
        ColorCodes.COAL1 -> paletteInteractor?.findColor(ColorCodes.COAL1) ?: context.getColorCompat(R.color.coal_1)
        ColorCodes.COAL2 -> paletteInteractor?.findColor(ColorCodes.COAL2) ?: context.getColorCompat(R.color.coal_2)
        ColorCodes.COAL3 -> paletteInteractor?.findColor(ColorCodes.COAL3) ?: context.getColorCompat(R.color.coal_3)
        ColorCodes.COAL4 -> paletteInteractor?.findColor(ColorCodes.COAL4) ?: context.getColorCompat(R.color.coal_4)
        ColorCodes.COAL5 -> paletteInteractor?.findColor(ColorCodes.COAL5) ?: context.getColorCompat(R.color.coal_5)
        ColorCodes.COAL6 -> paletteInteractor?.findColor(ColorCodes.COAL6) ?: context.getColorCompat(R.color.coal_6)
        ColorCodes.COAL7 -> paletteInteractor?.findColor(ColorCodes.COAL7) ?: context.getColorCompat(R.color.coal_7)
        ColorCodes.COAL8 -> paletteInteractor?.findColor(ColorCodes.COAL8) ?: context.getColorCompat(R.color.coal_8)
        // The POLLAR codes fall back to resources named polarr_, so the code and resource names
        // differ in spelling here.
        ColorCodes.POLLAR1 -> paletteInteractor?.findColor(ColorCodes.POLLAR1) ?: context.getColorCompat(R.color.polarr_1)
        ColorCodes.POLLAR2 -> paletteInteractor?.findColor(ColorCodes.POLLAR2) ?: context.getColorCompat(R.color.polarr_2)
        ColorCodes.POLLAR3 -> paletteInteractor?.findColor(ColorCodes.POLLAR3) ?: context.getColorCompat(R.color.polarr_3)
        ColorCodes.POLLAR4 -> paletteInteractor?.findColor(ColorCodes.POLLAR4) ?: context.getColorCompat(R.color.polarr_4)
        ColorCodes.POLLAR5 -> paletteInteractor?.findColor(ColorCodes.POLLAR5) ?: context.getColorCompat(R.color.polarr_5)
        ColorCodes.POLLAR6 -> paletteInteractor?.findColor(ColorCodes.POLLAR6) ?: context.getColorCompat(R.color.polarr_6)
        ColorCodes.POLLAR7 -> paletteInteractor?.findColor(ColorCodes.POLLAR7) ?: context.getColorCompat(R.color.polarr_7)
        // The COLOR and ACCENT codes follow the same pattern: the interactor first, then the
        // resource with the matching number.
        ColorCodes.COLOR1 -> paletteInteractor?.findColor(ColorCodes.COLOR1) ?: context.getColorCompat(R.color.color_1)
        ColorCodes.COLOR2 -> paletteInteractor?.findColor(ColorCodes.COLOR2) ?: context.getColorCompat(R.color.color_2)
        ColorCodes.COLOR3 -> paletteInteractor?.findColor(ColorCodes.COLOR3) ?: context.getColorCompat(R.color.color_3)
        ColorCodes.COLOR4 -> paletteInteractor?.findColor(ColorCodes.COLOR4) ?: context.getColorCompat(R.color.color_4)
        ColorCodes.ACCENT1 -> paletteInteractor?.findColor(ColorCodes.ACCENT1) ?: context.getColorCompat(R.color.accent_1)
        ColorCodes.ACCENT2 -> paletteInteractor?.findColor(ColorCodes.ACCENT2) ?: context.getColorCompat(R.color.accent_2)
        ColorCodes.ACCENT3 -> paletteInteractor?.findColor(ColorCodes.ACCENT3) ?: context.getColorCompat(R.color.accent_3)
        ColorCodes.ACCENT4 -> paletteInteractor?.findColor(ColorCodes.ACCENT4) ?: context.getColorCompat(R.color.accent_4)
        ColorCodes.ACCENT5 -> paletteInteractor?.findColor(ColorCodes.ACCENT5) ?: context.getColorCompat(R.color.accent_5)
        ColorCodes.ACCENT6 -> paletteInteractor?.findColor(ColorCodes.ACCENT6) ?: context.getColorCompat(R.color.accent_6)
    }

    /**
     * Same table as findColor, except that the fallback reads resources through view.context. The
     * interactor path does not use the view at all, so the two methods only differ when falling
     * back.
     */
    fun findColorToView(view: View, code: ColorCodes) = when (code) {
        ColorCodes.LEAD1 -> paletteInteractor?.findColor(ColorCodes.LEAD1) ?: view.context.getColorCompat(R.color.lead_1)
        ColorCodes.LEAD2 -> paletteInteractor?.findColor(ColorCodes.LEAD2) ?: view.context.getColorCompat(R.color.lead_2)
        ColorCodes.LEAD3 -> paletteInteractor?.findColor(ColorCodes.LEAD3) ?: view.context.getColorCompat(R.color.lead_3)
        ColorCodes.LEAD4 -> paletteInteractor?.findColor(ColorCodes.LEAD4) ?: view.context.getColorCompat(R.color.lead_4)
        ColorCodes.COAL1 -> paletteInteractor?.findColor(ColorCodes.COAL1) ?: view.context.getColorCompat(R.color.coal_1)
        ColorCodes.COAL2 -> paletteInteractor?.findColor(ColorCodes.COAL2) ?: view.context.getColorCompat(R.color.coal_2)
        ColorCodes.COAL3 -> paletteInteractor?.findColor(ColorCodes.COAL3) ?: view.context.getColorCompat(R.color.coal_3)
        ColorCodes.COAL4 -> paletteInteractor?.findColor(ColorCodes.COAL4) ?: view.context.getColorCompat(R.color.coal_4)
        ColorCodes.COAL5 -> paletteInteractor?.findColor(ColorCodes.COAL5) ?: view.context.getColorCompat(R.color.coal_5)
        ColorCodes.COAL6 -> paletteInteractor?.findColor(ColorCodes.COAL6) ?: view.context.getColorCompat(R.color.coal_6)
        ColorCodes.COAL7 -> paletteInteractor?.findColor(ColorCodes.COAL7) ?: view.context.getColorCompat(R.color.coal_7)
        ColorCodes.COAL8 -> paletteInteractor?.findColor(ColorCodes.COAL8) ?: view.context.getColorCompat(R.color.coal_8)
        // The POLLAR fallbacks here must name the same polarr_ resources as in findColor, or the
        // two methods would disagree for the same code.
        ColorCodes.POLLAR1 -> paletteInteractor?.findColor(ColorCodes.POLLAR1) ?: view.context.getColorCompat(R.color.polarr_1)
        ColorCodes.POLLAR2 -> paletteInteractor?.findColor(ColorCodes.POLLAR2) ?: view.context.getColorCompat(R.color.polarr_2)
        ColorCodes.POLLAR3 -> paletteInteractor?.findColor(ColorCodes.POLLAR3) ?: view.context.getColorCompat(R.color.polarr_3)
        ColorCodes.POLLAR4 -> paletteInteractor?.findColor(ColorCodes.POLLAR4) ?: view.context.getColorCompat(R.color.polarr_4)
        ColorCodes.POLLAR5 -> paletteInteractor?.findColor(ColorCodes.POLLAR5) ?: view.context.getColorCompat(R.color.polarr_5)
        ColorCodes.POLLAR6 -> paletteInteractor?.findColor(ColorCodes.POLLAR6) ?: view.context.getColorCompat(R.color.polarr_6)
        ColorCodes.POLLAR7 -> paletteInteractor?.findColor(ColorCodes.POLLAR7) ?: view.context.getColorCompat(R.color.polarr_7)
        ColorCodes.COLOR1 -> paletteInteractor?.findColor(ColorCodes.COLOR1) ?: view.context.getColorCompat(R.color.color_1)
        ColorCodes.COLOR2 -> paletteInteractor?.findColor(ColorCodes.COLOR2) ?: view.context.getColorCompat(R.color.color_2)
        ColorCodes.COLOR3 -> paletteInteractor?.findColor(ColorCodes.COLOR3) ?: view.context.getColorCompat(R.color.color_3)
        ColorCodes.COLOR4 -> paletteInteractor?.findColor(ColorCodes.COLOR4) ?: view.context.getColorCompat(R.color.color_4)
        // The ACCENT branches mirror findColor, so a change to any fallback resource has to be
        // made in both tables.
        ColorCodes.ACCENT1 -> paletteInteractor?.findColor(ColorCodes.ACCENT1) ?: view.context.getColorCompat(R.color.accent_1)
        ColorCodes.ACCENT2 -> paletteInteractor?.findColor(ColorCodes.ACCENT2) ?: view.context.getColorCompat(R.color.accent_2)
        ColorCodes.ACCENT3 -> paletteInteractor?.findColor(ColorCodes.ACCENT3) ?: view.context.getColorCompat(R.color.accent_3)
        ColorCodes.ACCENT4 -> paletteInteractor?.findColor(ColorCodes.ACCENT4) ?: view.context.getColorCompat(R.color.accent_4)
        ColorCodes.ACCENT5 -> paletteInteractor?.findColor(ColorCodes.ACCENT5) ?: view.context.getColorCompat(R.color.accent_5)
        ColorCodes.ACCENT6 -> paletteInteractor?.findColor(ColorCodes.ACCENT6) ?: view.context.getColorCompat(R.color.accent_6)
    }
}
