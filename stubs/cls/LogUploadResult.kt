// Stand-in for the cloud log service's upload result, a vendor's server that can't be had here.
package cls

data class LogUploadResult(val written: Int, val error: String?)
