/*
 * Holds the menu palette as file-private ARGB constants and exposes it three ways: top-level
 * getters for part of it, the MenuColors object for all of it plus role names, and
 * leftMenuItemColors, which builds navigation drawer item colors from it. Several roles share one
 * constant, so changing menuColor15 moves the focused item background and the default focused,
 * pressed and disabled drawer containers together.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.NavigationDrawerItemColors

// Color palette
private val menuColor01: Color = Color(0xB31A1A1A)
private val menuColor02: Color = Color(0xFF303030)
/**
 * Colors are 0xAARRGGBB longs; a top byte below FF makes the color translucent, so 0x1A gives
 * 26/255, about 10% opacity, here over black.
 */
private val menuColor03: Color = Color(0x1A000000)
private val menuColor04: Color = Color(0x26000000)
private val menuColor05: Color = Color(0x4D000000)
private val menuColor06: Color = Color(0x80000000)
private val menuColor07: Color = Color(0xFFF9F9F9)
private val menuColor08: Color = Color(0x80121212)
private val menuColor09: Color = Color(0xFF121212)
private val menuColor10: Color = Color(0xFF212121)
private val menuColor11: Color = Color(0xFF2D2D2D)
private val menuColor12: Color = Color(0xFF424242)
private val menuColor13: Color = Color(0xFF9E9E9E)
private val menuColor14: Color = Color(0x1AFFFFFF)
private val menuColor15: Color = Color(0x66FFFFFF)
private val menuColor16: Color = Color(0x99FFFFFF)
private val menuColor17: Color = Color(0xCCFFFFFF)
private val menuColor18: Color = Color(0xFFF57600)
private val menuColor19: Color = Color(0xFFF78B26)

/**
 * Only fifteen of the nineteen colors get getters; menuColor04, 05, 06 and 08 are reachable
 * outside this file only through MenuColors.
 */
val MenuColor02: Color get() = menuColor02
val MenuColor01: Color get() = menuColor01
val MenuColor09: Color get() = menuColor09
val MenuColor10: Color get() = menuColor10
val MenuColor11: Color get() = menuColor11
val MenuColor12: Color get() = menuColor12
val MenuColor13: Color get() = menuColor13
val MenuColor07: Color get() = menuColor07
val MenuColor03: Color get() = menuColor03
val MenuColor18: Color get() = menuColor18
val MenuColor19: Color get() = menuColor19
val MenuColor14: Color get() = menuColor14
val MenuColor15: Color get() = menuColor15
val MenuColor16: Color get() = menuColor16
val MenuColor17: Color get() = menuColor17

/**
 * Every parameter has a default, and defaults are evaluated in order, so the pressed, selected and
 * focused-selected defaults copy whatever focused or pressed values the caller passed; moving a
 * parameter above one it refers to would not compile.
 */
@Composable
fun leftMenuItemColors(
    containerColor: Color = Color.Transparent,
    contentColor: Color = Color.White.copy(alpha = 0.6f),
    inactiveContentColor: Color = Color.White.copy(alpha = 0.4f),
    focusedContainerColor: Color = menuColor15,
    focusedContentColor: Color = Color.White.copy(alpha = 0.8f),
    pressedContainerColor: Color = focusedContainerColor,
    pressedContentColor: Color = menuColor16,
    selectedContainerColor: Color = Color.Transparent,
    selectedContentColor: Color = focusedContentColor,
    disabledContainerColor: Color = menuColor15,
    disabledContentColor: Color = Color.White.copy(alpha = 0.4f),
    disabledInactiveContentColor: Color = disabledContentColor,
    focusedSelectedContainerColor: Color = focusedContainerColor,
    focusedSelectedContentColor: Color = focusedContentColor,
    pressedSelectedContainerColor: Color = pressedContainerColor,
    pressedSelectedContentColor: Color = pressedContentColor,
): NavigationDrawerItemColors = NavigationDrawerItemColors(
    containerColor = containerColor,
    contentColor = contentColor,
    inactiveContentColor = inactiveContentColor,
    focusedContainerColor = focusedContainerColor,
    focusedContentColor = focusedContentColor,
    pressedContainerColor = pressedContainerColor,
    pressedContentColor = pressedContentColor,
    selectedContainerColor = selectedContainerColor,
    selectedContentColor = selectedContentColor,
    disabledContainerColor = disabledContainerColor,
    disabledContentColor = disabledContentColor,
    disabledInactiveContentColor = disabledInactiveContentColor,
    focusedSelectedContainerColor = focusedSelectedContainerColor,
    focusedSelectedContentColor = focusedSelectedContentColor,
    pressedSelectedContainerColor = pressedSelectedContainerColor,
    pressedSelectedContentColor = pressedSelectedContentColor
)

/** The palette as the screens name it, with the roles some of them play. */
object MenuColors {
    // Each property is qualified with the package name so it reads the file-private top-level
    // color; unqualified, the name would resolve to the property being declared.
    val menuColor01 = theme.menuColor01; val menuColor02 = theme.menuColor02; val menuColor03 = theme.menuColor03
    val menuColor04 = theme.menuColor04; val menuColor05 = theme.menuColor05; val menuColor06 = theme.menuColor06
    val menuColor07 = theme.menuColor07; val menuColor08 = theme.menuColor08; val menuColor09 = theme.menuColor09
    val menuColor10 = theme.menuColor10; val menuColor11 = theme.menuColor11; val menuColor12 = theme.menuColor12
    val menuColor13 = theme.menuColor13; val menuColor14 = theme.menuColor14; val menuColor15 = theme.menuColor15
    val menuColor16 = theme.menuColor16; val menuColor17 = theme.menuColor17; val menuColor18 = theme.menuColor18
    val menuColor19 = theme.menuColor19
    // The role names alias existing palette entries rather than adding colors, so
    // focusedItemBackground equals the default focused container in leftMenuItemColors.
    val searchBarColor = theme.menuColor11
    val messageTextColor = theme.menuColor13
    val focusedItemBackground = theme.menuColor15
    val screenBackground = theme.menuColor09
    val unfocusedBackground = theme.menuColor14
}
