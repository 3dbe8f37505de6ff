/*
 * Fills the view fields of SettingsMainFragment from an inflated layout. The fragment creates this
 * delegate with a reference to itself, then calls findViewsByIds with its root view. The delegate
 * assigns each field by looking up its id under that root. This only compiles while those fields
 * are writable from this class inside the module. Code that reads them must run after this call,
 * because before it the fields hold whatever the fragment declared initially.
 */
package ru.velnevan.app.ui.main.settings

import android.view.View

import ru.velnevan.app.R

/**
 * Turns off the IDE spell-check inspection for this class, whose field and id names are short
 * prefixed abbreviations.
 */
@Suppress("SpellCheckingInspection")
/**
 * Инструмент для поиска View с помощью findViewById.
 * Используется как делегат для SettingsMainFragment.
 */
internal class FindViewsDelegate(private val fragment: SettingsMainFragment) {

    /**
     * Поиск View с помощью findViewById
     * @param view корневое View, на котором будет вызываться findViewById
     */
    fun findViewsByIds(view: View) {
        // Inside with(fragment), this is the fragment, so every assignment writes a fragment
        // property. findViewById searches the given view and its descendants. An id that is absent
        // from that layout yields null instead of throwing here.
        with(fragment) {
            // Each field takes the view with the same-named id. When renaming a field or id, keep
            // both sides and the layout in step.
            this.tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
            this.bLogout = view.findViewById(R.id.bLogout)
            this.vgConnect = view.findViewById(R.id.vgConnect)
            this.bContacts = view.findViewById(R.id.bContacts)
            this.vgAboutUs = view.findViewById(R.id.vgAboutUs)
            this.vgBankCards = view.findViewById(R.id.vgBankCards)
            this.vgPhone = view.findViewById(R.id.vgPhone)
            this.vgEmail = view.findViewById(R.id.vgEmail)
            this.vgFiles = view.findViewById(R.id.vgFiles)
            this.vgRegion = view.findViewById(R.id.vgRegion)
            this.vgMedcars = view.findViewById(R.id.vgMedcars)
            this.vgHost = view.findViewById(R.id.vgHost)
            this.vAboutUsTitle = view.findViewById(R.id.vAboutUsTitle)
            this.vgDebug = view.findViewById(R.id.vgDebug)
            this.tvPhone = view.findViewById(R.id.tvPhone)
            this.tvEmail = view.findViewById(R.id.tvEmail)
            this.vFullScreenLoader = view.findViewById(R.id.vFullScreenLoader)
            this.vgContent = view.findViewById(R.id.vgContent)
            this.rvProductList = view.findViewById(R.id.rvProductList)
            this.llClinics = view.findViewById(R.id.llClinics)
            this.ivClinicIcon = view.findViewById(R.id.ivClinicIcon)
            this.tvClinicName = view.findViewById(R.id.tvClinicName)
            this.vgClinic = view.findViewById(R.id.vgClinic)
            this.tvApplicationVersion = view.findViewById(R.id.tvApplicationVersion)
            this.tvMedcardName = view.findViewById(R.id.tvMedcardName)
            this.tvAllMedcards = view.findViewById(R.id.tvAllMedcards)
            this.tvNumber = view.findViewById(R.id.tvNumber)
            this.tvPaymentsTitle = view.findViewById(R.id.tvPaymentsTitle)
            this.tvProductsTitle = view.findViewById(R.id.tvProductsTitle)
            this.tvHost = view.findViewById(R.id.tvHost)
            this.tvRegion = view.findViewById(R.id.tvRegion)
            this.vgNewsletter = view.findViewById(R.id.vgNewsletter)
            this.tvNewsletterTitle = view.findViewById(R.id.tvNewsletterTitle)
            this.swNewsletter = view.findViewById(R.id.swNewsletter)
            this.srlRefresh = view.findViewById(R.id.srlRefresh)
            this.lwMedcards = view.findViewById(R.id.lwMedcards)
            this.vRefresh = view.findViewById(R.id.vRefresh)
            this.vgDocuments = view.findViewById(R.id.vgDocuments)
            this.vDividerDoc = view.findViewById(R.id.vDividerDoc)
            this.vgFaq = view.findViewById(R.id.vgFaq)
        }
    }
}
