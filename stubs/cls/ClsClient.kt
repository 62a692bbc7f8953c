// Stand-in for the cloud log service's client, a vendor's server that can't be had here: send
// writes each record as one line to the file named for the topic under the app's files dir.
package cls

import clslog.LogRecord
import org.json.JSONObject
import java.io.File
import java.io.FileWriter
import java.io.IOException

class ClsClient(val config: ClsConfig) {

    fun send(topicId: String, records: List<LogRecord>, callback: (LogUploadResult) -> Unit) {
        val result = try {
            FileWriter(File(config.context.filesDir, "$topicId.log"), true).use { writer ->
                for (record in records) {
                    val line = JSONObject().put("__time__", record.time).put("__source__", config.environment.source)
                    record.fields.forEach { line.put(it.key, it.value) }
                    writer.write(line.toString())
                    writer.write("\n")
                }
            }
            LogUploadResult(records.size, null)
        } catch (e: IOException) {
            LogUploadResult(0, e.toString())
        }
        callback(result)
    }
}
