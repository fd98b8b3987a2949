/*
 * Compose helpers for scroll positioning and for conditional modifiers.
 * PositionFocusedItemInLazyLayout supplies a BringIntoViewSpec through a composition local, so
 * lazy layouts inside its content scroll a requested item to a set fraction of the container.
 * bringIntoViewIfChildrenAreFocused makes a request from any child report this element's whole
 * bounds to the parent. thenIfCondition and thenIfFlag choose one of two modifiers to append.
 */
package com.ixvinix.foundation.extension

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.relocation.BringIntoViewResponder
import androidx.compose.foundation.relocation.bringIntoViewResponder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.debugInspectorInfo

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PositionFocusedItemInLazyLayout(
    leadingFraction: Float = 0.3f, trailingFraction: Float = 0f, content: @Composable () -> Unit
) {
    // Remembered per fraction pair, so the spec is rebuilt only when a fraction changes.
    val spec: BringIntoViewSpec =
        remember(leadingFraction, trailingFraction) {
            object : BringIntoViewSpec {
                override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {

                    val fitsInContainer = size <= containerSize
                    val leadingEdge = leadingFraction * containerSize - trailingFraction * size
                    // keep the whole item visible when it fits into the container
                    val target = if (fitsInContainer && containerSize - leadingEdge < size) containerSize - size else leadingEdge
                    // A positive result scrolls forward: an item at offset 500 with target 300
                    // needs 200.
                    return offset - target
                }
            }
        }

    CompositionLocalProvider(LocalBringIntoViewSpec provides spec, content = content)
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.bringIntoViewIfChildrenAreFocused(): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "bringIntoViewIfChildrenAreFocused"
    }
) {
    // Stays Rect.Zero until the first size callback, and then holds a rect at the origin with this
    // element's size rather than window coordinates.
    var boundsInWindowCoordinate by remember { mutableStateOf(Rect.Zero) }

    val modifier = onSizeChanged {
        boundsInWindowCoordinate = Rect(Offset.Zero, Offset(it.width.toFloat(), it.height.toFloat()))
    }
    val responder = remember {
        object : BringIntoViewResponder {
            /**
             * Does nothing itself; this responder only changes the rect handed to the parent.
             */
            override suspend fun bringChildIntoView(localRect: () -> Rect?) {

            }

            /**
             * Ignores the child's rect and returns this element's full bounds, so ancestors scroll
             * the whole element into view.
             */
            override fun calculateRectForParent(localRect: Rect): Rect = boundsInWindowCoordinate
        }
    }
    modifier.bringIntoViewResponder(responder)
}

fun Modifier.thenIfCondition(
    condition: () -> Boolean,
    ifTrueModifier: Modifier,
    ifFalseModifier: Modifier
): Modifier {
    // The condition is evaluated once per call, when the modifier chain is built.
    return then(
            if (condition()) ifTrueModifier else ifFalseModifier
    )
}

/**
 * The default empty Modifier makes a false flag append nothing.
 */
inline fun Modifier.thenIfFlag(flag: Boolean, ifTrueModifier: Modifier, ifFalseModifier: Modifier = Modifier): Modifier {
    return thenIfCondition(condition = { flag }, ifTrueModifier = ifTrueModifier, ifFalseModifier = ifFalseModifier)
}
