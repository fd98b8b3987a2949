package app.tvdata

import android.content.Context
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.rentarex.ClientLogRepository
import api2.DefaultServiceApi
import app.util.AppUtils

class ClientLogRepositoryImpl(private val context: Context) : ClientLogRepository {

    /**
     * Every value is read when the flow is collected, not when logAppLog is called, and all work
     * runs on Dispatchers.IO.
     */
    override fun logAppLog(
        category: String,
        message: String,
        tag: String
    ) = flow {
        // Any network type other than WIFI also carries the carrier name
        var netType = AppUtils.getNetworkType(context) ?: ""
        // An empty type stays empty, so no bare carrier suffix is sent. For example, "4G" becomes
        // "4G-" plus the carrier name.
        if (netType.isNotEmpty() && netType != "WIFI") {
            netType = netType + "-" + AppUtils.getNetworkOperator(context)
        }
        // A null account id is sent as an empty string.
        DefaultServiceApi.getInstance().logAppLog(
            AppUtils.getSsoUid(context),
            "AndroidTV",
            AppUtils.getAppVersionName(context),
            AppUtils.getStringPref(context, "ua"),
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT.toString(),
            AppUtils.loadAccount(context).accountId ?: "",
            category,
            netType,
            AppUtils.getDeviceId(context),
            message,
            context,
            tag
        )
        // Emits true only after logAppLog returns. If it throws, the collector gets the exception
        // instead.
        emit(true)
    }.flowOn(Dispatchers.IO)

    override fun reportSession() = flow {
        DefaultServiceApi.getInstance().logClientApp(
            AppUtils.getSsoUid(context),
            "AndroidTV",
            AppUtils.getAppVersionName(context),
            AppUtils.getStringPref(context, "ua"),
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT.toString(),
            "0",
            "",
            AppUtils.getDeviceId(context),
            AppUtils.getStringPref(context, "dmsId"),
            AppUtils.isAlwaysFinishActivities(context)
        )
        emit(true)
    }.flowOn(Dispatchers.IO)
}
