/*
 * Converts network models for the sign-up screen into presentation models for its widgets and into
 * full stories for the stories viewer. Each public method is an independent one-way mapping that
 * holds no state of its own. The only dependency is the injected date-time formatter, which only
 * mapReviews uses. Block mapping also fills in defaults: missing colours become "#ffffff", a
 * missing link becomes an empty string, and prices are split into a price text and a currency
 * text.
 */
package ru.velnevan.app.ui.main.sign_up

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.main.stories.Story
import ru.velnevan.app.ui.main.stories.StoryFrame
import ru.velnevan.app.ui.main.stories.StoryFrameAction
import ru.velnevan.app.ui.main.stories.StoryFrameContent
import ru.velnevan.data.api.network.models.BlockSignUpScreen
import ru.velnevan.data.api.network.models.BlockType
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.Review
import ru.velnevan.data.api.network.models.Stories
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.consultation.sign_up.ConsultationPresModel
import ru.velnevan.widgets.review.ReviewPresModel
import ru.velnevan.widgets.sign_up.BlockPresModel
import ru.velnevan.widgets.sign_up.CardPresModel
import ru.velnevan.widgets.sign_up.StoryPresModel

class SignUpWidgetMapper : KoinComponent {

    /**
     * Resolved lazily from Koin on first access, so a DateTimeFormatterManager definition must be
     * registered before mapReviews first runs.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()

    /**
     * Builds only the preview used in the stories list; the frames in content are not copied here.
     */
    fun mapStories(from: Stories): StoryPresModel {
        return StoryPresModel(
            id = from.id,
            title = from.title,
            imageUrl = from.imageUrl,
            read = from.read
        )
    }

    /**
     * Full story for the viewer: each content entry becomes one frame in the same order, so the
     * frame count equals the content size.
     */
    fun mapStory(from: Stories): Story {
        return Story(
            id = from.id,
            title = from.title,
            imageUrl = from.imageUrl,
            read = from.read,
            frames = from.content.map {
                // A StoryFrameAction is created for every frame even when action is absent, and in
                // that case all four of its fields are null.
                StoryFrame(
                    imageUrl = it.imageUrl,
                    content = StoryFrameContent(
                        id = it.id,
                        title = it.title,
                        titleColor = it.titleColor,
                        descriptions = it.description,
                        descriptionsColor = it.descriptionColor,
                        read = it.read,
                        action = StoryFrameAction(
                            text = it.action?.text,
                            url = it.action?.url,
                            textColor = it.action?.textColor,
                            backgroundColor = it.action?.backgroundColor
                        )
                    )
                )
            }
        )
    }

    /**
     * Produces one BlockPresModel per input block, in input order; a block with null cards keeps
     * null cards, otherwise its cards become a mutable list.
     */
    fun mapBlocks(from: List<BlockSignUpScreen>): List<BlockPresModel> {
        val list = mutableListOf<BlockPresModel>()

        from.forEach { block ->
            list.add(
                BlockPresModel(
                    title = block.title,
                    subtitle = block.subtitle,
                    cards = block.cards?.map { card ->
                        CardPresModel(
                            title = card.title,
                            subtitle = card.subtitle,
                            pictures = when {
                                // The picture variant is chosen by matching the card type against
                                // the BlockType values, and an unrecognised type gives null
                                // pictures.
                                card.type == BlockType.LONG.value -> {
                                    card.pictures.long
                                }
                                card.type == BlockType.SHORT.value -> {
                                    card.pictures.short
                                }
                                card.type == BlockType.TALL.value -> {
                                    card.pictures.tall
                                }
                                else -> null
                            },
                            backgroundColor = card.color?.parseColor() ?: "#ffffff".parseColor(),
                            textColor = card.titleColor?.parseColor() ?: "#ffffff".parseColor(),
                            subtitleColor = card.subtitleColor?.parseColor()
                                ?: "#ffffff".parseColor(),
                            link = card.link ?: "",
                            type = card.type,
                            // A positive price is shown with the currency, otherwise only the price format text
                            price = if (card.price?.toInt() == 0 || card.price == null) "" else {
                                // Reached only with a non-null price whose integer part is
                                // nonzero. For example, 1500 gives "1500" and -5 gives an empty
                                // string; 0.5 truncates to 0 and already took the empty branch
                                // above.
                                if (card.price!! > 0) {
                                    card.price?.toInt().toString()
                                } else {
                                    ""
                                }
                            },
                            currency = if (card.price?.toInt() == 0 || card.price == null) {
                                card.priceFormat
                            } else {
                                // Follows the same split as price: 1500 pairs with currency, while
                                // a negative, missing or zero price falls back to priceFormat.
                                if (card.price!! > 0) {
                                    card.currency
                                } else {
                                    card.priceFormat
                                }
                            }
                        )
                    }?.toMutableList()
                )
            )
        }

        return list
    }

    /**
     * A field-for-field copy with no defaults or conversions.
     */
    fun mapConsultation(from: ConsultationCard): ConsultationPresModel {
        return ConsultationPresModel(
            imageUrl = from.imageUrl,
            chatId = from.chatId,
            orderId = from.orderId,
            title = from.title,
            description = from.description,
            active = from.active,
            status = from.status,
            idsConfirmed = from.idsConfirmed,
            documentId = from.documentId
        )
    }

    /**
     * Sorts ascending by the raw slotDate and then reverses, so the latest slots come first and
     * equal dates end up in reverse input order. Formatting happens after sorting, so the readable
     * text never affects the order.
     */
    fun mapReviews(from: List<Review>): List<ReviewPresModel> {
        return from.sortedBy { it.slotDate }.reversed().map { review ->
            ReviewPresModel(
                orderId = review.orderId,
                imageUrl = review.imageUrl,
                fullName = review.fullName,
                specialization = review.specialization,
                slotDate = dateTimeFormatter.toHumanReadableReviews(review.slotDate)
            )
        }.toMutableList()
    }
}
