// Stand-in for the cloud log service's records, a vendor's server that can't be had here.
package clslog

class LogRecord(val time: Long) {
    val fields = mutableListOf<LogField>()

    fun addField(field: LogField) {
        fields.add(field)
    }
}

class LogField(val key: String, val value: String)
