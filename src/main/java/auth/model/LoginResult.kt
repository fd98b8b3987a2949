/*
 * Bundles a login's identifiers, session and username with its raw response.
 */
package auth.model

import model.LoginResponse

data class LoginResult(
    val subId: String,
    val uid: String,
    val session: String,
    val username: String,
    val actData: LoginResponse
)
