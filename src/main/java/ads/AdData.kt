/*
 * Holds the cached state for one native ad unit: its loader, its loaded ad and the time the ad was
 * loaded. The state is read and written only through the getters and setters.
 */
package ads

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd

data class AdData(
    private var loader: AdLoader? = null,
    private var ad: NativeAd? = null,
    private var adLoadedTime: Long = 0,
    private val adUnitId: String,
) {
    fun getNativeAd(): NativeAd? {
        return ad
    }

    fun getLoadedTime(): Long {
        return adLoadedTime
    }

    fun getAdUnitId(): String {
        return adUnitId
    }

    fun getAdLoader(): AdLoader? {
        return loader
    }

    fun setNativeAd(ad: NativeAd?) {
        this.ad = ad
    }

    fun setLoadedTime(adLoadedTime: Long) {
        this.adLoadedTime = adLoadedTime
    }

    fun setAdLoader(loader: AdLoader?) {
        this.loader = loader
    }

    /**
     * Destroys the ad before dropping the reference. A time of 0 makes any later age check treat
     * the entry as stale.
     */
    fun clear() {
        ad?.destroy()
        loader = null
        ad = null
        adLoadedTime = 0
    }
}
