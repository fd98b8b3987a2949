/*
 * Forwards each video card call from Java to the matching composable on ComposeUI's singleton. The
 * trailing composer, changed flags and defaults mask pass through unchanged, so whatever the
 * Kotlin wrappers in VideoCards are given reaches the card as it is. Nothing here reads or alters
 * those values.
 */
package tvcompose;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.tv.compose.ComposeUI;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import videomodel.Video;
import videomodel.VideoTag;

/**
 * ComposeUI's cards called as Compose calls a composable: the arguments, then the caller's
 * composer, its changed flags and its defaults mask. Java sees the cards in that compiled form.
 */
final class ComposeCards {

    /**
     * Holds only static forwarders, so it is never instantiated.
     */
    private ComposeCards() {
    }

    /**
     * The raw Function3 from VideoCards goes into the typed content parameter without a cast,
     * which is what the suppression covers.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void standardVideoCard(Modifier modifier, Video video, Function3 content, Composer composer, int changed, int defaults) {
        ComposeUI.INSTANCE.StandardVideoCard(modifier, video, content, composer, changed, defaults);
    }

    static void watchMoreVideoCard(Modifier modifier, int count, Function0<Unit> onClick, Composer composer, int changed, int defaults) {
        ComposeUI.INSTANCE.WatchMoreVideoCard(modifier, count, onClick, composer, changed, defaults);
    }

    /**
     * The interaction source and both tags may be null, as VideoCards declares them.
     */
    static void tagVideoImageCard(String imageUrl, MutableInteractionSource interactionSource, VideoTag topTag, VideoTag bottomTag,
            boolean showPlay, Function0<Unit> onClick, Composer composer, int changed, int defaults) {
        ComposeUI.INSTANCE.TagVideoImageCard(imageUrl, interactionSource, topTag, bottomTag, showPlay, onClick, composer, changed, defaults);
    }

    /**
     * The rank is handed to the card as it is, with no range check here.
     */
    static void rankingVideoImageCard(String imageUrl, int rank, MutableInteractionSource interactionSource, Function0<Unit> onClick,
            Composer composer, int changed, int defaults) {
        ComposeUI.INSTANCE.RankingVideoImageCard(imageUrl, rank, interactionSource, onClick, composer, changed, defaults);
    }
}
