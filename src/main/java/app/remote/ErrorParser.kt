package app.remote

import app.json.JacksonHolder
import com.rallerix.data.remote.model.Error
import okhttp3.ResponseBody

object ErrorParser {
    /**
     * The server's error body, or null when there is none or it is not an Error.
     */
    fun parseError(body: ResponseBody?): Error? = runCatching {
        JacksonHolder.mapper.readValue(body!!.string(), Error::class.java)
    }.getOrNull()
}
