package app.compat

import android.os.Build
import app.versioning.PlatformImplementations

/**
 * ThrowableCompat 是一個繼承自 PlatformImplementations 的抽象類別。
 * 它的主要目的是提供一種向下兼容的方式來使用 Throwable 的 addSuppressed 方法。
 * 對於支援此方法的 Android 版本（API 19 或更高），它將直接使用原生的實現；
 * 對於不支援此方法的舊版本 Android，它將退回到一個替代的實現方式。
 */
abstract class ThrowableCompat : PlatformImplementations() {
    /**
     * 為 Throwable 添加被壓制的異常。
     * 如果 Android 版本支援（API 19或以上），它將使用原生的 addSuppressed 方法；
     * 否則，它將回退到 PlatformImplementations 類的實現方式。
     *
     * @param cause 主要的 Throwable。
     * @param exception 要被壓制的 Throwable。
     */
    public override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the API level cannot be read, isSdkAtLeast reports true, so the native addSuppressed
        // is used.
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            // 使用Android原生的addSuppressed方法
            cause.addSuppressed(exception)
        } else {
            // 回退到PlatformImplementations的實現
            super.addSuppressed(cause, exception)
        }
    }

    /**
     * 用於檢查當前設備的 API 版本是否至少達到給定的版本。
     *
     * @param apiVersion 要檢查的版本。
     * @return 如果當前設備的 API 版本至少達到給定的版本，則返回 true；否則返回 false。
     */
    private fun isSdkAtLeast(apiVersion: Int): Boolean =
        SdkVersion.SDK_INT?.let { currentApiLevel ->
            currentApiLevel >= apiVersion
        } ?: true

    /**
     * SdkVersion 用於獲取當前設備的 API 版本。
     */
    private object SdkVersion {
        /**
         * SDK_INT 是當前設備的 API 版本。
         * 如果無法獲取或獲取到的版本無效，則為 null。
         */
        val SDK_INT: Int? = runCatching {
            // This is read by reflection so it also loads off Android. A missing class, a non-Int
            // field or a value of zero or less yields null.
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
