package app.state

import account2.AccountInfo

/**
 * Login navigation events shared by the screens through [NavEventHandler].
 */
sealed interface NavEvent {
    /** The user logged out; screens fall back to the logged-out state. */
    data object NavEventSelect : NavEvent

    /** A login finished; screens read the stored login data again. */
    data object NavEventReturn : NavEvent

    /** Another sub account was chosen. */
    data class NavEventSubAccount(val accountInfo: AccountInfo) : NavEvent
}
