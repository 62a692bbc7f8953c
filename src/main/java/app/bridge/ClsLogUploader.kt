/*
 * Turns a JSON config into CLS log records and sends them through one client kept in this object
 * across calls. Each entry of "logs" becomes one record, taking its level and module from the same
 * index and repeating the shared identity fields. When "newClient" is true, the client is created
 * on the first call and its credentials are refreshed on later calls. For example, logs ["a","b"]
 * with two levels and two modules gives two records of 13 fields each. If "newClient" is false
 * before any client exists, clsClient is null and nothing is sent.
 */
package app.bridge

import android.content.Context
import android.util.Log
import environment.ClsEnvironment
import org.json.JSONObject
import cls.ClsClient
import cls.ClsConfig
import cls.LogUploadResult
import clslog.LogField
import clslog.LogRecord

/**
 * 腾讯云CLS（Cloud Log Service）日志上传工具类
 * 负责将日志批量上传到腾讯云CLS日志服务，支持配置化上传参数
 */
object ClsLogUploader {

    /**
     * CLS客户端实例
     * 初始状态为null，newClient为true且尚未创建时初始化
     */
    private var clsClient: ClsClient? = null

    /**
     * CLS日志上传结果回调，统一打印上传结果
     * @param result 日志上传结果对象
     */
    private fun logUploadResult(result: LogUploadResult) {
        // Receives every send outcome through the ::logUploadResult reference passed to send, and
        // logs it at info level.
        Log.i("ClsLogTask", "upload log result: $result")
    }

    /**
     * 初始化CLS客户端并批量上传日志
     * 核心流程：解析配置 → 构建日志记录 → 初始化客户端 → 上传日志
     * @param context 应用上下文（用于CLS客户端初始化）
     * @param configJson 上传配置JSON字符串（包含日志内容、凭证、客户端信息等）
     */
    fun uploadLogs(context: Context, configJson: String) {
        // 1. 解析传入的配置JSON（转换为JSONObject，方便提取字段）
        val jsonObject = JSONObject(configJson)
        // 是否创建CLS客户端或更新其凭证（false=直接使用已有客户端）
        val needNewClient = jsonObject.optBoolean("newClient")

        // 2. 解析日志内容列表（logs字段：待上传的日志文本列表）
        val logsContentList = mutableListOf<String>()
        // optJSONArray returns null when the key is missing or not an array, so the list stays
        // empty and no records are built.
        jsonObject.optJSONArray("logs")?.also { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                // optString turns non-string entries such as numbers into their text.
                logsContentList.add(jsonArray.optString(i))
            }
        }

        // 3. 解析日志级别列表（level字段：与logs一一对应的级别）
        val logLevelList = mutableListOf<String>()
        // Read in the same way as logs; entries are matched to logs by position only.
        jsonObject.optJSONArray("level")?.also { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                logLevelList.add(jsonArray.optString(i))
            }
        }

        // 4. 解析模块名列表（module字段：与logs一一对应的所属模块）
        val moduleNameList = mutableListOf<String>()
        jsonObject.optJSONArray("module")?.also { jsonArray ->
            for (i in 0 until jsonArray.length()) {
                moduleNameList.add(jsonArray.optString(i))
            }
        }

        // 5. 构建CLS日志记录（LogRecord）
        // 每条日志包含多个自定义字段
        val clsLogRecordList = logsContentList.mapIndexed { index, logContent ->
            LogRecord(System.currentTimeMillis() / 1000).apply {
                // Each record gets one timestamp in seconds, taken when that record is built.
                addField(LogField("message", logContent))
                // level and module must each have at least as many entries as logs, or indexing
                // throws IndexOutOfBoundsException and nothing is sent; extra entries are ignored.
                addField(LogField("level", logLevelList[index]))
                addField(LogField("module", moduleNameList[index]))
                // optString gives an empty string for an absent key, so every field is still added
                // to the record.
                addField(LogField("uid", jsonObject.optString("uid")))
                addField(LogField("clientid", jsonObject.optString("clientid")))
                addField(LogField("ydclientid", jsonObject.optString("ydclientid")))
                addField(LogField("vuuid", jsonObject.optString("vuuid")))
                addField(LogField("env", jsonObject.optString("env")))
                addField(LogField("buildCode", jsonObject.optString("buildCode")))
                addField(LogField("packageName", jsonObject.optString("packageName")))
                addField(LogField("zipId", jsonObject.optString("zipId")))
                addField(LogField("mjid", jsonObject.optString("mjid")))
                addField(LogField("channel", jsonObject.optString("channel")))
            }

        }

        // 6. 初始化CLS客户端（需要上传凭证和区域信息）
        if (needNewClient) {
            // Credentials are changed in place on the existing config, so the host and environment
            // chosen at creation stay the same.
            if (clsClient != null) {//从内存中根据本次上传的参数，重新更新一下，客户端配置中的授权信息（动态临时凭证）。
                clsClient!!.config.setCredentials(
                    jsonObject.optString("tmpId"),
                    jsonObject.optString("tmpKey"),
                    jsonObject.optString("token")
                )
            } else {//新建客户端
                // The host is fixed here and the credentials come from tmpId, tmpKey and token;
                // later calls with newClient reuse this instance.
                clsClient = ClsClient(
                    ClsConfig(
                        context,
                        "ap-shanghai.cls.tencentcs.com", // CLS服务所在区域（上海）
                        jsonObject.optString("tmpId"),   // 临时身份ID（用于CLS鉴权）
                        jsonObject.optString("tmpKey"),  // 临时身份密钥
                        jsonObject.optString("token"),   // 访问令牌
                        ClsEnvironment.get()
                    )
                )
            }
        }

        // 7. 批量上传日志到CLS（topicId需与CLS控制台配置的主题一致）
        clsClient?.send(
            "YOUR_CLS_TOPIC_ID", // CLS日志主题ID
            clsLogRecordList,                         // 待上传的日志记录列表
            callback = ::logUploadResult              // 上传结果回调
        )
    }

}
