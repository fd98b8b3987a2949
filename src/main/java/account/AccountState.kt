package account

/**
 * What the account page shows about the member's devices: [exitAllowed] is true when a handset is
 * among the account's devices, [kbroLogin] when a KBRO login is not yet bound to a member account.
 */
data class AccountState(
    val exitAllowed: Boolean = false,
    val kbroLogin: Boolean = false,
)
