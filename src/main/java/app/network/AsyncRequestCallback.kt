/*
 * Turns OkHttp callbacks into calls on a ResponseListener. For a 2xx response the body is passed
 * on; for other statuses the body is passed on, or the status message if there is no body. The
 * body is read on OkHttp's callback thread, the listener runs on the main dispatcher, and the
 * response is closed afterwards on the IO dispatcher.
 */
package app.network

import java.io.IOException

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.Dispatchers

import logging.AppLogger

import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback

class AsyncRequestCallback(@JvmField val listener: ResponseListener) : Callback {

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // string() reads the body over the network before the thread switch, so the main
            // thread does no blocking I/O here.
            val body = response.body?.string()
            MainScope().launch {
                listener.onSuccess(body)
                withContext(Dispatchers.IO) {
                    response.close()
                }
            }
        } else {
            val msg = response.body?.string() ?: response.message
            MainScope().launch {
                listener.onFailure(msg, response.code)
                withContext(Dispatchers.IO) {
                    response.close()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        AppLogger.log("OkHttpAPIManager", "onFailure " + e.localizedMessage)

        MainScope().launch {
            // -1 marks a transport failure where no HTTP status exists.
            listener.onFailure(e.message, -1)
        }
    }

}
