// Stand-in for the cloud log service's environment, a vendor's server that can't be had here:
// the device that the records come from.
package environment

import android.os.Build

class ClsEnvironment private constructor(val source: String) {
    companion object {
        @JvmStatic
        fun get() = ClsEnvironment("${Build.MODEL} Android ${Build.VERSION.RELEASE}")
    }
}
