package captionformat

import app.model.ContentDetail

/**
 * The purchase caption a video card shows on focus, by the rule of the hashtag cards: only for a
 * title outside the store service that may not be played yet, the caption of the first purchasable
 * offer by type priority (DTR, then SVC, then DTO or PRE), without line breaks and [large] tags.
 */
object CaptionFormatter {
    private val typePriority = listOf(listOf("DTR"), listOf("SVC"), listOf("DTO", "PRE"))

    fun format(info: ContentDetail): String? {
        if (info.inStoreService == "1") return null
        val hasPlayRight = info.videoPlayRight?.hasPlayRight ?: return null
        if (hasPlayRight.equals("Y", ignoreCase = true)) return null
        val offers = info.purchaseInfos ?: return null
        val offer = typePriority.firstNotNullOfOrNull { types ->
            offers.firstOrNull { offer ->
                types.any { it.equals(offer.purchaseType, ignoreCase = true) } &&
                    offer.canPurchase.equals("Y", ignoreCase = true)
            }
        } ?: return null
        return offer.purchaseCaption?.replace("\n", "")?.replace("[large]", "")?.replace("[/large]", "")
    }
}
