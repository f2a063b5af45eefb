/*
 * Sends voucher requests to one endpoint and always returns a JSONObject, never a thrown network
 * error. The pricing, create and check calls send JSON bodies through post. The activate call
 * uploads a proof file through postMultipart. Each public call puts package_id and action into the
 * body. Both senders run on the IO dispatcher, check the token before connecting, add the same
 * auth headers, and pass the reply to parseLenient. Failures come back as objects with
 * success=false plus error and code, so callers should branch on those fields; only check throws,
 * through require.
 */
package com.syvovio.app.util

import android.content.Context
import android.net.Uri
import com.syvovio.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Client untuk Voucher API (Pricing/Create/Activate/Check).
 *
 * Token API diambil dari string resource `voucher_api_token`.
 */
object VoucherApiClient {
    /**
     * All four operations go to this single URL, and the "action" field in the body picks which
     * one runs.
     */
    private const val BASE_URL = "https://www.voucher-server.example/api_voucher.php"

    /**
     * The app's own package name, sent as package_id in every request.
     */
    private fun packageId(context: Context): String =
        context.packageName

    /**
     * The token is read from resources on each call, so applyAuthHeaders reads it twice for one
     * request.
     */
    private fun token(context: Context): String =
        context.getString(R.string.voucher_api_token)

    /**
     * Mengembalikan JSON error standar kalau token API kosong atau masih placeholder
     * `masukkan_token_anda_disini`. Kalau token sudah terisi, kembalikan `null`
     * (lanjut kirim request seperti biasa).
     */
    internal fun tokenNotConfigured(context: Context): JSONObject? {
        val token = token(context)
        // Returns null only when the token is non-blank and differs from the placeholder, so a
        // whitespace-only token also counts as not configured.
        if (token.isNotBlank() && token != "masukkan_token_anda_disini") return null
        return JSONObject()
            .put("success", false)
            .put(
                "error",
                "Token API voucher belum diisi. Buka res/values/strings.xml, isi voucher_api_token " +
                    "dengan token dari Admin Panel.",
            )
            .put("code", "TOKEN_NOT_CONFIGURED")
    }

    /**
     * Menambahkan header `Accept`, `X-API-Token`, dan `Authorization: Bearer ...`.
     */
    internal fun applyAuthHeaders(connection: HttpURLConnection, context: Context) {
        connection.setRequestProperty("Accept", "application/json")
        // The same token value goes into both X-API-Token and the Bearer Authorization header.
        connection.setRequestProperty("X-API-Token", token(context))
        connection.setRequestProperty("Authorization", "Bearer ${token(context)}")
    }

    private suspend fun post(context: Context, body: JSONObject): JSONObject = withContext(Dispatchers.IO) {
        // Runs before any connection is opened, so an unconfigured token never reaches the
        // network. The labelled return makes the error object the result of withContext.
        tokenNotConfigured(context)?.let { return@withContext it }
        var connection: HttpURLConnection? = null
        try {
            // Uses 15-second connect and read timeouts. This connection keeps the default redirect
            // setting, unlike the multipart one.
            connection = (URL(BASE_URL).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 15_000
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                applyAuthHeaders(this, context)
            }
            val payload = body.toString().toByteArray(Charsets.UTF_8)
            // Fixed-length mode needs the exact byte count, so the size is taken from the UTF-8
            // bytes, not from the string length. For example, "é" is one character but two bytes.
            connection.setFixedLengthStreamingMode(payload.size)
            connection.outputStream.use { it.write(payload) }

            val httpCode = connection.responseCode
            // A non-2xx body is read from errorStream, so server-side JSON errors still reach
            // parseLenient. A null stream becomes "", which parseLenient reports as
            // EMPTY_RESPONSE.
            val raw = (if (httpCode in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()

            parseLenient(raw, httpCode)
        } catch (e: Exception) {
            JSONObject()
                .put("success", false)
                .put("error", "Tidak bisa terhubung ke server: ${e.message ?: e::class.simpleName}")
                .put("code", "NETWORK_ERROR")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Request multipart/form-data (`Content-Type: multipart/form-data; boundary="..."`).
     * File dikirim sebagai field [fileFieldName].
     *
     * Body dirakit penuh dengan [ByteArrayOutputStream] sebelum koneksi dibuka, sehingga
     * ukurannya sudah diketahui untuk fixed-length streaming.
     */
    private suspend fun postMultipart(
        context: Context,
        fields: Map<String, String>,
        fileFieldName: String,
        fileUri: Uri,
        fileMimeType: String,
        fileName: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        tokenNotConfigured(context)?.let { return@withContext it }
        var connection: HttpURLConnection? = null
        try {
            // The whole file is read into memory. A null stream from the resolver ends with
            // FILE_READ_ERROR before any connection exists.
            val fileBytes = context.contentResolver.openInputStream(fileUri)?.use { it.readBytes() }
                ?: return@withContext JSONObject()
                    .put("success", false)
                    .put("error", "Tidak bisa membaca file bukti pembayaran yang dipilih.")
                    .put("code", "FILE_READ_ERROR")

            if (fileBytes.isEmpty()) {
                return@withContext JSONObject()
                    .put("success", false)
                    .put(
                        "error",
                        "File bukti pembayaran yang dipilih kosong (0 byte) — coba pilih/ambil foto ulang.",
                    )
                    .put("code", "FILE_EMPTY")
            }

            // The boundary uses the current time in milliseconds. The same string is used in each
            // part delimiter and in the Content-Type header, so they must match.
            val boundary = "SyvoVioBoundary${System.currentTimeMillis()}"
            val body = ByteArrayOutputStream()
            fun write(text: String) = body.write(text.toByteArray(Charsets.UTF_8))

            // Each text field becomes one part. For example, action=activate is written as
            // "--B\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\nactivate\r\n".
            fields.forEach { (name, value) ->
                write("--$boundary\r\n")
                write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
                write("$value\r\n")
            }
            write("--$boundary\r\n")
            write("Content-Disposition: form-data; name=\"$fileFieldName\"; filename=\"$fileName\"\r\n")
            write("Content-Type: $fileMimeType\r\n\r\n")
            body.write(fileBytes)
            write("\r\n")
            // The closing delimiter with a trailing "--" marks the end of the multipart body,
            // after the file part's final CRLF.
            write("--$boundary--\r\n")

            // The complete body is built before connecting, so its size can be passed to
            // setFixedLengthStreamingMode below.
            val payload = body.toByteArray()

            connection = (URL(BASE_URL).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                // Timeouts are longer than in post, at 20 seconds to connect and 30 seconds to
                // read, because this body carries the image.
                connectTimeout = 20_000
                readTimeout = 30_000
                // Redirect otomatis dimatikan: body multipart tidak ikut terkirim ulang
                // saat redirect, jadi redirect dilaporkan sebagai error di bawah.
                instanceFollowRedirects = false
                setRequestProperty("Content-Type", "multipart/form-data; boundary=\"$boundary\"")
                applyAuthHeaders(this, context)
                setFixedLengthStreamingMode(payload.size)
            }
            connection.outputStream.use {
                it.write(payload)
                it.flush()
            }

            val httpCode = connection.responseCode
            // Any 3xx response is returned as UNEXPECTED_REDIRECT, with the Location header or "?"
            // in the message. The finally block calls disconnect again.
            if (httpCode in 300..399) {
                val location = connection.getHeaderField("Location") ?: "?"
                connection.disconnect()
                return@withContext JSONObject()
                    .put("success", false)
                    .put(
                        "error",
                        "Server mengalihkan request ini (HTTP $httpCode -> $location) — kemungkinan " +
                            "body-nya (termasuk foto) ikut hilang di redirect. Cek URL endpoint di " +
                            "aplikasi vs yang aktif di server.",
                    )
                    .put("code", "UNEXPECTED_REDIRECT")
            }
            // Uses the same stream choice as post: a 2xx response is read from inputStream,
            // anything else from errorStream.
            val raw = (if (httpCode in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()

            val parsed = parseLenient(raw, httpCode)
            // Only a PROOF_REQUIRED reply gets the client-side summary, which records the byte
            // counts of the image and of the whole body.
            if (parsed.optString("code") == "PROOF_REQUIRED") {
                // Sertakan ringkasan yang dikirim client untuk diagnosis.
                parsed.put(
                    "_debug_client_sent",
                    "field=proof, filename=$fileName, mime=$fileMimeType, " +
                        "image_bytes=${fileBytes.size}, total_body_bytes=${payload.size}, " +
                        "fields=${fields.keys}",
                )
            }
            parsed
        } catch (e: Exception) {
            JSONObject()
                .put("success", false)
                .put("error", "Tidak bisa terhubung ke server: ${e.message ?: e::class.simpleName}")
                .put("code", "NETWORK_ERROR")
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Respons mentah bisa berupa teks campuran, bukan JSON murni. Parser ini mengambil
     * `{` pertama sampai `}` terakhir, lalu coba di-parse; kalau gagal juga, kembalikan
     * error terstruktur (bukan exception mentah).
     */
    internal fun parseLenient(raw: String, httpCode: Int): JSONObject {
        // isBlank also catches whitespace-only replies, so a body that is only a newline yields
        // EMPTY_RESPONSE.
        if (raw.isBlank()) return JSONObject()
            .put("success", false)
            .put("error", "Server merespons kosong (HTTP $httpCode). Cek URL endpoint dan koneksi internet.")
            .put("code", "EMPTY_RESPONSE")

        val firstBrace = raw.indexOf('{')
        val lastBrace = raw.lastIndexOf('}')
        // Takes the text from the first '{' to the last '}'. For example, "Notice:
        // x{\"success\":true}" parses as {"success":true}. A successful parse returns straight
        // from parseLenient out of the lambda. A parse failure is swallowed by runCatching and
        // falls through to BAD_RESPONSE.
        if (firstBrace != -1 && lastBrace != -1 && lastBrace > firstBrace) {
            runCatching { return JSONObject(raw.substring(firstBrace, lastBrace + 1)) }
        }

        // At most the first 200 characters of the trimmed reply are put into the error message.
        val snippet = raw.trim().take(200)
        return JSONObject()
            .put("success", false)
            .put("error", "Respons server tidak berformat JSON (HTTP $httpCode): \"$snippet\"")
            .put("code", "BAD_RESPONSE")
    }

    /** Pricing: valid_from & valid_to hanya dikirim kalau terisi. */
    suspend fun pricing(context: Context, validFrom: String? = null, validTo: String? = null): JSONObject {
        // Blank or null dates are left out of the body, not sent as empty strings.
        val obj = JSONObject().put("package_id", packageId(context)).put("action", "pricing")
        if (!validFrom.isNullOrBlank()) obj.put("valid_from", validFrom)
        if (!validTo.isNullOrBlank()) obj.put("valid_to", validTo)
        return post(context, obj)
    }

    /** Create Voucher. name, email, dan notes hanya dikirim kalau terisi. */
    suspend fun create(
        context: Context,
        deviceId: String,
        validTo: String,
        name: String? = null,
        email: String? = null,
        notes: String? = null,
    ): JSONObject {
        // device_id and valid_to are always sent. The optional fields below are added only when
        // non-blank.
        val obj = JSONObject()
            .put("package_id", packageId(context))
            .put("action", "create")
            .put("device_id", deviceId)
            .put("valid_to", validTo)
        if (!name.isNullOrBlank()) obj.put("name", name)
        if (!email.isNullOrBlank()) obj.put("email", email)
        if (!notes.isNullOrBlank()) obj.put("notes", notes)
        return post(context, obj)
    }

    /** Activate Voucher (upload bukti pembayaran). */
    suspend fun activate(context: Context, deviceId: String, proofUri: Uri): JSONObject {
        // The MIME type comes from the content resolver and defaults to image/jpeg when it is
        // null. The extension is picked by substring, so "image/png" gives png, while any
        // unmatched type gives jpg and keeps its own MIME type.
        val mimeType = context.contentResolver.getType(proofUri) ?: "image/jpeg"
        val ext = when {
            mimeType.contains("png") -> "png"
            mimeType.contains("webp") -> "webp"
            mimeType.contains("gif") -> "gif"
            else -> "jpg"
        }
        // The file name is built from the current time in milliseconds and the derived extension,
        // for example proof_1700000000000.png.
        return postMultipart(
            context = context,
            fields = mapOf(
                "package_id" to packageId(context),
                "action" to "activate",
                "device_id" to deviceId,
            ),
            fileFieldName = "proof",
            fileUri = proofUri,
            fileMimeType = mimeType,
            fileName = "proof_${System.currentTimeMillis()}.$ext",
        )
    }

    /** Cek status voucher. */
    suspend fun check(context: Context, deviceId: String): JSONObject {
        // Guard: device_id wajib terisi sebelum request dikirim.
        require(deviceId.isNotBlank()) { "device_id kosong — tidak boleh mengirim check tanpa device_id." }
        // Captured once so that the debug note reports exactly the package_id that was sent.
        val sentPackageId = packageId(context)
        return post(context, JSONObject().put("package_id", sentPackageId).put("action", "check").put("device_id", deviceId))
            .also {
                // Any failing result gets the debug note, including token, network and parse
                // errors that were built locally.
                if (!it.optBoolean("success")) {
                    it.put("_debug_client_sent", "package_id=$sentPackageId, device_id=$deviceId")
                }
            }
    }
}
