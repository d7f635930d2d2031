/*
 * Gets the device location through LocationManager, either as a cached last fix or as a fresh
 * one-shot request. requestLocation chooses a strategy by API level: the fused provider on 31 and
 * later, parallel GPS and network (optionally passive) requests sharing one CancellationSignal on
 * 30, and single updates to the given LocationListener below 30. On API 30 the first non-null fix
 * cancels the shared signal and with it the other pending requests. Every result on that path,
 * including null, goes to the Consumer, so the Consumer can be called more than once. Permission
 * lint checks are suppressed, so callers must already hold location permission.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import java.util.function.Consumer

object LocationUtils {
    /**
     * GPS is preferred; the network provider is asked only when GPS is off or has no cached fix.
     * Any exception, such as a SecurityException without permission, is printed, and whatever was
     * found so far, possibly null, is returned.
     */
    fun lastKnownLocation(locationManager: LocationManager): Location? = with(locationManager) {
        var lastKnown: Location? = null
        try {
            if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                @SuppressLint("MissingPermission") val gps = getLastKnownLocation(LocationManager.GPS_PROVIDER)
                lastKnown = gps
            }

            if (lastKnown == null && isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                @SuppressLint("MissingPermission") val network = getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                lastKnown = network
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        lastKnown
    }

    /**
     * Reports a missing permission as the provider being off instead of throwing.
     */
    private fun LocationManager.isProviderEnabledSafe(provider: String): Boolean {
        return try {
            isProviderEnabled(provider)
        } catch (e: SecurityException) {
            false
        }
    }

    fun isGpsEnabled(locationManager: LocationManager): Boolean {
        return locationManager.isProviderEnabledSafe(LocationManager.GPS_PROVIDER)
    }

    /**
     * A non-null fix cancels the shared signal, which ends the other providers' pending requests;
     * a null result does not cancel, so a later provider can still deliver a fix.
     */
    private fun notifyGpsLocation(
        nasłuchNaOtrzymanieLokalizacji: Consumer<Location?>,
        sygnałAnulowania: CancellationSignal,
        location: Location?,
    ) {
        if (location != null) {
            sygnałAnulowania.cancel()
        }

        nasłuchNaOtrzymanieLokalizacji.accept(location)
    }

    private fun notifyNetworkLocation(
        nasłuchNaOtrzymanieLokalizacji: Consumer<Location?>,
        sygnałAnulowania: CancellationSignal,
        location: Location?,
    ) {
        if (location != null) {
            sygnałAnulowania.cancel()
        }

        nasłuchNaOtrzymanieLokalizacji.accept(location)
    }

    private fun notifyPassiveLocation(
        nasłuchNaOtrzymanieLokalizacji: Consumer<Location?>,
        sygnałAnulowania: CancellationSignal,
        location: Location?,
    ) {
        if (location != null) {
            sygnałAnulowania.cancel()
        }

        nasłuchNaOtrzymanieLokalizacji.accept(location)
    }

    @SuppressLint("MissingPermission")
    fun requestLocation(
        locationManager: LocationManager,
        kontekst: Context,
        nasłuchNaZmianęLokalizacji: LocationListener,
        nasłuchNaOtrzymanieLokalizacji: Consumer<Location?>,
        usePassive: Boolean = false,
    ) = with(locationManager) {
        // Earlier updates for this listener are removed first, so repeated calls do not stack
        // requests on the path that uses the listener.
        removeUpdates(nasłuchNaZmianęLokalizacji)

        when {
            // One fused request with no cancellation signal; the Consumer runs on the main thread,
            // and usePassive and the LocationListener are not used here.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                getCurrentLocation(
                    LocationManager.FUSED_PROVIDER,
                    null,
                    ContextCompat.getMainExecutor(kontekst),
                    nasłuchNaOtrzymanieLokalizacji,
                )
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                // A single signal is shared by all providers, so one cancel() stops every
                // remaining request.
                val signal = CancellationSignal()

                getCurrentLocation(
                    LocationManager.GPS_PROVIDER,
                    signal,
                    ContextCompat.getMainExecutor(kontekst),
                    { lokalizacja ->
                        notifyGpsLocation(nasłuchNaOtrzymanieLokalizacji, signal, lokalizacja)
                    }
                )

                getCurrentLocation(
                    LocationManager.NETWORK_PROVIDER,
                    signal,
                    ContextCompat.getMainExecutor(kontekst),
                    { lokalizacja ->
                        notifyNetworkLocation(nasłuchNaOtrzymanieLokalizacji, signal, lokalizacja)
                    }
                )

                if (usePassive) {
                    getCurrentLocation(
                        LocationManager.PASSIVE_PROVIDER,
                        signal,
                        ContextCompat.getMainExecutor(kontekst),
                        { lokalizacja ->
                            notifyPassiveLocation(nasłuchNaOtrzymanieLokalizacji, signal, lokalizacja)
                        }
                    )
                }
            }

            else -> {
                // Below API 30, fixes reach the LocationListener, not the Consumer, and each
                // provider can report separately; a null Looper means the calling thread's looper
                // is used.
                requestSingleUpdate(LocationManager.GPS_PROVIDER, nasłuchNaZmianęLokalizacji, null)
                requestSingleUpdate(LocationManager.NETWORK_PROVIDER, nasłuchNaZmianęLokalizacji, null)

                if (usePassive) {
                    requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, nasłuchNaZmianęLokalizacji, null)
                }
            }
        }
    }
}
