/*
 * Renders a focusable TV card that shows a circular character portrait with the character's name
 * under it. A local focus flag, updated from the surface's focus changes, drives three things
 * together: the ring border, the dimming overlay and the scrolling title. Pressing the card opens
 * the rank list screen for the character's group. The caller's callback is attached to long press
 * instead.
 */
package app.tv.components

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.activity.RankListPageActivity
import com.ixvinix.myVideotv.R
import app.model.CharacterData
import theme.MenuColors
import theme.ShapeTokens
import theme.px
import theme.pxSp

/**
 * A caller may pass its own interaction source to observe this card's focus and press events.
 * Otherwise one is remembered for each card in composition.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CharacterCard(
    index: Int,
    data: CharacterData.Character,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // Uses hasFocus rather than isFocused, so the portrait styling stays on while the surface or
    // any child holds focus. Being remembered, the flag survives recomposition but starts false
    // again when the card re-enters composition.
    var isFocused by remember { mutableStateOf(false) }

    val context = LocalContext.current
    // The as? cast gives null whenever the composition context is not an Activity, and that null
    // is handed to the open call unchanged.
    val activity: Activity? = context as? Activity

    // A short press opens the rank list with the fixed "Group" string, the group id and the
    // display name, while onClick runs only on long press. Every container and content color is
    // transparent, so the focus look comes only from the 1.13 scale (204px wide grows to about
    // 230px) and the ring drawn below.
    Surface(
        onClick = {
            RankListPageActivity.open(
                activity,
                "Group",
                data.groupId,
                data.chtName,
                null,
                ""
            )

        },
        modifier = modifier
            .size( width = 204.px, height = 249.px)
            .onFocusChanged { isFocused = it.hasFocus },
        onLongClick = onClick,
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(0)),
        colors =
            ClickableSurfaceDefaults.colors(
                containerColor = Color.Transparent,
                focusedContainerColor = Color.Transparent,
                focusedContentColor = Color.Transparent,
                pressedContainerColor = Color.Transparent,
                pressedContentColor = Color.Transparent,
            ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.13f),
        interactionSource = source,
    ) {
        // The 204px square sits at the top of the 204x249 card. Its border width drops to 0dp and
        // its color to transparent when unfocused, so no ring shows. The clip after the border
        // keeps the image and overlay inside the circle.
        Box(
            modifier = Modifier
                .size(204.px, 204.px)
                .border(
                    BorderStroke(
                        width = if (isFocused) ShapeTokens.getBorderWidth().dp else 0.dp,
                        color = if (isFocused) MenuColors.menuColor08 else Color.Transparent
                    ),
                    shape = CircleShape
                )
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // Loads the third image URL with a crossfade. The same placeholder drawable appears
            // while loading and on failure, and the black background shows through any transparent
            // pixels of the cropped image.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(data.imageUrl3)
                    .crossfade(true)
                    .allowHardware(true)
                    .placeholder(R.drawable.character_placeholder)
                    .error(R.drawable.character_placeholder)
                    .build(),
                contentDescription = data.chtName,
                modifier = Modifier.background(Color.Black),
                contentScale = ContentScale.Crop
            )

            // Dimming overlay, cleared while the card is focused
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(
                        if (isFocused) Color.Transparent else MenuColors.menuColor09
                    )
            )
        }

        // Aligned to the bottom of the 249px surface, the name sits in the 45px strip below the
        // 204px portrait. When unfocused, a name wider than the card ends in an ellipsis on one
        // line. While the card is focused, basicMarquee scrolls it instead.
        Text(
            text = data.chtName,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .then(
                    if (isFocused) Modifier.basicMarquee() else Modifier
                ),
            color = MenuColors.menuColor19,
            fontSize = 28.pxSp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
