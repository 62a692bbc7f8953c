// Stand-in for the cloud log service's client settings, a vendor's server that can't be had here.
package cls

import android.content.Context
import environment.ClsEnvironment

class ClsConfig(
    val context: Context,
    val endpoint: String,
    var secretId: String,
    var secretKey: String,
    var token: String,
    val environment: ClsEnvironment
) {
    fun setCredentials(secretId: String, secretKey: String, token: String) {
        this.secretId = secretId
        this.secretKey = secretKey
        this.token = token
    }
}
