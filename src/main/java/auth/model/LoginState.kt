/*
 * Login status, kids-mode flag and chosen sub-account fields; defaults mean logged out.
 */
package auth.model

data class LoginState(
    val isLoggedIn: Boolean = false,
    val isKidsMode: Boolean = false,
    val subAccountUid: String = "",
    val subAccountName: String = "",
    val subAccountIcon: String = ""
)
