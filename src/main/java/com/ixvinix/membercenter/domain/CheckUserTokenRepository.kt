/*
 * Declares a source of account login data, delivered as a Flow of AccountInfo, plus an exception
 * for business-rule failures that carries an optional numeric code and string code.
 */
package com.ixvinix.membercenter.domain

import kotlinx.coroutines.flow.Flow
import account2.AccountInfo

interface CheckUserTokenRepository {
    /**
     * Callers that leave out platform get "Android"; servicePlatformName is a separate argument,
     * so the two values can differ.
     */
    fun getLoginData(
        uid: String,
        session: String,
        servicePlatformName: String,
        dmsId: String,
        platform: String = "Android"
    ): Flow<AccountInfo>

    /**
     * Custom exception for business logic errors
     */
    class BusinessLogicException(
        private val coid: Int?,
        private val did: String?,
        override val message: String?
    ) : Exception()
}
