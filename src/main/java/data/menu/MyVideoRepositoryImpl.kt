/*
 * Fetches the user's video lists from VideoApiService as cold flows, reading the SSO uid, session,
 * device id and stored dmsId from the context each time a flow is collected. The favorite, to-view
 * and view-record lists all delegate to getMyVideoList with the same fixed arguments, so they
 * differ only in the menuType the caller passes. Each flow emits a single result and runs its API
 * call on Dispatchers.IO.
 */
package data.menu

import android.content.Context
import api.video.MyVideoRepository
import app.api2.VideoApiService
import app.model.Recommendation
import app.model.RentalInfo
import app.util.AppUtils.getDeviceId
import app.util.AppUtils.getSsoSession
import app.util.AppUtils.getSsoUid
import app.util.AppUtils.getStringPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class MyVideoRepositoryImpl(private val context: Context) : MyVideoRepository {

    /**
     * Passes the defaults of MyVideoRepository.Defaults for every parameter after menuType.
     */
    override fun getFavorite(luxuryService: String, menuType: String): Flow<Recommendation> {
        // Fixed arguments: device type AndroidTV, empty menu and category ids, start index 0, at
        // most 18 records, both filters N, and score true.
        return getMyVideoList(luxuryService, menuType, "AndroidTV", "", "", "0", "18", "N", "N", true)
    }

    override fun getRentalVideoList(deviceType: String): Flow<RentalInfo> {
        return flow {
            // Credentials are read when the flow is collected, not when it is built, so collecting
            // it again uses the current session.
            val result: RentalInfo = VideoApiService.getInstance()
                .findRentalVideoList2(
                    getSsoUid(context),
                    getSsoSession(context),
                    getDeviceId(context),
                    deviceType
                )
            emit(result)
        }.flowOn(Dispatchers.IO)
    }

    override fun getMyVideoList(
        luxuryService: String,
        menuType: String,
        deviceType: String,
        menuId: String,
        categoryId: String,
        startIndex: String,
        maxRecord: String,
        filterSexual: String,
        filterRestrict: String,
        score: Boolean
    ): Flow<Recommendation> {
        return flow {
            // The API takes these arguments in a different order from this method's parameters:
            // menuType comes first, and luxuryService comes near the end.
            val result: Recommendation =
                VideoApiService.getInstance()
                    .findMyVideoListByMenuFiltered(
                        menuType,
                        menuId,
                        startIndex,
                        maxRecord,
                        getSsoUid(context),
                        filterSexual,
                        filterRestrict,
                        deviceType,
                        categoryId,
                        luxuryService,
                        getStringPref(context, "dmsId"),
                        getSsoSession(context),
                        score
                    )
            emit(result)
        }.flowOn(Dispatchers.IO)
    }

    override fun getToViewList(luxuryService: String, menuType: String): Flow<Recommendation> {
        return getMyVideoList(luxuryService, menuType, "AndroidTV", "", "", "0", "18", "N", "N", true)
    }

    override fun getViewRecord(luxuryService: String, menuType: String): Flow<Recommendation> {
        return getMyVideoList(luxuryService, menuType, "AndroidTV", "", "", "0", "18", "N", "N", true)
    }
}
